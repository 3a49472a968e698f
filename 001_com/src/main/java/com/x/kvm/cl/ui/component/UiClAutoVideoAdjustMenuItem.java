/*
 * Plain JMenuItem registered in the container under its class name, declaring no behaviour of its
 * own.
 */
package com.x.kvm.cl.ui.component;

import com.x.base.ioc.AnnoBeanAttachToIoc;
import com.x.base.ioc.AnnoIocBean;
import com.x.base.ioc.Ioc;

import javax.swing.JMenuItem;

@AnnoIocBean(beanName = "UiClAutoVideoAdjustMenuItem")
@AnnoBeanAttachToIoc
public class UiClAutoVideoAdjustMenuItem extends JMenuItem {
    
    private Ioc ioc = null;
    
}
