/*
 * Holds the client state of one KVM session as a single ioc bean: which view is shown, the mouse
 * mode, local and remote keyboard lock states, hotkeys, and connection and video parameters.
 * Several methods reach UI beans through the ioc container and through the view attachment named
 * by clview, so clview decides which view's components they touch. storeClientConfig and
 * applyLocalClientConfig save and restore a subset of these fields, using the same keys, in a
 * properties file named after the device IP and port. doWithSessionType defers its UI changes to
 * the Swing event thread.
 */
package com.x.kvm.cl.model;

import com.x.base.ioc.AnnoBeanAttachToIoc;
import com.x.base.ioc.AnnoIocBean;
import com.x.base.ioc.Ioc;
import com.x.kvm.cl.kvm.ShareUser;
import com.x.kvm.cl.nativesys.keyboard.KeyboardStates;

import java.util.Collections;
import java.util.HashMap;

import javax.swing.JMenuItem;

/*
 * 客户端参数会话
 */

@AnnoIocBean(beanName = "ClSession")
@AnnoBeanAttachToIoc
public class ClSession {

    /**
     * Every method here that reaches a bean or a view goes through ioc, and this class never
     * assigns it, so it must be set before any of them runs.
     */
    private Ioc ioc = null;
    public static final boolean isDebugDialogShow = false;

    // 显示视图的版本：clview1Xml 或者 clview2Xml
    public volatile String clview = "clview2Xml";

    /**
     * main 入口默认设置为null
     *
     */
    public String lookAndFeelClassName = null;

    /**
     * Looks up the attachment registered under the current clview name, so changing clview
     * switches the view that every later lookup in this class uses.
     */
    public XmlClViewBeanObjectAttach currentViewXml() {
        return (XmlClViewBeanObjectAttach) ioc.iocAttach(clview);

    }

    public ParseClViewXml parseClViewXml = null;

    public volatile String mouseModel = "absoluteMouse";

    /**
     * Reads the selection of the single-mouse menu item bean, so the answer follows the UI state
     * and not mouseModel.
     */
    public boolean isSingleMouse() {
        com.x.kvm.cl.ui.component.UiClSingleMouseMenuItem sg
                = (com.x.kvm.cl.ui.component.UiClSingleMouseMenuItem) ioc.getSingleBean("UiClSingleMouseMenuItem");
        return sg.isSelected();
    }

    /**
     * Any mouseModel other than exactly relativeMouse counts as not relative, including the
     * default absoluteMouse or an unexpected value loaded from config.
     */
    public boolean isRelativeMouse() {
        return mouseModel.equals("relativeMouse");
    }

    // 当前和上一次缩放的原型命名
    private volatile String scale_prototypeName = "ScaleFullScale";
    private volatile String scale_prototypeName_old = "ScaleFullScale";

    public volatile boolean showShortcutsMenubarWhenView2 = true;
    public volatile boolean showStatesPanelWhenView2 = true;

    //----------------------------------------------------------
    //光标
    public java.awt.Cursor[] cursorGroup = null;
    /**
     * Index into cursorGroup used by getCurrentCursor; it must stay within the array bounds once
     * cursorGroup is set.
     */
    public volatile int currentCursor = 0;
    //----------------------------------------------------------
    // 本地和远程键盘状态
    public volatile KeyboardStates localKeyStates = new KeyboardStates();
    public volatile KeyboardStates targetKeyStates = new KeyboardStates();

