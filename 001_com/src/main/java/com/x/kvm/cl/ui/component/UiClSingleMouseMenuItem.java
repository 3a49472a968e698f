/*
 * Plain check-box menu item registered as the UiClSingleMouseMenuItem bean; it adds no behavior,
 * so its selected state is handled by other code.
 */
package com.x.kvm.cl.ui.component;

import com.x.base.ioc.AnnoBeanAttachToIoc;
import com.x.base.ioc.AnnoIocBean;
import com.x.base.ioc.Ioc;

import javax.swing.JCheckBoxMenuItem;

@AnnoIocBean(beanName = "UiClSingleMouseMenuItem")
@AnnoBeanAttachToIoc
public class UiClSingleMouseMenuItem extends JCheckBoxMenuItem {

	@SuppressWarnings("unused")
	private Ioc ioc = null;

	public UiClSingleMouseMenuItem() {

	}
}
