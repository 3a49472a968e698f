/*
 * Popup-menu separator registered as the UiClMenuItemSeparator bean with isSingle = false; its
 * constructor only runs the JPopupMenu.Separator constructor.
 */
package com.x.kvm.cl.ui.component;

import com.x.base.ioc.AnnoBeanAttachToIoc;
import com.x.base.ioc.AnnoIocBean;
import com.x.base.ioc.Ioc;

import javax.swing.JPopupMenu;

@AnnoIocBean(beanName = "UiClMenuItemSeparator", isSingle = false)
@AnnoBeanAttachToIoc
public class UiClMenuItemSeparator extends JPopupMenu.Separator {

	@SuppressWarnings("unused")
	private Ioc ioc = null;

	public UiClMenuItemSeparator() {
		super();
	}

}
