/*
 * Menu bar bean with helpers that check and drive its menus. hasPopmenuVisible and fireFirstMenu
 * walk the bar's own child components. setPopmenuVisible instead walks the keys of the current
 * view's XML object map, fetched through the ClSession bean, so it reaches any JMenu in that view.
 */
package com.x.kvm.cl.ui.component;

import com.x.base.ioc.AnnoBeanAttachToIoc;
import com.x.base.ioc.AnnoIocBean;
import com.x.base.ioc.Ioc;
import com.x.kvm.cl.model.ClSession;
import com.x.kvm.cl.model.XmlClViewBeanObjectAttach;

import java.awt.Component;
import java.util.Iterator;
import java.util.Set;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPopupMenu;

@AnnoIocBean(beanName = "UiClMainMenubar")
@AnnoBeanAttachToIoc
public class UiClMainMenubar extends JMenuBar {

	/**
	 * Read only by setPopmenuVisible; nothing in this class assigns it, so it has to be set before
	 * that method runs.
	 */
	private Ioc ioc = null;

	/**
	 * return true : some menu is popup
	 */
	public boolean hasPopmenuVisible() {
		Component[] cs = this.getComponents();
		for (Component c : cs) {
			if (c instanceof JMenu) {
				JMenu jm = (JMenu) c;
				if (jm.getPopupMenu().isVisible()) {
					return true;
				}
			}

		}
		return false;

	}

	public void fireFirstMenu() {
		Component[] cs = this.getComponents();
		for (Component c : cs) {
			if (c instanceof JMenu) {
				JMenu jm = (JMenu) c;
				// Opens the first JMenu as a user click would; break leaves later menus alone, and
				// a bar without menus does nothing.
				jm.doClick();
				break;
			}

		}
	}

	public void setFirstLevelComponentsEnable(Boolean enable) {
		Component[] cs = this.getComponents();
		for (Component c : cs) {
			c.setEnabled(enable);
		}
	}

	public void setPopmenuVisible(Boolean isv) {
		ClSession s = (ClSession) ioc.getSingleBean("ClSession");
		XmlClViewBeanObjectAttach xml = s.currentViewXml();
		Set<Object> ks = xml.keysSet();
		Iterator<Object> it = ks.iterator();
		while (it.hasNext()) {
			Object obj = it.next();
			if (obj instanceof JMenu) {
				JMenu jm = (JMenu) obj;
				JPopupMenu jp = jm.getPopupMenu();
				// Visibility changes only when it differs from the requested state; a null isv
				// throws NullPointerException on unboxing.
				if (isv) {
					if (!jp.isVisible()) {
						jp.setVisible(isv);
					}

				} else {
					if (jp.isVisible()) {
						jp.setVisible(isv);
					}
				}
			}
		}

	}
}
