/*
 * Menu item registered in the container under its own bean name, with nothing beyond JMenuItem.
 */
package com.x.kvm.cl.ui.component;

import com.x.base.ioc.AnnoBeanAttachToIoc;
import com.x.base.ioc.AnnoIocBean;
import com.x.base.ioc.Ioc;

import javax.swing.JMenuItem;

/**
 * 已连接用户的菜单项
 */  
@AnnoIocBean(beanName = "UiClConnectedUsersMenuItem")
@AnnoBeanAttachToIoc
public class UiClConnectedUsersMenuItem extends JMenuItem {
    
    private Ioc ioc = null;
    
}
