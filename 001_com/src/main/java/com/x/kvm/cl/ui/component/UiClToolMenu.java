/*
 * Plain JMenu subtype registered as the UiClToolMenu bean; it adds no behavior of its own.
 */
package com.x.kvm.cl.ui.component;

import com.x.base.ioc.AnnoBeanAttachToIoc;
import com.x.base.ioc.AnnoIocBean;
import com.x.base.ioc.Ioc;

import javax.swing.JMenu;

@AnnoIocBean(beanName = "UiClToolMenu")
@AnnoBeanAttachToIoc
public class UiClToolMenu extends JMenu {

	@SuppressWarnings("unused")
	private Ioc ioc = null;

	public UiClToolMenu() {
	}
}
