package com.x.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.sound.sampled.FloatControl;
import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JSlider;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.bit.vm.DiskInfo;
import com.bit.vm.RuntimeInfo;
import com.bit.vm.SessionParam;
import com.bit.vm.VMManager;
import com.x.base.ioc.Ioc;
import com.x.kvm.cl.action.svs.MacrosManager;
import com.x.kvm.cl.model.ClSession;
import com.x.kvm.cl.model.MacroEntry;
import com.x.kvm.cl.model.ParseMarosXml;
import com.x.kvm.cl.nativesys.NativeSystemKeyEnvironment;
import com.x.kvm.cl.thread.AudioDealWithThread;
import com.x.kvm.cl.ui.component.UiClVideoPanel;

/**
 * The client started by its Launcher against the stand-in KVM device and audit server (stubs/),
 * driven through its own menu items and input environment. The device prints what it receives;
 * the tests read that output.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ClientTest {

    private static final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    private static Ioc ioc;
    private static Frame mainFrame;

    @BeforeClass
    public static void startClientAgainstStandIns() throws Exception {
        // a new user: no settings kept from an earlier run
        new File("kvmclient/ports/127.0.0.1_1.properties").delete();
        PrintStream console = System.out;
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                synchronized (printed) {
                    printed.write(b);
                }
                console.write(b);
            }
        }, true));
        daemon(() -> stub.audit.AuditServerStandIn.main(new String[] { "port=3729" }));
        daemon(() -> stub.kvm.KvmDeviceStandIn.main(new String[] { "audit=3729", "name=Device-7" }));
        waitFor("the stand-ins to listen", () -> printedText().contains("KVM stand-in listening") && printedText().contains("audit stand-in listening"));
        Launcher.main(new String[] { "kvmIP=127.0.0.1", "targetPort=1", "videoSn=1", "proxyServerIp=127.0.0.1",
                "proxyServerPort=9", "userName=alice", "i18n_lan=en", "i18n_country=US" });
        waitFor("the main window", () -> {
            for (Frame f : Frame.getFrames()) {
                if (f.getClass().getSimpleName().equals("UiClMainFrame") && f.isShowing()) {
                    mainFrame = f;
                }
            }
            return null != mainFrame;
        });
        java.lang.reflect.Field f = mainFrame.getClass().getDeclaredField("ioc");
        f.setAccessible(true);
        ioc = (Ioc) f.get(mainFrame);
        waitFor("the device's picture", () -> {
            BufferedImage video = ((UiClVideoPanel) ioc.getSingleBean("UiClVideoPanel")).video();
            return null != video && video.getWidth() == 1024 && (video.getRGB(200, 400) & 0xF8F8F8) == 0x004080;
        });
    }

    interface Action {
        void run() throws Exception;
    }

    private static void daemon(Action a) {
        Thread t = new Thread(() -> {
            try {
                a.run();
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        t.setDaemon(true);
        t.start();
    }

    private static String printedText() {
        synchronized (printed) {
            return printed.toString();
        }
    }

    private static void waitFor(String what, Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!done.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            Thread.sleep(100);
        }
    }

    /** Waits until the device has printed the line since the mark. */
    private static void waitForDevice(int mark, String line) throws Exception {
        waitFor("the device to print " + line, () -> printedText().substring(mark).contains(line));
    }

    private static Object item(String name) {
        if (ioc.isInIoc(name) && Boolean.TRUE.equals(ioc.isSingle(name))) {
            return ioc.getSingleBean(name);
        }
        return session().currentViewXml().getBeanObjectViaPrototypeName(name);
    }

    private static ClSession session() {
        return (ClSession) ioc.getSingleBean("ClSession");
    }

    private static void click(String name) throws Exception {
        AbstractButton b = (AbstractButton) item(name);
        SwingUtilities.invokeAndWait(b::doClick);
    }

    private static void key(int id, int code, int modifiers) throws Exception {
        NativeSystemKeyEnvironment env = (NativeSystemKeyEnvironment) ioc.getSingleBean("NativeSystemKeyEnvironment");
        SwingUtilities.invokeAndWait(() -> env.dispatchKeyEvent(new KeyEvent(mainFrame, id, System.currentTimeMillis(), modifiers, code, KeyEvent.CHAR_UNDEFINED)));
    }

    /** Ctrl+Alt+key as the hot keys are typed: the key is released while Ctrl and Alt are held. */
    private static void ctrlAlt(int code) throws Exception {
        // dialogs of earlier tests may have taken the focus
        ((NativeSystemKeyEnvironment) ioc.getSingleBean("NativeSystemKeyEnvironment")).isMainFrameGainedFocus = true;
        int both = InputEvent.CTRL_DOWN_MASK | InputEvent.ALT_DOWN_MASK;
        key(KeyEvent.KEY_PRESSED, KeyEvent.VK_CONTROL, InputEvent.CTRL_DOWN_MASK);
        key(KeyEvent.KEY_PRESSED, KeyEvent.VK_ALT, both);
        key(KeyEvent.KEY_PRESSED, code, both);
        key(KeyEvent.KEY_RELEASED, code, both);
        key(KeyEvent.KEY_RELEASED, KeyEvent.VK_ALT, InputEvent.CTRL_DOWN_MASK);
        key(KeyEvent.KEY_RELEASED, KeyEvent.VK_CONTROL, 0);
    }

    private static MacroEntry userMacro(String name, String hotKey, String sequence) {
        MacroEntry me = (MacroEntry) ioc.getPrototypeBean("MacroEntry");
        me.setMacroName(name);
        me.setHotKey(hotKey);
        me.setMacroSequence(sequence);
        me.setMacroType(MacroEntry.UserDefined);
        me.creatAndSetMacroId();
        return me;
    }

    @Test
    public void a_startsInViewTwoWithTheDevicesTargetInTheTitle() {
        assertEquals("clview2Xml", session().clview);
        assertTrue(mainFrame instanceof javax.swing.JFrame);
        assertTrue(((javax.swing.JFrame) mainFrame).getTitle().contains("Target:Target-1"));
        assertEquals("Exit", ((AbstractButton) item("UiClExitMenuItem")).getText());
    }

    @Test
    public void b_typedKeysReachTheDeviceAsHidReportsOnlyWhileTheWindowHasFocus() throws Exception {
        NativeSystemKeyEnvironment env = (NativeSystemKeyEnvironment) ioc.getSingleBean("NativeSystemKeyEnvironment");
        env.isMainFrameGainedFocus = false;
        int mark = printedText().length();
        key(KeyEvent.KEY_PRESSED, KeyEvent.VK_Q, 0);
        key(KeyEvent.KEY_RELEASED, KeyEvent.VK_Q, 0);
        env.isMainFrameGainedFocus = true;
        key(KeyEvent.KEY_PRESSED, KeyEvent.VK_SHIFT, InputEvent.SHIFT_DOWN_MASK);
        key(KeyEvent.KEY_PRESSED, KeyEvent.VK_A, InputEvent.SHIFT_DOWN_MASK);
        key(KeyEvent.KEY_RELEASED, KeyEvent.VK_A, InputEvent.SHIFT_DOWN_MASK);
        key(KeyEvent.KEY_RELEASED, KeyEvent.VK_SHIFT, 0);
        // Java and Windows key codes differ for punctuation: a comma must not arrive as PrintScreen.
        key(KeyEvent.KEY_PRESSED, KeyEvent.VK_COMMA, 0);
        key(KeyEvent.KEY_RELEASED, KeyEvent.VK_COMMA, 0);
        key(KeyEvent.KEY_PRESSED, KeyEvent.VK_ENTER, 0);
        key(KeyEvent.KEY_RELEASED, KeyEvent.VK_ENTER, 0);
        waitForDevice(mark, "keys=Enter");
        String got = printedText().substring(mark);
        assertTrue(got, got.contains("HID keyboard modifiers=LShift+ keys=A"));
        assertTrue(got, got.contains("keys=,"));
        assertFalse(got, got.contains("keys=Q"));
    }

    @Test
    public void c_aFixedMacroArrivesAsItsKeySequence() throws Exception {
        int mark = printedText().length();
        click("SysMacro_CtrlAltDel");
        waitForDevice(mark, "modifiers=LCtrl+LAlt+ keys=Delete");
    }

    @Test
    public void d_aUserMacroWrittenAndReadBackKeepsItsFields() throws Exception {
        ParseMarosXml pmx = (ParseMarosXml) ioc.getSingleBean("ParseMarosXml");
        MacroEntry me = userMacro("Hello", "17_18_72", "d72_u72");
        File file = new File("macros-test/exported.xml");
        List<MacroEntry> list = new ArrayList<>();
        list.add(me);
        pmx.doWriteMacroEntriesToXmlFile(list, file.getPath());
        MacroEntry back = pmx.parseFromLocalSystem(file.getPath()).get(0);
        assertEquals("Hello", back.getMacroName());
        assertEquals("17_18_72", back.getHotKey());
        assertEquals("d72_u72", back.getMacroSequence());
        assertEquals(me.getMacroId(), back.getMacroId());
        assertTrue(pmx.parseFromLocalSystem("macros-test/missing.xml").isEmpty());
    }

    @Test
    public void e_viewOneFloatsTheMenubarOverTheVideoAndViewTwoPutsItBack() throws Exception {
        JComponent menubar = (JComponent) ioc.getSingleBean("UiClMainMenubar");
        click("ViewStyle1");
        assertSame(ioc.getSingleBean("UiClVideoPanel"), menubar.getParent());
        click("ViewStyle2");
        assertNotSame(ioc.getSingleBean("UiClVideoPanel"), menubar.getParent());
        assertEquals("clview2Xml", session().clview);
    }

    @Test
    public void f_fullScreenIsLeftWithItsHotKey() throws Exception {
        javax.swing.JFrame frame = (javax.swing.JFrame) mainFrame;
        click("ShortcutScaleFullScreen");
        assertTrue(frame.isUndecorated());
        ctrlAlt(KeyEvent.VK_F4);
        SwingUtilities.invokeAndWait(() -> { });
        assertFalse(frame.isUndecorated());
        assertEquals("ScaleFullScale", session().getCurrentScale_prototypeName());
    }

    @Test
    public void g_aLookAndFeelRestylesTheExistingWindow() throws Exception {
        JComponent exit = (JComponent) item("UiClExitMenuItem");
        Class<?> before = exit.getUI().getClass();
        JMenu lafs = (JMenu) ioc.getSingleBean("UiClLookAndFeelMenu");
        for (int i = 0; i < lafs.getItemCount(); i++) {
            if (lafs.getItem(i).getText().equals("Nimbus")) {
                AbstractButton nimbus = lafs.getItem(i);
                SwingUtilities.invokeAndWait(nimbus::doClick);
            }
        }
        SwingUtilities.invokeAndWait(() -> { });
        assertNotSame(before, ((JComponent) item("UiClExitMenuItem")).getUI().getClass());
        assertTrue(exit.getUI().getClass().getName().contains("Synth"));
    }

    @Test
    public void h_audioSwitchedOnMakesTheDeviceSendSoundAndTheSliderSetsTheGain() throws Exception {
        int mark = printedText().length();
        click("UiClAudioSwitchMenuItem");
        javax.swing.JDialog volume = (javax.swing.JDialog) ioc.getSingleBean("VolumeDialog");
        AbstractButton onOff = null;
        JSlider slider = null;
        for (java.awt.Component c : volume.getContentPane().getComponents()) {
            if (c instanceof AbstractButton) {
                onOff = (AbstractButton) c;
            } else if (c instanceof JSlider) {
                slider = (JSlider) c;
            }
        }
        SwingUtilities.invokeAndWait(onOff::doClick);
        waitForDevice(mark, "cmd 9: audio on");
        waitForDevice(mark, "[stand-in sound]");
        AudioDealWithThread at = (AudioDealWithThread) ioc.getSingleBean("AudioDealWithThread");
        FloatControl gain = (FloatControl) at.getSdl().getControl(FloatControl.Type.MASTER_GAIN);
        float before = gain.getValue();
        JSlider s = slider;
        SwingUtilities.invokeAndWait(() -> s.setValue(3));
        assertTrue(gain.getValue() < before - 1);
        SwingUtilities.invokeAndWait(onOff::doClick);
        SwingUtilities.invokeAndWait(volume::dispose);
    }

    @Test
    public void i_captureToClipboardHoldsThePictureOfTheClick() throws Exception {
        java.awt.datatransfer.Clipboard clip = java.awt.Toolkit.getDefaultToolkit().getSystemClipboard();
        clip.setContents(new java.awt.datatransfer.StringSelection(""), null);
        click("UiClCaptureToClipboardMenuItem");
        waitFor("the capture", () -> clip.isDataFlavorAvailable(DataFlavor.imageFlavor));
        // the device sends newer pictures meanwhile, each with its own frame number
        Thread.sleep(1500);
        BufferedImage image = (BufferedImage) clip.getData(DataFlavor.imageFlavor);
        BufferedImage now = ((UiClVideoPanel) ioc.getSingleBean("UiClVideoPanel")).video();
        assertEquals(1024, image.getWidth());
        assertEquals(0x004080, image.getRGB(200, 400) & 0xF8F8F8);
        boolean same = true;
        for (int y = 0; y < image.getHeight() && same; y++) {
            for (int x = 0; x < image.getWidth() && same; x++) {
                same = image.getRGB(x, y) == now.getRGB(x, y);
            }
        }
        assertFalse("the clipboard holds the picture of the click, not a later one", same);
    }

    @Test
    public void j_runtimeInfoAsksTheDeviceForItsName() throws Exception {
        click("UiClRuntimeInfoMenuItem");
        waitFor("the device name", () -> "Device-7".equals(session().kvmDeviceName));
        for (java.awt.Window w : java.awt.Window.getWindows()) {
            if (w.getClass().getSimpleName().equals("RuntimeInfoUiService")) {
                SwingUtilities.invokeAndWait(w::dispose);
            }
        }
    }

    @Test
    public void k_theSessionIsAuditedWithTheUsersKeys() throws Exception {
        waitForDevice(0, "user record: user=alice kvm=127.0.0.1 port=1");
        waitForDevice(0, "keyboard record: modifiers=0x2 keys=A");
        waitForDevice(0, "video records: 1 (");
    }

    @Test
    public void l_virtualMediaReadsAnImageThroughTheNativeLibrary() throws Exception {
        VMManager.LoadVmDll();
        List<Integer> events = new ArrayList<>();
        VMManager vm = new VMManager(null) {
            @Override
            public void vmEventCallBack(int evtType) {
                synchronized (events) {
                    events.add(evtType);
                }
            }
        };
        DiskInfo[] disks = vm.getDiskList();
        assertNotNull(disks);
        File iso = new File("vm-test.iso");
        java.nio.file.Files.write(iso.toPath(), new byte[200000]);
        SessionParam p = new SessionParam();
        p.m_sDrivePath = "missing.iso";
        vm.startVmSession(p);
        p.m_sDrivePath = iso.getAbsolutePath();
        vm.startVmSession(p);
        waitFor("the image to be read", () -> vm.getRuntimeInfo().dataRead == 200000);
        RuntimeInfo info = vm.getRuntimeInfo();
        assertEquals(1, info.virtualMediaStatus);
        assertEquals(iso.getAbsolutePath(), info.realDrive);
        vm.startVmSession(p);
        vm.stopCurrentVmSession();
        assertEquals(0, vm.getRuntimeInfo().virtualMediaStatus);
        synchronized (events) {
            assertEquals(List.of(3, 0, 1), events);
        }
    }

    @Test
    public void m_theSettingsOfADeviceAreKeptForTheNextStart() throws Exception {
        ClSession s = session();
        s.clview = "clview1Xml";
        s.mouseModel = "relativeMouse";
        s.storeClientConfig();
        s.clview = "clview2Xml";
        s.mouseModel = "absoluteMouse";
        s.applyLocalClientConfig();
        assertEquals("clview1Xml", s.clview);
        assertEquals("relativeMouse", s.mouseModel);
        assertEquals("17_18_115", s.exitFullScreenHotKey.machineCanRead);
        s.clview = "clview2Xml";
    }

    @Test
    public void n_aUserMacroFromTheUserFileIsSentByItsItemAndItsHotKey() throws Exception {
        ParseMarosXml pmx = (ParseMarosXml) ioc.getSingleBean("ParseMarosXml");
        MacroEntry me = userMacro("Greet", "17_18_71", "d71_u71_d73_u73");
        List<MacroEntry> list = new ArrayList<>();
        list.add(me);
        pmx.doWriteMacroEntriesToXmlFile(list, MacrosManager.UserDefinedMacrosPathDir + MacrosManager.UserDefinedMacrosFileName);
        com.x.kvm.cl.action.ActionViewMenuItem avm = (com.x.kvm.cl.action.ActionViewMenuItem) ioc.getSingleBean("ActionViewMenuItem");
        SwingUtilities.invokeAndWait(() -> avm.doSwitchView(session().clview));
        JMenu keyboard = (JMenu) ioc.getSingleBean("UiClKeyboardMenu");
        AbstractButton greet = keyboard.getItem(keyboard.getItemCount() - 1);
        assertEquals("Send Greet", greet.getText());
        int mark = printedText().length();
        SwingUtilities.invokeAndWait(greet::doClick);
        waitForDevice(mark, "keys=I");
        mark = printedText().length();
        ctrlAlt(KeyEvent.VK_G);
        waitForDevice(mark, "keys=I");
    }

    @Test
    public void o_mouseSynchSendsItsMouseReport() throws Exception {
        int mark = printedText().length();
        click("UiClMouseSynchMenuItem");
        waitForDevice(mark, "HID mouse sync buttons=");
    }
}
