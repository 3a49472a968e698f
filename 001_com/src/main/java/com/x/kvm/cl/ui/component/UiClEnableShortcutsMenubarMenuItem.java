/*
 * Checkbox menu item registered in the container under its own bean name, with nothing beyond
 * JCheckBoxMenuItem.
 */
package com.x.kvm.cl.ui.component;

import com.x.base.ioc.AnnoBeanAttachToIoc;
import com.x.base.ioc.AnnoIocBean;
import com.x.base.ioc.Ioc;

import javax.swing.JCheckBoxMenuItem;

@AnnoIocBean(beanName = "UiClEnableShortcutsMenubarMenuItem")
@AnnoBeanAttachToIoc
public class UiClEnableShortcutsMenubarMenuItem extends JCheckBoxMenuItem {
    
    private Ioc ioc = null;
    
}
