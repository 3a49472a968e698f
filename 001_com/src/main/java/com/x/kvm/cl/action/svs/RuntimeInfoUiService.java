/*
 * Shows a two-column grid of runtime values for the current session and rebuilds it once a second
 * from the ClSession bean. init lays out the grid, fills it once, packs, and then starts a Swing
 * Timer. The timer is stopped when the dialog is disposed. Each tick clears the grid and adds a
 * label pair per value, so the order of the row calls is the order on screen.
 */
package com.x.kvm.cl.action.svs;

import com.x.app.AppConfig;
import com.x.base.ioc.Ioc;
import com.x.kvm.cl.model.ClSession;
import com.x.kvm.cl.model.I18n;
import com.x.kvm.cl.model.Resolution;
import com.x.kvm.cl.model.XmlViewHelper;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.Timer;

/**
 * 运行信息：设备名称、帧率、连接时间、地址、目标、分辨率、客户端版本，每秒刷新
 */
public class RuntimeInfoUiService extends JDialog {

    private final Ioc ioc;
    private final Frame mf;
    /**
     * The grid has two columns: a localized key label, then its value. Zero rows lets it grow with
     * the number of row calls.
     */
    private final JPanel values = new JPanel(new GridLayout(0, 2, 10, 4));
    /**
     * A javax.swing.Timer fires on the event dispatch thread every 1000 ms. refresh can therefore
     * touch components directly.
     */
    private final Timer refresh = new Timer(1000, new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
            refresh();
        }
    });

    public RuntimeInfoUiService(Ioc ioc, Frame mf, boolean modal) {
        super(mf, modal);
        this.ioc = ioc;
        this.mf = mf;
    }

    public void init() {
        setTitle(I18n.getString("UiClRuntimeInfoMenuItem"));
        values.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        add(values);
        // refresh runs before pack, so the grid already has its rows when the dialog is sized.
        // Later refreshes do not repack.
        refresh();
        pack();
        // With DISPOSE_ON_CLOSE, windowClosed fires after the dialog is disposed. Stopping the
        // timer there ends the ticks, which would otherwise keep rebuilding a closed dialog.
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosed(WindowEvent e) {
                refresh.stop();
            }
        });
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        // The timer starts last, after the listener that stops it is in place.
        refresh.start();
    }

    private void refresh() {
        ClSession s = (ClSession) ioc.getSingleBean("ClSession");
        // Elapsed whole seconds since the connect time stored in the session. For example, 3725000
        // ms gives 3725 s.
        long seconds = (System.currentTimeMillis() - s.howLongHaveConnectedTime) / 1000;
        // Unknown or unused resolution indexes fall back to Resolution's default entry, so res is
        // never null.
        Dimension res = Resolution.getResolution(s.targetResolution);
        // All labels are discarded and rebuilt on each tick instead of being updated in place.
        values.removeAll();
        row("info_deviceName", s.kvmDeviceName);
        // curFrameRate holds the rate times 100.
        row("info_frameRate", String.format("%.2f", s.curFrameRate / 100.0));
        // Continuing the example, 3725 s prints as 01:02:05. Hours are not wrapped, so 100 hours
        // prints as 100:00:00.
        row("info_connectedTime", String.format("%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60));
        row("info_kvmAddress", s.kvmIp + ":" + s.kvmCommonPort);
        row("info_target", s.targetServerName + " (" + s.tPort + ")");
        row("info_resolution", res.width + "x" + res.height);
        row("info_clientVersion", AppConfig.KvmClientVersion);
        // revalidate lays the rebuilt labels out again. Without it the new labels would not be
        // shown until some other layout pass.
        values.revalidate();
    }

    private void row(String key, String value) {
        values.add(new JLabel(I18n.getString(key)));
        values.add(new JLabel(value));
    }

    /**
     * Uses the dialog's current size, so call it after init has packed it.
     */
    public void showInMainFrameCenter() {
        XmlViewHelper vh = (XmlViewHelper) ioc.getSingleBean("XmlViewHelper");
        setLocation(vh.getCenterLocation(mf, this));
        setVisible(true);
    }
}
