/*
 * Asks the user to choose a video sharing mode, offering only the modes whose bits are set in the
 * option value from the device. The choice is written to the session's videoMode, and the video
 * thread, waiting on a lock and condition, is woken. The dialog is non-modal and reused.
 * showSharedDialog rebuilds the radio buttons on each call. The OK button, the Enter key and the
 * window close button all end in decide.
 */
package com.x.kvm.cl.kvm;

import com.x.base.ioc.Ioc;
import com.x.base.util.BaseUtil;
import com.x.kvm.cl.model.ClSession;
import com.x.kvm.cl.model.I18n;
import com.x.kvm.cl.thread.VideoDealWithThread;
import com.x.kvm.cl.ui.component.UiClMainFrame;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * 选择共享模式：只列出设备提供的模式，关闭时使用默认模式
 */
public class SharedModeDialog extends JDialog {

    private final Ioc ioc;
    private final JPanel modesPanel = new JPanel(new GridLayout(0, 1));
    /**
     * Recreated on each showSharedDialog call, so buttons from an earlier call never join the
     * current group.
     */
    private ButtonGroup group = null;
    /**
     * The first mode button added in the current call. It is preselected, so the group always has
     * a selection when decide reads it.
     */
    private JRadioButton defaultButton = null;

    public SharedModeDialog(UiClMainFrame mf, Ioc ioc) {
        super(mf, false);
        this.ioc = ioc;
        setTitle(I18n.getString("javaClient.shareModeMsg.selectTitle"));
        // The window is not hidden automatically. The windowClosing listener calls decide, which
        // hides it, so closing still records a mode and wakes the video thread.
        setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        modesPanel.setBorder(BorderFactory.createEmptyBorder(10, 20, 10, 20));
        JButton ok = new JButton(I18n.getString("confirm"));
        ok.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                decide();
            }
        });
        JPanel south = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        south.add(ok);
        add(new JLabel(I18n.getString("javaClient.shareModeMsg.selectCts")), BorderLayout.NORTH);
        add(modesPanel, BorderLayout.CENTER);
        add(south, BorderLayout.SOUTH);
        // Pressing Enter in the dialog triggers OK.
        getRootPane().setDefaultButton(ok);
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                decide();
            }
        });
    }

    /**
     * @param modeOption 设备提供的模式位：0x04 抢占，0x02 共享，0x01 只看
     */
    public void showSharedDialog(int modeOption) {
        // The panel and default are reset so that a second call shows only the modes of the new
        // option value.
        modesPanel.removeAll();
        group = new ButtonGroup();
        defaultButton = null;
        // The order of these calls sets both the list order and the default. For example, if the
        // device offers occupy and view-only but not share, occupy is added first and becomes
        // preselected.
        addMode(modeOption, CmdType.KVM_VIDEO_MODE_SHARE, "javaClient.shareModeMsg.selectShare");
        addMode(modeOption, CmdType.KVM_VIDEO_MODE_OCCUPY, "javaClient.shareModeMsg.selectOccupy");
        addMode(modeOption, CmdType.KVM_VIDEO_MODE_PASSIVE, "javaClient.shareModeMsg.selectOnlyView");
        if (null == defaultButton) {
            // 没有可识别的模式时只能只看
            addMode(CmdType.KVM_VIDEO_MODE_PASSIVE, CmdType.KVM_VIDEO_MODE_PASSIVE, "javaClient.shareModeMsg.selectOnlyView");
        }
        // At this point defaultButton is set, either by the loop above or by the view-only
        // fallback.
        defaultButton.setSelected(true);
        pack();
        setLocationRelativeTo(getOwner());
        setVisible(true);
    }

    private void addMode(int modeOption, byte mode, String key) {
        // A mode is listed only if its bit is set in modeOption.
        if ((modeOption & mode) == 0) {
            return;
        }
        JRadioButton rb = new JRadioButton(I18n.getString(key));
        // The mode byte is kept as a decimal string and parsed back into an int in decide.
        rb.setActionCommand(String.valueOf(mode));
        group.add(rb);
        modesPanel.add(rb);
        if (null == defaultButton) {
            defaultButton = rb;
        }
    }

    /**
     * 保存选择的模式并唤醒等待的视频线程
     */
    private void decide() {
        ClSession s = (ClSession) ioc.getSingleBean("ClSession");
        // A ButtonGroup of radio buttons cannot be cleared by the user, and one button is
        // preselected, so getSelection is non-null here.
        s.videoMode = Integer.parseInt(group.getSelection().getActionCommand());
        // The dialog is hidden before the waiting thread is woken, so the video thread runs
        // without the dialog on screen.
        setVisible(false);
        VideoDealWithThread vt = (VideoDealWithThread) ioc.getSingleBean("VideoDealWithThread");
        // Wakes every thread waiting on this condition of the video thread's lock. videoMode is
        // set before this call, so a woken thread sees the new mode.
        BaseUtil.condition_notifyAll(vt.videoLock, vt.selectShareModeForShareModeFrameCondition);
    }
}
