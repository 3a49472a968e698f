/*
 * A Swing menu item registered as an IoC bean, with no behaviour beyond JMenuItem.
 */
package com.x.kvm.cl.ui.component;

import com.x.base.ioc.AnnoBeanAttachToIoc;
import com.x.base.ioc.AnnoIocBean;
import com.x.base.ioc.Ioc;

import javax.swing.JMenuItem;

@AnnoIocBean(beanName = "UiClVirtualMideaMenuItem")
@AnnoBeanAttachToIoc
public class UiClVirtualMideaMenuItem extends JMenuItem {

	private Ioc ioc=null;
	
}