    /**
     * Wrapped with Collections.synchronizedMap, so each single get or put is synchronized; 230 is
     * only the initial capacity of the backing HashMap.
     */
    public java.util.Map<Byte, Boolean> cppKeyStateMap = Collections.synchronizedMap(new HashMap<java.lang.Byte, Boolean>(230));
    //----------------------------------------------------------
    //快捷键
    public HotKeyEntry exitFullScreenHotKey = new HotKeyEntry("Ctrl+Alt+F4", "17_18_115");
    public HotKeyEntry exitSingleMouseHotKey = new HotKeyEntry("Ctrl+Alt+F6", "17_18_117");
    //---------------------------------------------------------
    //全屏的之后，用于显示或者隐藏 全屏上面的菜单条
    public int fireMenubarHotKey = java.awt.event.KeyEvent.VK_F12;
    //---------------------------------------------------------
    public boolean isAudioAutoStart = false;
    public boolean isSeriousAudit = false;
    public String userName = "";
    public String domain = "";
    public String kvmIp = "192.168.3.9";
    public int kvmCommonPort = 7803;
    public String proxyIp = "192.168.1.59";
    public int proxyPort = 9527;
    public int tPort = -1;

    public volatile int portState = 0;
    public String targetServerName = "unknownTargetServer";
    public volatile int targetResolution = 4;
    public volatile java.awt.Dimension lastResolution = new java.awt.Dimension(9999999, 9999999);
    public int curFrameRate; // 当前帧率
    public String sessionType = "common"; // doubleView(双屏)
    public int screenLocation = 0;  // 0表示第一屏
    public java.util.List<ShareUser> shareUsers = null;

    public String netSpeedCmd = "Aoto";
    public int keyboardMode = 1;
    public int hidEvpType = 0; //evp_type=0，则为原来的 网口传输，=1为串口传输，=2为蓝牙传输。

    public boolean occupyflag = false;
    public boolean requestVideoConnectflag = false;
    public boolean hidfdflag = false;
    public boolean waitfortcpsend = false;
    public byte typeSpec = 0; //// 2 :KVM-Server
    public byte audioonflag = 1;
    public byte channel = 0;
    public byte errcode = 0;
    public char seq = 0;	//////通讯用，命令的序列号
    public char videoSN = 0x0000;
    public boolean timeoutEnable = false;
    public long timeout = 20 * 60 * 1000;
    public int videoMode = 0xFFFFFFFE;//VGA(0xFFFFFFFF), DVI(0x000000),  KEY_SCFDYYMK(0xFFFFFFFE),  VGA_ONLY(0xFFFFFFFD)
    public int kvmRights = 0; //用户权限
    public int cim_capacity = 0x00FF;

    // [用于断线检测---------
    public boolean isConnectionBreak = false;
    public long receiveVideoDataTime;
    public final long noSignalTimeout = 1000 * 5;
    public long lastOperateTime;
    public boolean hasRecvVideoData = false;
    // -----------------------]

    //--------- License info -[
    public String lifeTimeMessage = null;
    /**
     * Set once, when the session object is created, from System.currentTimeMillis.
     */
    public long howLongHaveConnectedTime = System.currentTimeMillis();
    //-------------------------]

    public String kvmDeviceName = "未知";

    // ------------------------------------------ 视频参数 ------------------------------------------
    public int s_pixelclk;
    public int s_phase;
    public int s_contrast_red;
    public int s_contrast_green;
    public int s_contrast_blue;
    // --------------------------------------------------------------------------------------------------------------

    public int s_pixelbound;
    public int s_horizontal_offset;
    public int s_vertical_offset;
    public int s_resolution_mem = 0;
    public boolean s_first_open_flag = true;

    //---------------------------------------------------------------------------------
    public void initKeyboardStates() {
        // Reads the local LED state first and then copies it into the target states, so both start
        // out matching the local keyboard.
        com.x.kvm.cl.nativesys.NativeSystemKeyEnvironment keyEvn
                = (com.x.kvm.cl.nativesys.NativeSystemKeyEnvironment) ioc.getSingleBean("NativeSystemKeyEnvironment");

        localKeyStates.updateStates(keyEvn.getKeyboardLedState());
        targetKeyStates.updateStates(localKeyStates);
    }

    public java.awt.Cursor getCurrentCursor() {
        // Throws NullPointerException while cursorGroup is still null, and
        // ArrayIndexOutOfBoundsException if currentCursor is out of range.
        return cursorGroup[currentCursor];
    }

