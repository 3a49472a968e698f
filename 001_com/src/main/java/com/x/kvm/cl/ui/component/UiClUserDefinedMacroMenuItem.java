/*
 * Menu item, registered with isSingle = false, that carries one MacroEntry through the KeyMacro
 * interface. The entry starts null, and the getter returns the same object that setMacroEntry last
 * stored, so callers share it.
 */
package com.x.kvm.cl.ui.component;

import com.x.base.ioc.AnnoBeanAttachToIoc;
import com.x.base.ioc.AnnoIocBean;
import com.x.base.ioc.Ioc;
import com.x.kvm.cl.model.KeyMacro;
import com.x.kvm.cl.model.MacroEntry;

import javax.swing.JMenuItem;

@AnnoIocBean(beanName = "UiClUserDefinedMacroMenuItem", isSingle = false)
@AnnoBeanAttachToIoc
public class UiClUserDefinedMacroMenuItem extends JMenuItem implements KeyMacro {

	private Ioc ioc = null;
	private MacroEntry macroEntry = null;

	public UiClUserDefinedMacroMenuItem() {
		super();
	}

	@Override
	public MacroEntry getMacroEntry() {
		return macroEntry;
	}

	@Override
	public void setMacroEntry(MacroEntry me) {
		this.macroEntry = me;
	}
}
