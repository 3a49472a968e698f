/*
 * Swing menu registered as a container bean named UiClAudioMenu; it adds nothing beyond JMenu.
 */
package com.x.kvm.cl.ui.component;

import com.x.base.ioc.AnnoBeanAttachToIoc;
import com.x.base.ioc.AnnoIocBean;
import com.x.base.ioc.Ioc;

import javax.swing.JMenu;

/**
 * 音频的菜单
 */  
@AnnoIocBean(beanName = "UiClAudioMenu")
@AnnoBeanAttachToIoc
public class UiClAudioMenu extends JMenu {
    
    private Ioc ioc = null;
    
}