    public String sessionCommonInfo() {
        final StringBuilder sb = new StringBuilder();
        // For a target named srv1 the text ends in "  Target:srv1"; the two spaces separate the
        // parts.
        sb.append("Kvm Ip:").append(kvmIp);
        sb.append("  Target:").append(targetServerName);
        return sb.toString();
    }

    public void setMainFrameTitleAndStatesPanel() {
        // All state below is read from the ClSession bean in ioc rather than from this, so it
        // reflects whichever instance is registered there.
        com.x.kvm.cl.model.ClSession s = (com.x.kvm.cl.model.ClSession) ioc.getSingleBean("ClSession");
        com.x.kvm.cl.ui.component.UiClMainFrame mf
                = (com.x.kvm.cl.ui.component.UiClMainFrame) ioc.getSingleBean("UiClMainFrame");

        final StringBuilder sb = new StringBuilder(sessionCommonInfo());
        // View 1 puts the lock states into the frame title: NumLock and ScrollLock on with
        // CapsLock off appends |NumLock 开启|ScrollLock 开启. The other branch leaves lock states out
        // of the title and sets the three state labels instead.
        if (s.isView1()) {
            sb.append("   ");
            sb.append(s.targetKeyStates.isNumLockOn ? "|NumLock 开启|" : "");
            sb.append(s.targetKeyStates.isCapsLockOn ? "CapsLock 开启|" : "");
            sb.append(s.targetKeyStates.isScrollLockOn ? "ScrollLock 开启" : "");
        } else {
            com.x.kvm.cl.ui.component.UiClMsgLabel msg_KeyState1
                    = (com.x.kvm.cl.ui.component.UiClMsgLabel) s.currentViewXml().getBeanObjectViaPrototypeName("msg_KeyState1");
            com.x.kvm.cl.ui.component.UiClMsgLabel msg_KeyState2
                    = (com.x.kvm.cl.ui.component.UiClMsgLabel) s.currentViewXml().getBeanObjectViaPrototypeName("msg_KeyState2");
            com.x.kvm.cl.ui.component.UiClMsgLabel msg_KeyState3
                    = (com.x.kvm.cl.ui.component.UiClMsgLabel) s.currentViewXml().getBeanObjectViaPrototypeName("msg_KeyState3");

            // The second argument is the grey flag, so each label is greyed while its lock is off.
            msg_KeyState1.setTextAndGray("NumLock", !s.targetKeyStates.isNumLockOn);
            msg_KeyState2.setTextAndGray("CapsLock", !s.targetKeyStates.isCapsLockOn);
            msg_KeyState3.setTextAndGray("ScrollLock", !s.targetKeyStates.isScrollLockOn);
        }
        // The exit hint is added in both views whenever single-mouse mode is selected.
        if (s.isSingleMouse()) {
            sb.append("     ").append(I18n.getString("exitSingleMouseHotkey")).append(": ").append(s.exitSingleMouseHotKey.userCanRead);
        }
        mf.setTitle(sb.toString());
    }

    public boolean isView1() {
        // Exact match, so any other clview value, not only clview2Xml, takes the view 2 branches.
        return clview.equals("clview1Xml");
    }

    //-----------------------------------------------------------------------
    // scale
    //-----------------------------------------------------------------------
    public void setScale_prototypeName(String scale_prototypeName) {
        // Moves the current name into the old slot before storing the new one: setting A and then
        // B gives current B and last A; setting the same name twice makes both equal.
        scale_prototypeName_old = this.scale_prototypeName;
        this.scale_prototypeName = scale_prototypeName;
    }

    public String getCurrentScale_prototypeName() {
        return scale_prototypeName;

    }

    public String getLastScale_prototypeName() {
        return scale_prototypeName_old;

    }
    //-----------------------------------------------------------------------

    /*
         返回自增1的seq序列号
     */
    public char makeSeq_auto_add1() {
        // seq is a char, so the increment wraps from 65535 back to 0; on a new session the first
        // call returns 1.
        seq++;
        return seq;
    }

