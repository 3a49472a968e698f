/*
 * Sizes each main menubar item with ComponentSizeMethod and lines the items up from left to right.
 * In the "clview1Xml" view it compares width_single, which LayoutManagerVideoPanel computes in its
 * own layout, with that class's width limit. It then uses one row, or two rows with the shortcut
 * icon items placed on the second. Other views use a single row starting at
 * AppConfig.startXOfView2Menubar.
 */
package com.x.kvm.cl.layout;

import com.x.app.AppConfig;
import com.x.base.ioc.AnnoBeanAttachToIoc;
import com.x.base.ioc.AnnoIocBean;
import com.x.base.ioc.Ioc;
import com.x.kvm.cl.model.ClSession;
import com.x.kvm.cl.model.ComponentSizeMethod;
import com.x.kvm.cl.ui.component.UiClMainMenubar;
import com.x.kvm.cl.ui.component.UiClShortcutIconMenuItem;
import com.x.kvm.cl.ui.component.UiClVideoScrollPanel;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;

/**
 * 菜单栏的layout
 */
@AnnoIocBean(beanName="LayoutManagerMainMenubar")
@AnnoBeanAttachToIoc
public class LayoutManagerMainMenubar extends LayoutManager {
	private Ioc ioc = null;
	
	@Override
	public void layoutContainer(Container parent) {
		ClSession s = ioc.getSingleBean("ClSession");
		s.currentViewXml();
		
		if( s.clview.equals("clview1Xml") ){
			// width_single holds -1 until LayoutManagerVideoPanel has laid out at least once, so
			// that layout should run first for a current value.
			LayoutManagerVideoPanel v1vp = ioc.getSingleBean("LayoutManagerVideoPanel");
			
			UiClMainMenubar mb = (UiClMainMenubar)ioc.getSingleBean("UiClMainMenubar");
			UiClVideoScrollPanel scr = ioc.getSingleBean("UiClVideoScrollPanel");
			
			/* 调整menuItem大小为合适大小 */
			ComponentSizeMethod md = ioc.get("ComponentSizeMethod");
			Component[] cs = mb.getComponents();
			for( Component c : cs ){
				c.setSize(md.getComponentSize(c));
			}
			
			/* 调整menuItem放置位置 */
			if(v1vp.width_single < v1vp.menubarMaxWidthLimit() ){
				int x = 0;
				for( int i=0;i<cs.length;i++ ){
					cs[i].setLocation(x, 0);
					x += cs[i].getWidth();
				}
			}else{
				// Two-row layout: non-icon items advance x1 along row one, and icon items advance
				// their own x2 along row two, which starts one menubar height down.
				int x1 = 0,x2=0;
				for( int i=0;i<cs.length;i++ ){
					if( cs[i] instanceof UiClShortcutIconMenuItem )
						continue;
					cs[i].setLocation(x1, 0);
					x1 += cs[i].getWidth();
				}
				for( int i=0;i<cs.length;i++ ){
					if( cs[i] instanceof UiClShortcutIconMenuItem ){
						cs[i].setLocation(x2, AppConfig.heightOfMainMenubar);
						x2 += cs[i].getWidth();
					}
				}
			}
		}else{
			UiClMainMenubar mb = (UiClMainMenubar)parent;
			
			/* 调整menuItem大小为合适大小 */
			ComponentSizeMethod md = ioc.get("ComponentSizeMethod");
			Component[] cs = mb.getComponents();
			
			// Items abut without gaps, because x advances by each item's width after setSize.
			int x = AppConfig.startXOfView2Menubar;
			for( int i=0;i<cs.length;i++ ){
				Dimension size = md.getComponentSize(cs[i]);
				cs[i].setSize(size);
				cs[i].setLocation(x, 0);
				x += cs[i].getWidth();
			}
		}
	}
}
