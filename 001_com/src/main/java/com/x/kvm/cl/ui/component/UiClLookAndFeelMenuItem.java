/*
 * Menu item bean registered with isSingle set to false, unlike the other menu beans here, and no
 * behaviour of its own.
 */
package com.x.kvm.cl.ui.component;

import com.x.base.ioc.AnnoBeanAttachToIoc;
import com.x.base.ioc.AnnoIocBean;
import com.x.base.ioc.Ioc;

import javax.swing.JMenuItem;

/**
 * 各个外观样式的菜单项
 */  
@AnnoIocBean(beanName = "UiClLookAndFeelMenuItem", isSingle = false)
@AnnoBeanAttachToIoc
public class UiClLookAndFeelMenuItem extends JMenuItem {
    
    private Ioc ioc = null;
    
}
