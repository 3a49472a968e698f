/*
 * Swing menu registered in the container by name; it declares nothing beyond what JMenu provides.
 */
package com.x.kvm.cl.ui.component;

import com.x.base.ioc.AnnoBeanAttachToIoc;
import com.x.base.ioc.AnnoIocBean;
import com.x.base.ioc.Ioc;

import javax.swing.JMenu;

/**
 * 连接的菜单
 */  
@AnnoIocBean(beanName = "UiClConnectionMenu")
@AnnoBeanAttachToIoc
public class UiClConnectionMenu extends JMenu {
    
    private Ioc ioc = null;
    
}
