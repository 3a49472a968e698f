/*
 * Plain JMenuBar subtype registered as the UiClShortcutsMenubar bean; it adds no behavior, so its
 * menus are added by other code.
 */
package com.x.kvm.cl.ui.component;

import com.x.base.ioc.AnnoBeanAttachToIoc;
import com.x.base.ioc.AnnoIocBean;
import com.x.base.ioc.Ioc;

import javax.swing.JMenuBar;

@AnnoIocBean(beanName = "UiClShortcutsMenubar")
@AnnoBeanAttachToIoc
public class UiClShortcutsMenubar extends JMenuBar {

	@SuppressWarnings("unused")
	private Ioc ioc = null;

	public UiClShortcutsMenubar() {
	}
}
