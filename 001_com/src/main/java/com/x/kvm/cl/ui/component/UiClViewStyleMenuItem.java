/*
 * A check-box menu item registered as an IoC bean with isSingle set to false, adding no behaviour.
 */
package com.x.kvm.cl.ui.component;

import com.x.base.ioc.AnnoBeanAttachToIoc;
import com.x.base.ioc.AnnoIocBean;
import com.x.base.ioc.Ioc;

import javax.swing.JCheckBoxMenuItem;

@AnnoIocBean(beanName = "UiClViewStyleMenuItem", isSingle = false)
@AnnoBeanAttachToIoc
public class UiClViewStyleMenuItem extends JCheckBoxMenuItem {
	
	private Ioc ioc=null;
	
}
