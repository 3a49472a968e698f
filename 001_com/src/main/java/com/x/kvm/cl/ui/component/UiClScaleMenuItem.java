/*
 * Plain check-box menu item registered as the UiClScaleMenuItem bean with isSingle = false; it
 * adds no behavior of its own.
 */
package com.x.kvm.cl.ui.component;

import com.x.base.ioc.AnnoBeanAttachToIoc;
import com.x.base.ioc.AnnoIocBean;
import com.x.base.ioc.Ioc;

import javax.swing.JCheckBoxMenuItem;

@AnnoIocBean(beanName = "UiClScaleMenuItem", isSingle = false)
@AnnoBeanAttachToIoc
public class UiClScaleMenuItem extends JCheckBoxMenuItem {

	@SuppressWarnings("unused")
	private Ioc ioc = null;

	public UiClScaleMenuItem() {
	}
}
