/*
 * Menu item bean, registered with isSingle = false, that left-aligns its contents and places the
 * text to the right of the icon.
 */
package com.x.kvm.cl.ui.component;

import com.x.base.ioc.AnnoBeanAttachToIoc;
import com.x.base.ioc.AnnoIocBean;
import com.x.base.ioc.Ioc;

import javax.swing.JMenuItem;
import javax.swing.SwingConstants;

@AnnoIocBean(beanName = "UiClShortcutIconMenuItem", isSingle = false)
@AnnoBeanAttachToIoc
public class UiClShortcutIconMenuItem extends JMenuItem {

	@SuppressWarnings("unused")
	private Ioc ioc = null;

	public UiClShortcutIconMenuItem() {
		this.setHorizontalAlignment(SwingConstants.LEFT);
		this.setHorizontalTextPosition(SwingConstants.RIGHT);
	}

}
