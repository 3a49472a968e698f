/*
 * About dialog: showHelp builds a label with the client version and logo, sizes the dialog,
 * centres it on the main frame and shows it.
 */
package com.x.kvm.cl.action.svs;

import com.x.app.AppConfig;
import com.x.base.ioc.Ioc;
import com.x.kvm.cl.model.I18n;
import com.x.kvm.cl.model.ImageManager;
import com.x.kvm.cl.model.XmlViewHelper;

import java.awt.Frame;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;

/**
 * 关于：客户端及其版本
 */
public class HelpUiService extends JDialog {

    private final Ioc ioc;
    private final Frame mf;

    public HelpUiService(Ioc ioc, Frame mf, boolean modal) {
        super(mf, modal);
        this.ioc = ioc;
        this.mf = mf;
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
    }

    public void showHelp() {
        setTitle(I18n.getString("UiClHelpAboutKvmClMenuItem"));
        ImageManager im = (ImageManager) ioc.getSingleBean("ImageManager");
        // The version is passed as the first argument of the message text.
        JLabel about = new JLabel(I18n.getString("aboutKvmClient", new Object[] { AppConfig.KvmClientVersion }));
        about.setIcon(im.createIcon("/logo.gif"));
        about.setIconTextGap(15);
        about.setBorder(BorderFactory.createEmptyBorder(20, 20, 20, 20));
        add(about);
        // Packing comes before centring, since the centre position depends on the dialog's size.
        pack();
        XmlViewHelper vh = (XmlViewHelper) ioc.getSingleBean("XmlViewHelper");
        setLocation(vh.getCenterLocation(mf, this));
        setVisible(true);
    }
}
