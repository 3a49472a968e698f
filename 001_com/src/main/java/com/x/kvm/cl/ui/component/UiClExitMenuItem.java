/*
 * Menu item bean registered in the container by name; all of its behaviour comes from JMenuItem.
 */
package com.x.kvm.cl.ui.component;

import com.x.base.ioc.AnnoBeanAttachToIoc;
import com.x.base.ioc.AnnoIocBean;
import com.x.base.ioc.Ioc;

import javax.swing.JMenuItem;

/**
 * 视频窗口的菜单项
 */  
@AnnoIocBean(beanName = "UiClExitMenuItem")
@AnnoBeanAttachToIoc
public class UiClExitMenuItem extends JMenuItem {
    
    private Ioc ioc = null;
    
}
