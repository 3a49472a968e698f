/*
 * Container bean extending JMenuItem, holding a private container reference and declaring no
 * behaviour.
 */
package com.x.kvm.cl.ui.component;

import com.x.base.ioc.AnnoBeanAttachToIoc;
import com.x.base.ioc.AnnoIocBean;
import com.x.base.ioc.Ioc;

import javax.swing.JMenuItem;

/**
 * 国际化的菜单项
 */  
@AnnoIocBean(beanName = "UiClI18nMenuItem")
@AnnoBeanAttachToIoc
public class UiClI18nMenuItem extends JMenuItem {
    
    private Ioc ioc = null;
    
}