    public char justValueOfSeqDec_1() {
        // Works on a copy, so seq itself is unchanged; when seq is 0 the result wraps to 65535.
        char r = seq;
        r--;
        return r;
    }

    public JMenuItem currentScaleItem() {
        return (javax.swing.JMenuItem) currentViewXml().getBeanObjectViaPrototypeName(this.scale_prototypeName);
    }

    public java.awt.Dimension targetResolution() {
        // Maps the stored index, 4 by default, to a size through Resolution.
        return Resolution.getResolution(targetResolution);
    }

    /*
         参照 clview2Xml.xml
     */
    public java.util.Map<String, Object> attachMapOfCurView(Object obj) {
        XmlClViewBeanObjectAttach xml = currentViewXml();
        return xml.getObjectAttach(obj);
    }

    public void doWithSessionType() {
        // Copied into a local before scheduling, so the Runnable sees the value from the time of
        // the call and uses an effectively final variable.
        String session_type = sessionType;
        javax.swing.SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                // Only doubleView, compared without regard to case, changes anything; for any
                // other session type the task does nothing.
                if ("doubleView".equalsIgnoreCase(session_type)) {
                    com.x.base.log.Log.jcLog.info(">>>>>>>set  double view   mouse params  !!");
                    com.x.kvm.cl.ui.component.UiClRelativeMouseMenuItem rmi
                            = (com.x.kvm.cl.ui.component.UiClRelativeMouseMenuItem) ioc.getSingleBean("UiClRelativeMouseMenuItem");
                    // The item is enabled first because doClick on a disabled button has no
                    // effect, so relative mode would not get selected.
                    if (!rmi.isEnabled()) {
                        rmi.setEnabled(true);
                    }
                    if (!rmi.isSelected()) {
                        rmi.doClick();
                    }
                    // Afterwards both mouse-mode items end up disabled, which keeps double view in
                    // relative mode.
                    rmi.setEnabled(false);

                    com.x.kvm.cl.ui.component.UiClAbsoluteMouseMenuItem ami
                            = (com.x.kvm.cl.ui.component.UiClAbsoluteMouseMenuItem) ioc.getSingleBean("UiClAbsoluteMouseMenuItem");
                    if (ami.isSelected()) {
                        ami.setSelected(false);
                    }
                    ami.setEnabled(false);
                }
            }
        });
    }

    /*
         设置用户的权限之后，需要做的事情
     */
    public void setUserRights(int rightMode, Object... args) {
        // Only mode 1 acts, and other modes are ignored; in mode 1, args[0] must be a Boolean
        // whenever either video-adjust item is registered, and it enables or disables both the
        // menu item and its shortcut.
        switch (rightMode) {
            case 1:
                if (ioc.isInIoc("UiClAutoVideoAdjustMenuItem")) {
                    com.x.kvm.cl.ui.component.UiClAutoVideoAdjustMenuItem av
                            = (com.x.kvm.cl.ui.component.UiClAutoVideoAdjustMenuItem) ioc.getSingleBean("UiClAutoVideoAdjustMenuItem");
                    av.setEnabled((Boolean) args[0]);
                    JMenuItem tm = (javax.swing.JMenuItem) currentViewXml().getBeanObjectViaPrototypeName("ShortcutAutoVideoAdjust");
                    // The shortcut may be missing from the current view, hence the null check.
                    if (null != tm) {
                        tm.setEnabled((Boolean) args[0]);
                    }
                }
                if (ioc.isInIoc("UiClManuVideoAdjustMenuItem")) {
                    com.x.kvm.cl.ui.component.UiClManuVideoAdjustMenuItem mva
                            = (com.x.kvm.cl.ui.component.UiClManuVideoAdjustMenuItem) ioc.getSingleBean("UiClManuVideoAdjustMenuItem");
                    mva.setEnabled((Boolean) args[0]);

                    JMenuItem tm = (javax.swing.JMenuItem) currentViewXml().getBeanObjectViaPrototypeName("ShortcutManuVideoAdjust");
                    if (null != tm) {
                        tm.setEnabled((Boolean) args[0]);
                    }
                }
                break;
            default:
                break;
        }
    }

    //-----------------------------------------------------------------------------
    public void storeClientConfig() throws java.io.IOException {
        // Writes nine keys, with the same names that applyLocalClientConfig reads back.
        java.util.Map<String, String> map = new HashMap();
        map.put("isLogToFile", String.valueOf(com.x.app.AppConfig.logToFile));
        map.put("clview", clview);
        map.put("exitFullScreenHotKey.machineCanRead", exitFullScreenHotKey.machineCanRead);
        map.put("exitFullScreenHotKey.userCanRead", exitFullScreenHotKey.userCanRead);
        map.put("exitSingleMouseHotKey.machineCanRead", exitSingleMouseHotKey.machineCanRead);
        map.put("exitSingleMouseHotKey.userCanRead", exitSingleMouseHotKey.userCanRead);
        map.put("showShortcutsMenubarWhenView2", Boolean.toString(showShortcutsMenubarWhenView2));
        map.put("showStatesPanelWhenView2", Boolean.toString(showStatesPanelWhenView2));
        map.put("mouseModel", mouseModel);
        com.x.base.util.FileHelper.storeToPropertiesFile(map, kvmLocPortConfigFile());
    }

    public final String kvmLocPortConfigFile() {
        // One file per device IP and port; for example, kvmIp kvmA with the default tPort of -1
        // gives portDirPath/kvmA_-1.properties.
        return com.x.app.AppConfig.portDirPath + java.io.File.separator + kvmIp + "_" + tPort + ".properties";
    }

    // 应用本地客户端配置文件
    public void applyLocalClientConfig() throws java.io.IOException {
        System.out.println("==%%%@@@@=$$$$!!!====" + " From ->" + " " + kvmLocPortConfigFile());
        // Keys missing from the file, as in a file of an older version, keep the current values of
        // the view settings. The log setting then reads Boolean.valueOf(null), which gives false.
        java.util.Map<String, String> map = com.x.base.util.FileHelper.readPropertiesFileToMap(kvmLocPortConfigFile());
        com.x.app.AppConfig.logToFile = Boolean.valueOf(map.get("isLogToFile"));
        com.x.base.log.Log.jcLog.setLogToFile(com.x.app.AppConfig.logToFile);
        System.out.println("Last Kvm client config = " + map.toString());
        exitFullScreenHotKey.machineCanRead = map.getOrDefault("exitFullScreenHotKey.machineCanRead", exitFullScreenHotKey.machineCanRead);
        exitFullScreenHotKey.userCanRead = map.getOrDefault("exitFullScreenHotKey.userCanRead", exitFullScreenHotKey.userCanRead);

        exitSingleMouseHotKey.machineCanRead = map.getOrDefault("exitSingleMouseHotKey.machineCanRead", exitSingleMouseHotKey.machineCanRead);
        exitSingleMouseHotKey.userCanRead = map.getOrDefault("exitSingleMouseHotKey.userCanRead", exitSingleMouseHotKey.userCanRead);
        // Only the field is set here; currentViewXml picks up the new name on its next call.
        clview = map.getOrDefault("clview", clview);
        // Boolean.valueOf treats any text other than true, ignoring case, as false, so a malformed
        // stored value turns the option off.
        showShortcutsMenubarWhenView2 = Boolean.valueOf(map.getOrDefault("showShortcutsMenubarWhenView2", Boolean.toString(showShortcutsMenubarWhenView2)));
        showStatesPanelWhenView2 = Boolean.valueOf(map.getOrDefault("showStatesPanelWhenView2", Boolean.toString(showStatesPanelWhenView2)));
        mouseModel = map.getOrDefault("mouseModel", mouseModel);
    }
}
