/*
 * Sizes each shortcuts bar child with ComponentSizeMethod and places all of them in one row from
 * AppConfig.startXOfView2Menubar, the same placement the main menubar uses outside "clview1Xml".
 */
package com.x.kvm.cl.layout;

import com.x.app.AppConfig;
import com.x.base.ioc.AnnoBeanAttachToIoc;
import com.x.base.ioc.AnnoIocBean;
import com.x.base.ioc.Ioc;
import com.x.kvm.cl.model.ComponentSizeMethod;
import com.x.kvm.cl.ui.component.UiClShortcutsMenubar;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;

@AnnoIocBean(beanName="LayoutManagerShortcutsMenubar")
@AnnoBeanAttachToIoc
public class LayoutManagerShortcutsMenubar extends LayoutManager {
	private Ioc ioc = null;
	
	@Override
	public void layoutContainer(Container parent) {
		UiClShortcutsMenubar mb = (UiClShortcutsMenubar)parent;
		
		ComponentSizeMethod md = ioc.get("ComponentSizeMethod");
		Component[] cs = mb.getComponents();
		
		int x = AppConfig.startXOfView2Menubar;
		for( int i=0;i<cs.length;i++ ){
			Dimension size = md.getComponentSize(cs[i]);
			cs[i].setSize(size);
			cs[i].setLocation(x, 0);
			// x advances by the width just set, so consecutive items touch with no gap.
			x += cs[i].getWidth();
		}
	}
}
