/*
 * Options dialog for the exit-full-screen hotkey, the exit-single-mouse hotkey and the log-to-file
 * flag. showOptionDialog fills the widgets from the current ClSession and AppConfig values,
 * centres the dialog on the main frame and shows it. apply writes the choices back: both hotkey
 * entries are updated, the log flag is set in AppConfig and in the logger, and the main frame
 * title and states panel are refreshed. Cancel or the close button throws the changes away.
 */
package com.x.kvm.cl.action.svs;

import com.x.app.AppConfig;
import com.x.base.ioc.Ioc;
import com.x.base.log.Log;
import com.x.kvm.cl.model.ClSession;
import com.x.kvm.cl.model.HotKeyEntry;
import com.x.kvm.cl.model.I18n;
import com.x.kvm.cl.model.XmlViewHelper;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * 选项：退出全屏和退出单鼠标的热键，以及是否写日志文件。按设备保存在本地配置中
 */
public class OptionDialog extends JDialog {

    private final Ioc ioc;
    private final Frame mf;
    /**
     * Rebuilt on every show, so apply maps labels with the same table that filled the boxes.
     */
    private MacrosManager.HotKeySort hotKeys = null;
    private final JComboBox<String> exitFullScreen = new JComboBox<String>();
    private final JComboBox<String> exitSingleMouse = new JComboBox<String>();
    private final JCheckBox logToFile = new JCheckBox();

    public OptionDialog(Ioc ioc, Frame mf, boolean modal) {
        super(mf, modal);
        this.ioc = ioc;
        this.mf = mf;
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
    }

    public void showOptionDialog() {
        ClSession s = (ClSession) ioc.getSingleBean("ClSession");
        hotKeys = new MacrosManager.HotKeySort(ioc);
        setTitle(I18n.getString("UiClToolOptionMenuItem"));
        JPanel fields = new JPanel(new GridLayout(0, 2, 10, 6));
        fields.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        // "undefined"没有热键值，不能选
        for (String hk : hotKeys.userCanReadHotkeys.subList(1, hotKeys.userCanReadHotkeys.size())) {
            exitFullScreen.addItem(hk);
            exitSingleMouse.addItem(hk);
        }
        // A non-editable combo box ignores a label that is not among its items, leaving the first
        // item selected.
        exitFullScreen.setSelectedItem(s.exitFullScreenHotKey.userCanRead);
        exitSingleMouse.setSelectedItem(s.exitSingleMouseHotKey.userCanRead);
        logToFile.setSelected(AppConfig.logToFile);
        fields.add(new JLabel(I18n.getString("exitFullScreenHotkey")));
        fields.add(exitFullScreen);
        fields.add(new JLabel(I18n.getString("exitSingleMouseHotkey")));
        fields.add(exitSingleMouse);
        fields.add(new JLabel(I18n.getString("logToFile")));
        fields.add(logToFile);
        JButton ok = new JButton(I18n.getString("confirm"));
        ok.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                apply();
            }
        });
        JButton cancel = new JButton(I18n.getString("cancel"));
        cancel.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        });
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(ok);
        buttons.add(cancel);
        add(fields, BorderLayout.CENTER);
        add(buttons, BorderLayout.SOUTH);
        // Enter in the dialog acts as confirm.
        getRootPane().setDefaultButton(ok);
        pack();
        XmlViewHelper vh = (XmlViewHelper) ioc.getSingleBean("XmlViewHelper");
        // Packing comes first, since the centre position depends on the dialog's size.
        setLocation(vh.getCenterLocation(mf, this));
        setVisible(true);
    }

    private void apply() {
        ClSession s = (ClSession) ioc.getSingleBean("ClSession");
        s.exitFullScreenHotKey.update(hotKey((String) exitFullScreen.getSelectedItem()));
        s.exitSingleMouseHotKey.update(hotKey((String) exitSingleMouse.getSelectedItem()));
        AppConfig.logToFile = logToFile.isSelected();
        // The new setting reaches the logger at once, not only at the next start.
        Log.jcLog.setLogToFile(AppConfig.logToFile);
        s.setMainFrameTitleAndStatesPanel();
        dispose();
    }

    private HotKeyEntry hotKey(String userCanRead) {
        // Pairs the readable label with its stored value; a label missing from the map gives a
        // null value.
        return new HotKeyEntry(userCanRead, hotKeys.machineCanReadHotkeysMap.get(userCanRead));
    }
}
