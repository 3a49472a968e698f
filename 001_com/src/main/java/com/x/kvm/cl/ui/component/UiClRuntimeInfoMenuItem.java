/*
 * Plain JMenuItem subtype registered as the UiClRuntimeInfoMenuItem bean; it adds no behavior, so
 * its label and actions come from other code.
 */
package com.x.kvm.cl.ui.component;

import com.x.base.ioc.AnnoBeanAttachToIoc;
import com.x.base.ioc.AnnoIocBean;
import com.x.base.ioc.Ioc;

import javax.swing.JMenuItem;

@AnnoIocBean(beanName = "UiClRuntimeInfoMenuItem")
@AnnoBeanAttachToIoc
public class UiClRuntimeInfoMenuItem extends JMenuItem {

	@SuppressWarnings("unused")
	private Ioc ioc = null;

	public UiClRuntimeInfoMenuItem() {

	}
}
