/*
 * Swing menu registered in the container by its bean name; it declares nothing beyond JMenu.
 */
package com.x.kvm.cl.ui.component;

import com.x.base.ioc.AnnoBeanAttachToIoc;
import com.x.base.ioc.AnnoIocBean;
import com.x.base.ioc.Ioc;

import javax.swing.JMenu;

/**
 * 外观样式的菜单
 */
@AnnoIocBean(beanName = "UiClLookAndFeelMenu")
@AnnoBeanAttachToIoc
public class UiClLookAndFeelMenu extends JMenu {
    
    private Ioc ioc = null;
    
}
