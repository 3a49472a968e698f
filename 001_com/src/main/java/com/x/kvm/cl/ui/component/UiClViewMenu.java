/*
 * A Swing menu registered as an IoC bean, adding no behaviour beyond JMenu.
 */
package com.x.kvm.cl.ui.component;

import com.x.base.ioc.AnnoBeanAttachToIoc;
import com.x.base.ioc.AnnoIocBean;
import com.x.base.ioc.Ioc;

import javax.swing.JMenu;

@AnnoIocBean(beanName = "UiClViewMenu")
@AnnoBeanAttachToIoc
public class UiClViewMenu extends JMenu {
	
	private Ioc ioc=null;
	
}
