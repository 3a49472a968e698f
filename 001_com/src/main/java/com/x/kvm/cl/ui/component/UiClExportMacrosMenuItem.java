/*
 * Plain JMenuItem registered in the container under its bean name, declaring no behaviour of its
 * own.
 */
package com.x.kvm.cl.ui.component;

import com.x.base.ioc.AnnoBeanAttachToIoc;
import com.x.base.ioc.AnnoIocBean;
import com.x.base.ioc.Ioc;

import javax.swing.JMenuItem;

/**
 * 宏的菜单项
 */  
@AnnoIocBean(beanName = "UiClExportMacrosMenuItem")
@AnnoBeanAttachToIoc
public class UiClExportMacrosMenuItem extends JMenuItem {
    
    private Ioc ioc = null;
    
}
