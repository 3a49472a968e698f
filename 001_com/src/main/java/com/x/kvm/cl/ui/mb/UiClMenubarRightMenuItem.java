/*
 * A Swing menu item registered as an IoC bean, with no behaviour beyond JMenuItem.
 */
package com.x.kvm.cl.ui.mb;

import com.x.base.ioc.AnnoBeanAttachToIoc;
import com.x.base.ioc.AnnoIocBean;
import com.x.base.ioc.Ioc;

import javax.swing.JMenuItem;

@AnnoIocBean(beanName = "UiClMenubarRightMenuItem")
@AnnoBeanAttachToIoc
public class UiClMenubarRightMenuItem extends JMenuItem {

	private Ioc ioc=null;
	
}
