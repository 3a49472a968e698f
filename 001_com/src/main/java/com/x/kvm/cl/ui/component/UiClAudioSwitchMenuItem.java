/*
 * Menu item bean that the video thread enables or disables according to the session's audio right.
 */
package com.x.kvm.cl.ui.component;

import com.x.base.ioc.AnnoBeanAttachToIoc;
import com.x.base.ioc.AnnoIocBean;
import com.x.base.ioc.Ioc;

import javax.swing.JMenuItem;

@AnnoIocBean(beanName = "UiClAudioSwitchMenuItem")
@AnnoBeanAttachToIoc
public class UiClAudioSwitchMenuItem extends JMenuItem {
    private Ioc ioc = null;
}
