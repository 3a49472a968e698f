/*
 * Builds and shows a dialog with one label giving the connection speed reported by the device.
 * Both public methods hand their work to the Swing thread through runOrLaterInSwing, so a network
 * thread can call them. init must come before showInMainFrameCenter, so the dialog already has its
 * title, label and packed size when its centred location is computed.
 */
package com.x.kvm.cl.action.svs;

import com.x.base.ioc.Ioc;
import com.x.base.util.BUtil;
import com.x.kvm.cl.model.I18n;
import com.x.kvm.cl.model.XmlViewHelper;

import java.awt.Frame;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;

/**
 * 属性：设备返回的连接速度。由网络线程打开，所以在Swing线程中显示
 */
public class PropertiesUiService extends JDialog {

    private final Ioc ioc;
    private final Frame mf;
    private final JLabel speed = new JLabel();

    public PropertiesUiService(Ioc ioc, Frame mf, boolean modal) {
        super(mf, modal);
        this.ioc = ioc;
        this.mf = mf;
        // Closing disposes the dialog, so each properties view needs a new instance.
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
    }

    public void init(final String netSpeed) {
        BUtil.runOrLaterInSwing(new Runnable() {
            @Override
            public void run() {
                setTitle(I18n.getString("UiClPropertiesMenuItem"));
                speed.setText(I18n.getString("info_netSpeed", new Object[] { netSpeed }));
                speed.setBorder(BorderFactory.createEmptyBorder(20, 20, 20, 20));
                // The label is added to the dialog's content pane. Calling init twice adds the
                // same label again rather than a second one, and only its text changes.
                add(speed);
                // pack sizes the dialog around the label and its 20-pixel empty border.
                // showInMainFrameCenter relies on that size.
                pack();
            }
        });
    }

    public void showInMainFrameCenter() {
        BUtil.runOrLaterInSwing(new Runnable() {
            @Override
            public void run() {
                // The view helper computes the location from the main frame and this dialog, so
                // the dialog has to be packed first.
                XmlViewHelper vh = (XmlViewHelper) ioc.getSingleBean("XmlViewHelper");
                setLocation(vh.getCenterLocation(mf, PropertiesUiService.this));
                setVisible(true);
            }
        });
    }
}
