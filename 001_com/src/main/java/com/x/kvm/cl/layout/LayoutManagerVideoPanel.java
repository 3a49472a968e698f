/*
 * Lays out the floating main menubar and the message panel that sit over the video, and does
 * nothing while the main frame is inactive. In the "clview1Xml" view it sums item widths into
 * width_single and width_double. LayoutManagerMainMenubar reads these fields to choose between one
 * and two rows. The menubar is sized to match, then placed with
 * ActionViewMainMenubar.calculateLocation. In both views the message panel is centred over the
 * visible area by adding the scroll bar offsets and subtracting the frame border top taken from
 * LayoutManagerAppGlobal.
 */
package com.x.kvm.cl.layout;

import com.x.app.AppConfig;
import com.x.base.ioc.AnnoBeanAttachToIoc;
import com.x.base.ioc.AnnoIocBean;
import com.x.base.ioc.Ioc;
import com.x.kvm.cl.action.ActionViewMainMenubar;
import com.x.kvm.cl.model.BorderOfJFrame;
import com.x.kvm.cl.model.ClSession;
import com.x.kvm.cl.model.ComponentSizeMethod;
import com.x.kvm.cl.ui.component.UiClMainFrame;
import com.x.kvm.cl.ui.component.UiClMainMenubar;
import com.x.kvm.cl.ui.component.UiClMessagePanel;
import com.x.kvm.cl.ui.component.UiClShortcutIconMenuItem;
import com.x.kvm.cl.ui.component.UiClVideoScrollPanel;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;

@AnnoIocBean(beanName="LayoutManagerVideoPanel")
@AnnoBeanAttachToIoc
public class LayoutManagerVideoPanel extends LayoutManager {
	private Ioc ioc = null;
	
	/**
	 * 菜单栏单行设置时宽度
	 */
	public volatile int width_single = -1;
	/**
	 * 菜单栏双行设置时宽度
	 */
	public volatile int width_double = -1;
	/**
	 * UiClMessagePanel 宽度
	 */
	public volatile int width_UiClMessagePanel = 250;
	/**
	 * UiClMessagePanel 高度
	 */
	public volatile int height_UiClMessagePanel = 50;
	
	/**
	 * 菜单栏单行设置时宽度，若菜单栏超过该宽度，则采取 双行 布局
	 * @return 单行布局允许的最大宽度
	 */
	public int menubarMaxWidthLimit(){
		UiClVideoScrollPanel scr = ioc.getSingleBean("UiClVideoScrollPanel");
		// The single-row limit is the viewport width less 40, so a 1000-wide viewport allows 960.
		return scr.getViewport().getWidth()-40;
	}
	
	@Override
	public void layoutContainer(Container parent) {
		UiClMainMenubar menubar = ioc.getSingleBean("UiClMainMenubar");
		UiClMainFrame mf = ioc.getSingleBean("UiClMainFrame");
		
		// When the frame is inactive, the previous positions and the last computed widths stay as
		// they are.
		if( !mf.isActive() )
			return;
		ClSession s = (ClSession)ioc.getSingleBean("ClSession");
		UiClVideoScrollPanel scro = (UiClVideoScrollPanel)ioc.getSingleBean("UiClVideoScrollPanel");
		UiClMessagePanel msg = (UiClMessagePanel)ioc.getSingleBean("UiClMessagePanel");
		LayoutManagerAppGlobal lmag = ioc.getSingleBean("LayoutManagerAppGlobal");
		BorderOfJFrame bd = (BorderOfJFrame)lmag.getModelData( LayoutManagerAppGlobal.BorderOfJFrame );
		
		if( s.clview.equals("clview1Xml") ){
			ComponentSizeMethod md = ioc.get("ComponentSizeMethod");
			Component[] cs = menubar.getComponents();
			/* 计算单行布局、双行布局所需宽度 */
			width_single = 0;
			// Both sums restart at zero on each layout so the earlier totals are not added to.
			width_double = 0;
			// Single width counts every item, and double width counts only the non-icon items.
			// Items 60, 60 and 60 plus two 30-wide icons give 240 and 180.
			for( int i=0;i<cs.length;i++ ){
				width_single += md.getComponentSize(cs[i]).width;
				if( cs[i] instanceof UiClShortcutIconMenuItem )
					continue;
				width_double += md.getComponentSize(cs[i]).width;
			}
			/* 调整菜单栏大小 */
			if( width_single < menubarMaxWidthLimit() ){
				menubar.setSize(width_single, AppConfig.heightOfMainMenubar);
			}else{
				// Row two holds the shortcut icons, which may be the wider row.
				menubar.setSize(Math.max(width_double, width_single - width_double), 2*AppConfig.heightOfMainMenubar);
			}
			
			/* 重新计算菜单栏位置 */ 
			ActionViewMainMenubar avm = ioc.getSingleBean("ActionViewMainMenubar");
			menubar.setLocation( avm.calculateLocation() );
			
			/* 状态信息位置 */
			Point msgLoc = new Point();
			// With a 1000-wide scroll panel and a 250-wide message panel, x is 375 plus the
			// horizontal scroll value, keeping the message centred on the visible part.
			msgLoc.x = (int) ( (double)scro.getWidth()/2 - (double)width_UiClMessagePanel/2 )
							+scro.getHScrollBarValue();
			msgLoc.y = (int) ( (double)scro.getHeight()/2 - (double)height_UiClMessagePanel/2 )-bd.top + 
					scro.getVScrollBarValue();
			msg.setLocation( msgLoc );
			
			/* 状态信息大小 */
			msg.setSize(width_UiClMessagePanel, height_UiClMessagePanel);
		}else{
			Point msgLoc = new Point();
			msgLoc.x = (int) ( (double)scro.getWidth()/2 - (double)width_UiClMessagePanel/2 )
							+scro.getHScrollBarValue();
			// Centres vertically over the combined height of the three bars and the scroll panel,
			// then subtracts the scroll panel's y. With bars of 30, 30 and 20 and a 620-high
			// scroll panel, that is 350 - 25 = 325, minus the scroll y and border top, plus the
			// vertical scroll value.
			msgLoc.y = (int) ( 	( AppConfig.heightOfMainMenubar+AppConfig.heightOfShortcutsMenubar+AppConfig.heightOfStatesPanel+scro.getHeight() )/2.0 - 
						(double)height_UiClMessagePanel/2 -scro.getLocation().y-bd.top+
						scro.getVScrollBarValue() );
			msg.setLocation( msgLoc );
			
			msg.setSize(width_UiClMessagePanel, height_UiClMessagePanel);
		}
	}
}
