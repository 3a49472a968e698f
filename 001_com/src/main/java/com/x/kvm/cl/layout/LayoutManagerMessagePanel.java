/*
 * Centres the message label inside the message panel. The label is 20 pixels narrower than the
 * panel and one i18n character height tall.
 */
package com.x.kvm.cl.layout;

import com.x.app.AppConfig;
import com.x.base.ioc.AnnoBeanAttachToIoc;
import com.x.base.ioc.AnnoIocBean;
import com.x.base.ioc.Ioc;
import com.x.kvm.cl.ui.component.UiClMessagePanel;

import java.awt.Container;
import java.awt.Point;

@AnnoIocBean(beanName="LayoutManagerMessagePanel")
@AnnoBeanAttachToIoc
public class LayoutManagerMessagePanel extends LayoutManager {

	private Ioc ioc = null;
	
	@Override
	public void layoutContainer(Container parent) { 
		UiClMessagePanel msg = (UiClMessagePanel)parent; 
		
		int w = msg.getWidth()-20;
		int h = AppConfig.heightOfI18nChar;
		
		Point loc = new Point();
		// Because w is the width minus 20, x is always 10. With a panel height of 50 and a
		// character height of 20, y is 15.
		loc.x = (int) ( (double)msg.getWidth()/2 - (double)w/2 );
		loc.y = (int) ( (double)msg.getHeight()/2 - (double)h/2 );
		
		msg.getMsgLabel().setSize(w, h);
		msg.getMsgLabel().setLocation(loc);
	}
}
