/*
 * Checkbox menu item registered in the container under its own bean name, with nothing beyond
 * JCheckBoxMenuItem.
 */
package com.x.kvm.cl.ui.component;

import com.x.base.ioc.AnnoBeanAttachToIoc;
import com.x.base.ioc.AnnoIocBean;
import com.x.base.ioc.Ioc;

import javax.swing.JCheckBoxMenuItem;

/**
 * 视频窗口的菜单项
 * 
 */
@AnnoIocBean(beanName = "UiClAbsoluteMouseMenuItem")
@AnnoBeanAttachToIoc
public class UiClAbsoluteMouseMenuItem extends JCheckBoxMenuItem {
    private Ioc ioc = null;
}
