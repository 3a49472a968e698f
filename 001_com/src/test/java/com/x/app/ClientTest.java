/*
 * Starts the whole client once through Launcher, against a KVM device server and an audit server
 * run on daemon threads in this process. The tests then drive the client through its menu items,
 * beans and key environment. Everything printed to System.out is copied into one buffer, and each
 * test checks the device lines printed after a mark it takes before acting. Tests run in name
 * order on one client, so the view, scale, focus and macro files left by one test carry into the
 * next. System.in is a pipe through which the tests type device console commands.
 */
package com.x.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.sound.sampled.FloatControl;
import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JSlider;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.bit.vm.DiskInfo;
import com.bit.vm.VMMainFrame;
import com.bit.vm.VMManager;
import com.x.base.ioc.Ioc;
import com.x.kvm.cl.action.ActionAppGlobal;
import com.x.kvm.cl.action.ActionViewMainFrame;
import com.x.kvm.cl.action.ActionViewMenuItem;
import com.x.kvm.cl.action.svs.MacrosManager;
import com.x.kvm.cl.action.svs.MouseStyleUiService;
import com.x.kvm.cl.model.ClSession;
import com.x.kvm.cl.model.MacroEntry;
import com.x.kvm.cl.model.ParseMarosXml;
import com.x.kvm.cl.model.XmlViewHelper;
import com.x.kvm.cl.nativesys.NativeSystemKeyEnvironment;
import com.x.kvm.cl.nativesys.keyboard.KeyboardStates;
import com.x.kvm.cl.net.ClNetManager;
import com.x.kvm.cl.thread.AudioDealWithThread;
import com.x.kvm.cl.thread.TimedTaskDealWithThread;
import com.x.kvm.cl.ui.component.UiClVideoPanel;

/**
 * The client started by its Launcher against the stand-in KVM device and audit server (stubs/),
 * driven through its own menu items and input environment. The device prints what it receives;
 * the tests read that output.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ClientTest {

    /**
     * Every byte printed since startup; it is written from many threads, so all access locks on
     * the buffer itself.
     */
    private static final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    /**
     * Connected to the pipe installed as System.in, so lines written here are what the device's
     * console reads.
     */
    private static final PipedOutputStream deviceConsole = new PipedOutputStream();
    private static Ioc ioc;
    private static Frame mainFrame;

    /**
     * Runs once before all tests: the servers start first, then the client, and the setup waits
     * until the first picture shows.
     */
    @BeforeClass
    public static void startClientAgainstStandIns() throws Exception {
        // a new user: no settings kept from an earlier run
        new File("kvmclient/ports/127.0.0.1_1.properties").delete();
        // The real console is kept, so output still shows while it is recorded.
        PrintStream console = System.out;
        // Autoflush is on; each byte is appended under the lock and then passed on to the real
        // console.
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                synchronized (printed) {
                    printed.write(b);
                }
                console.write(b);
            }
        }, true));
        // the device stand-in's console reads the lines the tests type, and the test process keeps its own input
        System.setIn(new PipedInputStream(deviceConsole));
        // The audit server listens on 3729, and the device is given the same port in its audit
        // argument.
        daemon(() -> stub.audit.AuditServerStandIn.main(new String[] { "port=3729" }));
        daemon(() -> stub.kvm.KvmDeviceStandIn.main(new String[] { "audit=3729", "name=Device-7" }));
        // Both servers print a listening line when ready, and the client starts only after both
        // lines appear.
        waitFor("the stand-ins to listen", () -> printedText().contains("KVM stand-in listening") && printedText().contains("audit stand-in listening"));
        Launcher.main(new String[] { "kvmIP=127.0.0.1", "targetPort=1", "videoSn=1", "proxyServerIp=127.0.0.1",
                "proxyServerPort=9", "userName=alice", "i18n_lan=en", "i18n_country=US" });
        // window blocks until a showing frame of that class exists, up to the 30-second limit of
        // waitFor.
        mainFrame = (Frame) window("UiClMainFrame");
        // The frame's private ioc field gives the tests the same container the client uses.
        ioc = (Ioc) field(mainFrame, "ioc");
        waitFor("the device's picture", () -> {
            BufferedImage video = ((UiClVideoPanel) ioc.getSingleBean("UiClVideoPanel")).video();
            // Masking with 0xF8F8F8 keeps the top five bits of each channel, so channel values up
            // to 7 above the expected ones still match.
            return null != video && video.getWidth() == 1024 && (video.getRGB(200, 400) & 0xF8F8F8) == 0x004080;
        });
    }

    @AfterClass
    public static void stopTheClient() throws Exception {
        stop(ioc);
    }

    /** What Exit stops, without ending the process: the connections, the threads, the windows. */
    public static void stop(Ioc ioc) throws Exception {
        ClNetManager net = (ClNetManager) ioc.getSingleBean("ClNetManager");
        net.exitNotifyKvm();
        net.closeConnections();
        ((ActionAppGlobal) ioc.getSingleBean("ActionAppGlobal")).exitAllThread();
        ((TimedTaskDealWithThread) ioc.getSingleBean("TimedTaskDealWithThread")).shutdownCmd();
        for (Window w : Window.getWindows()) {
            SwingUtilities.invokeAndWait(w::dispose);
        }
    }

    /**
     * Like Runnable, but allowed to throw checked exceptions.
     */
    interface Action {
        void run() throws Exception;
    }

    /**
     * Daemon threads let the JVM end while the servers still block; a failure is printed, not
     * rethrown, so it does not fail a test by itself.
     */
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

    /**
     * Copies the buffer under its lock, since other threads keep printing.
     */
    private static String printedText() {
        synchronized (printed) {
            return printed.toString();
        }
    }

    /**
     * Polls every 100 ms for up to 30000 ms. The condition is checked before the deadline, so one
     * that is already true returns at once, and an exception thrown by the condition ends the
     * wait.
     */
    static void waitFor(String what, Callable<Boolean> done) throws Exception {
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
        // Only text after mark counts, so a matching line from an earlier test cannot end the
        // wait.
        waitFor("the device to print " + line, () -> printedText().substring(mark).contains(line));
    }

    private static void typeOnDeviceConsole(String line) throws Exception {
        // The newline ends the line for the device's console reader.
        deviceConsole.write((line + "\n").getBytes());
        deviceConsole.flush();
    }

    /**
     * Singleton beans come straight from ioc; every other name resolves to the object built for
     * the current view, so the result follows view switches.
     */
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
        // Clicked synchronously on the event thread; a click that opens a modal dialog would block
        // here, which is why some tests use invokeLater instead.
        SwingUtilities.invokeAndWait(b::doClick);
    }

    private static void key(int id, int code, int modifiers) throws Exception {
        NativeSystemKeyEnvironment env = (NativeSystemKeyEnvironment) ioc.getSingleBean("NativeSystemKeyEnvironment");
        // Events go straight into the key environment's dispatchKeyEvent with no key char and skip
        // the focus manager, so the tests steer focus only through the isMainFrameGainedFocus
        // flag.
        SwingUtilities.invokeAndWait(() -> env.dispatchKeyEvent(new KeyEvent(mainFrame, id, System.currentTimeMillis(), modifiers, code, KeyEvent.CHAR_UNDEFINED)));
    }

    /** Dialogs of earlier tests may have taken the focus. */
    private static void focusTheWindow() {
        ((NativeSystemKeyEnvironment) ioc.getSingleBean("NativeSystemKeyEnvironment")).isMainFrameGainedFocus = true;
    }

    /** Ctrl+Alt+key as the hot keys are typed: the key is released while Ctrl and Alt are held. */
    private static void ctrlAlt(int code) throws Exception {
        focusTheWindow();
        // Each event carries the modifiers held at that moment: Alt's press already has Ctrl down,
        // and after the key's release Alt goes up first, then Ctrl with no modifiers left.
        int both = InputEvent.CTRL_DOWN_MASK | InputEvent.ALT_DOWN_MASK;
        key(KeyEvent.KEY_PRESSED, KeyEvent.VK_CONTROL, InputEvent.CTRL_DOWN_MASK);
        key(KeyEvent.KEY_PRESSED, KeyEvent.VK_ALT, both);
        key(KeyEvent.KEY_PRESSED, code, both);
        key(KeyEvent.KEY_RELEASED, code, both);
        key(KeyEvent.KEY_RELEASED, KeyEvent.VK_ALT, InputEvent.CTRL_DOWN_MASK);
        key(KeyEvent.KEY_RELEASED, KeyEvent.VK_CONTROL, 0);
    }

    /**
     * Each call makes a new prototype entry; createAndSetMacroId runs last, after name, hot key,
     * sequence and type are set.
     */
    private static MacroEntry userMacro(String name, String hotKey, String sequence) {
        MacroEntry me = (MacroEntry) ioc.getPrototypeBean("MacroEntry");
        me.setMacroName(name);
        me.setHotKey(hotKey);
        me.setMacroSequence(sequence);
        me.setMacroType(MacroEntry.UserDefined);
        me.createAndSetMacroId();
        return me;
    }

    @Test
    public void a_startsInViewTwoWithTheDevicesTargetInTheTitle() {
        // The client starts in view two, with the title naming the device's target and English
        // texts from the en_US arguments.
        assertEquals("clview2Xml", session().clview);
        assertTrue(mainFrame instanceof JFrame);
        assertTrue(((JFrame) mainFrame).getTitle().contains("Target:Target-1"));
        assertEquals("Exit", ((AbstractButton) item("UiClExitMenuItem")).getText());
    }

    @Test
    public void b_typedKeysReachTheDeviceAsHidReportsOnlyWhileTheWindowHasFocus() throws Exception {
        NativeSystemKeyEnvironment env = (NativeSystemKeyEnvironment) ioc.getSingleBean("NativeSystemKeyEnvironment");
        // Without focus, the Q typed next must never reach the device.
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
        // Enter is typed last, so once it shows, the earlier keys have been handled.
        waitForDevice(mark, "keys=Enter");
        String got = printedText().substring(mark);
        // Shift appears as the LShift modifier of the report that carries A.
        assertTrue(got, got.contains("HID keyboard modifiers=LShift+ keys=A"));
        // The comma must arrive as a comma, not under the code Java uses for it.
        assertTrue(got, got.contains("keys=,"));
        assertFalse(got, got.contains("keys=Q"));
        // a key held when the window loses the focus is still released at the device
        key(KeyEvent.KEY_PRESSED, KeyEvent.VK_CONTROL, InputEvent.CTRL_DOWN_MASK);
        // Waits until the device shows Ctrl held before the focus goes away.
        waitForDevice(mark, "modifiers=LCtrl+ keys=");
        env.isMainFrameGainedFocus = false;
        mark = printedText().length();
        key(KeyEvent.KEY_RELEASED, KeyEvent.VK_CONTROL, 0);
        waitForDevice(mark, "HID keyboard modifiers= keys=");
        // Focus is restored for the tests that follow.
        env.isMainFrameGainedFocus = true;
    }

    @Test
    public void ba_theTargetsLockKeysAreKeptWhenTheFocusLeavesAndComesBack() throws Exception {
        NativeSystemKeyEnvironment env = (NativeSystemKeyEnvironment) ioc.getSingleBean("NativeSystemKeyEnvironment");
        ActionViewMainFrame frame = (ActionViewMainFrame) ioc.getSingleBean("ActionViewMainFrame");
        KeyboardStates caps = new KeyboardStates();
        // LED_CAPS_LOCK is 0x02, so only isCapsLockOn is set.
        caps.updateStates(KeyboardStates.LED_CAPS_LOCK);
        // as the device's LED message sets them while the window has the focus
        session().targetKeyStates.updateStates(KeyboardStates.LED_CAPS_LOCK);
        env.setKeyboardStates(caps);
        // Losing and regaining focus on the event thread, as a window switch would, must keep both
        // copies of the lock-key states.
        SwingUtilities.invokeAndWait(() -> {
            frame.windowLostFocus(null);
            frame.windowGainedFocus(null);
        });
        // Both copies must still read CapsLock on, and the focus flag must be set again.
        assertTrue(session().targetKeyStates.isCapsLockOn);
        assertTrue(env.getKeyboardStates().isCapsLockOn);
        assertTrue(env.isMainFrameGainedFocus);
    }

    @Test
    public void bb_heldKeysLeaveTheReportAsTheyAreReleased() throws Exception {
        focusTheWindow();
        // Six keys fill the report; releasing A must leave the other five in order.
        int[] six = { KeyEvent.VK_A, KeyEvent.VK_B, KeyEvent.VK_C, KeyEvent.VK_D, KeyEvent.VK_E, KeyEvent.VK_F };
        int mark = printedText().length();
        for (int code : six) {
            key(KeyEvent.KEY_PRESSED, code, 0);
        }
        key(KeyEvent.KEY_RELEASED, KeyEvent.VK_A, 0);
        // The keys= prefix and the newline pin the whole list, so a report that still holds A does
        // not match.
        waitForDevice(mark, "keys=B C D E F\n");
        mark = printedText().length();
        for (int code : six) {
            key(KeyEvent.KEY_RELEASED, code, 0);
        }
        waitForDevice(mark, "keys=F\n");
        // Searching from the last single-key report means the empty report counts only if it comes
        // after that report.
        waitForDevice(printedText().indexOf("keys=F\n", mark), "modifiers= keys=\n");
        // a key whose release was lost is cleared at the next press and frees its slot
        key(KeyEvent.KEY_PRESSED, KeyEvent.VK_A, 0);
        key(KeyEvent.KEY_PRESSED, KeyEvent.VK_B, 0);
        // The map is keyed by byte; the expected report B C D E F G shows this entry is A's, now
        // marked released although no release was sent.
        session().cppKeyStateMap.put((byte) 0x04, false);
        mark = printedText().length();
        for (int code : new int[] { KeyEvent.VK_C, KeyEvent.VK_D, KeyEvent.VK_E, KeyEvent.VK_F, KeyEvent.VK_G }) {
            key(KeyEvent.KEY_PRESSED, code, 0);
        }
        // With A's slot free, G joins the other five to make six keys.
        waitForDevice(mark, "keys=B C D E F G\n");
        mark = printedText().length();
        for (int code : new int[] { KeyEvent.VK_B, KeyEvent.VK_C, KeyEvent.VK_D, KeyEvent.VK_E, KeyEvent.VK_F, KeyEvent.VK_G }) {
            key(KeyEvent.KEY_RELEASED, code, 0);
        }
        waitForDevice(mark, "keys=G\n");
        waitForDevice(printedText().indexOf("keys=G\n", mark), "modifiers= keys=\n");
    }

    @Test
    public void c_aFixedMacroArrivesAsItsKeySequence() throws Exception {
        int mark = printedText().length();
        click("SysMacro_CtrlAltDel");
        // The fixed macro must arrive as one report with both left modifiers and Delete.
        waitForDevice(mark, "modifiers=LCtrl+LAlt+ keys=Delete");
    }

    @Test
    public void e_viewOneFloatsTheMenubarOverTheVideoAndViewTwoPutsItBack() throws Exception {
        JComponent menubar = (JComponent) ioc.getSingleBean("UiClMainMenubar");
        // In view one the menubar sits on the video panel; view two moves it elsewhere.
        click("ViewStyle1");
        assertSame(ioc.getSingleBean("UiClVideoPanel"), menubar.getParent());
        click("ViewStyle2");
        assertNotSame(ioc.getSingleBean("UiClVideoPanel"), menubar.getParent());
        assertEquals("clview2Xml", session().clview);
        // choosing the active view again keeps its check mark
        click("ViewStyle2");
        assertTrue(((AbstractButton) item("ViewStyle2")).isSelected());
        assertFalse(((AbstractButton) item("ViewStyle1")).isSelected());
    }

    @Test
    public void f_fullScreenIsLeftWithItsHotKey() throws Exception {
        JFrame frame = (JFrame) mainFrame;
        // Full screen shows as an undecorated frame.
        click("ShortcutScaleFullScreen");
        assertTrue(frame.isUndecorated());
        // Ctrl+Alt+F4 is the exit hot key, stored as 17_18_115 as test m checks.
        ctrlAlt(KeyEvent.VK_F4);
        // Waiting on an empty task lets the events queued before it run first.
        SwingUtilities.invokeAndWait(() -> { });
        assertFalse(frame.isUndecorated());
        // Leaving full screen returns to the ScaleFullScale scale.
        assertEquals("ScaleFullScale", session().getCurrentScale_prototypeName());
        // the hot key's Alt release, coming while the frame is rebuilt, reaches no window
        click("ShortcutScaleFullScreen");
        focusTheWindow();
        int both = InputEvent.CTRL_DOWN_MASK | InputEvent.ALT_DOWN_MASK;
        key(KeyEvent.KEY_PRESSED, KeyEvent.VK_CONTROL, InputEvent.CTRL_DOWN_MASK);
        key(KeyEvent.KEY_PRESSED, KeyEvent.VK_ALT, both);
        key(KeyEvent.KEY_PRESSED, KeyEvent.VK_F4, both);
        key(KeyEvent.KEY_RELEASED, KeyEvent.VK_F4, both);
        // Ctrl is released while Alt is still held, and Alt's own release is never sent, yet the
        // next A must still arrive with no modifiers.
        key(KeyEvent.KEY_RELEASED, KeyEvent.VK_CONTROL, InputEvent.ALT_DOWN_MASK);
        SwingUtilities.invokeAndWait(() -> { });
        assertFalse(frame.isUndecorated());
        focusTheWindow();
        int mark = printedText().length();
        key(KeyEvent.KEY_PRESSED, KeyEvent.VK_A, 0);
        key(KeyEvent.KEY_RELEASED, KeyEvent.VK_A, 0);
        // Waits for the A report first, then checks that its modifiers field is empty.
        waitForDevice(mark, "keys=A\n");
        assertTrue(printedText().substring(mark), printedText().substring(mark).contains("modifiers= keys=A\n"));
        // The empty report after A shows that the key is not left held.
        waitForDevice(printedText().indexOf("keys=A\n", mark), "modifiers= keys=\n");
    }

    @Test
    public void g_aLookAndFeelRestylesTheExistingWindow() throws Exception {
        JComponent exit = (JComponent) item("UiClExitMenuItem");
        Class<?> before = exit.getUI().getClass();
        JMenu lafs = (JMenu) ioc.getSingleBean("UiClLookAndFeelMenu");
        // Every item named Nimbus is clicked; if there is none, nothing changes and the assertions
        // below fail.
        for (int i = 0; i < lafs.getItemCount(); i++) {
            if (lafs.getItem(i).getText().equals("Nimbus")) {
                AbstractButton nimbus = lafs.getItem(i);
                SwingUtilities.invokeAndWait(nimbus::doClick);
            }
        }
        SwingUtilities.invokeAndWait(() -> { });
        assertNotSame(before, ((JComponent) item("UiClExitMenuItem")).getUI().getClass());
        // Nimbus is built on Synth, so the menu item's UI class name contains Synth.
        assertTrue(exit.getUI().getClass().getName().contains("Synth"));
    }

    @Test
    public void h_audioSwitchedOnMakesTheDeviceSendSoundAndTheSliderSetsTheGain() throws Exception {
        int mark = printedText().length();
        click("UiClAudioSwitchMenuItem");
        JDialog volume = (JDialog) ioc.getSingleBean("VolumeDialog");
        AbstractButton onOff = null;
        JSlider slider = null;
        // The last button and the last slider of the content pane are taken as the switch and the
        // volume.
        for (Component c : volume.getContentPane().getComponents()) {
            if (c instanceof AbstractButton) {
                onOff = (AbstractButton) c;
            } else if (c instanceof JSlider) {
                slider = (JSlider) c;
            }
        }
        // The switch turns audio on.
        SwingUtilities.invokeAndWait(onOff::doClick);
        // The device prints the audio command, then its sound line.
        waitForDevice(mark, "cmd 9: audio on");
        waitForDevice(mark, "[stand-in sound]");
        AudioDealWithThread at = (AudioDealWithThread) ioc.getSingleBean("AudioDealWithThread");
        FloatControl gain = (FloatControl) at.getSdl().getControl(FloatControl.Type.MASTER_GAIN);
        float before = gain.getValue();
        JSlider s = slider;
        SwingUtilities.invokeAndWait(() -> s.setValue(3));
        // Setting the slider to 3 must lower the master gain by more than 1 from its earlier
        // value.
        assertTrue(gain.getValue() < before - 1);
        // Clicking again turns audio off before the dialog closes.
        SwingUtilities.invokeAndWait(onOff::doClick);
        SwingUtilities.invokeAndWait(volume::dispose);
    }

    @Test
    public void i_captureToClipboardHoldsThePictureOfTheClick() throws Exception {
        Clipboard clip = Toolkit.getDefaultToolkit().getSystemClipboard();
        // An empty text selection clears any earlier image, so the image flavour appears only
        // after this capture.
        clip.setContents(new StringSelection(""), null);
        click("UiClCaptureToClipboardMenuItem");
        // The picture is taken at the click; the clipboard is read only after the pause.
        waitFor("the capture", () -> clip.isDataFlavorAvailable(DataFlavor.imageFlavor));
        // the device sends newer pictures meanwhile, each with its own frame number
        Thread.sleep(1500);
        BufferedImage image = (BufferedImage) clip.getData(DataFlavor.imageFlavor);
        BufferedImage now = ((UiClVideoPanel) ioc.getSingleBean("UiClVideoPanel")).video();
        assertEquals(1024, image.getWidth());
        assertEquals(0x004080, image.getRGB(200, 400) & 0xF8F8F8);
        int w = image.getWidth();
        int h = image.getHeight();
        // The pixels must differ from the current picture, which the device has replaced during
        // the pause.
        assertFalse("the clipboard holds the picture of the click, not a later one",
                java.util.Arrays.equals(image.getRGB(0, 0, w, h, null, 0, w), now.getRGB(0, 0, w, h, null, 0, w)));
    }

    @Test
    public void ia_captureToFileInAFolderWithADotTakesTheFiltersExtension() throws Exception {
        // The dot in the folder name checks that the extension goes on the file name and is not
        // taken from the folder part of the path.
        File folder = new File("capture.d").getAbsoluteFile();
        folder.mkdirs();
        File saved = new File(folder, "shot.jpg");
        saved.delete();
        // invokeLater, because the file chooser dialog is modal and would block a synchronous
        // click.
        SwingUtilities.invokeLater(((AbstractButton) item("UiClCaptureToFileMenuItem"))::doClick);
        // The chooser is taken as the first component of the dialog's content pane.
        JFileChooser chooser = (JFileChooser) ((JDialog) window("JDialog")).getContentPane().getComponent(0);
        SwingUtilities.invokeAndWait(() -> {
            // Approving shot, with no extension, inside capture.d should save shot.jpg.
            chooser.setSelectedFile(new File(folder, "shot"));
            chooser.approveSelection();
        });
        // Waits for a non-empty file that ImageIO can decode, since the save may still be in
        // progress.
        waitFor("the saved picture", () -> saved.length() > 0 && null != javax.imageio.ImageIO.read(saved));
        assertEquals(1024, javax.imageio.ImageIO.read(saved).getWidth());
    }

    @Test
    public void j_runtimeInfoShowsTheDevicesNameAndTheFrameRate() throws Exception {
        click("UiClRuntimeInfoMenuItem");
        Window info = window("RuntimeInfoUiService");
        // Polled until the dialog's labels include the name the device was started with.
        waitFor("the device name in the dialog", () -> labels(info).contains("Device-7"));
        List<String> shown = new ArrayList<>();
        // the dialog's timer rebuilds the rows on the event thread
        SwingUtilities.invokeAndWait(() -> shown.addAll(labels(info)));
        // The value is the label right after the Frame rate label.
        String rate = shown.get(shown.indexOf("Frame rate") + 1);
        // about four pictures a second, the rate kept times 100 shown with two decimals
        assertTrue(rate, rate.matches("\\d+\\.\\d\\d"));
        SwingUtilities.invokeAndWait(info::dispose);
    }

    @Test
    public void k_theSessionIsAuditedWithTheUsersKeys() throws Exception {
        // Mark 0 searches all output since startup, since the user record is made at login.
        waitForDevice(0, "user record: user=alice kvm=127.0.0.1 port=1");
        focusTheWindow();
        int mark = printedText().length();
        key(KeyEvent.KEY_PRESSED, KeyEvent.VK_K, 0);
        key(KeyEvent.KEY_RELEASED, KeyEvent.VK_K, 0);
        // Typed keys are recorded as well, with the modifiers in hex and the key name.
        waitForDevice(mark, "keyboard record: modifiers=0x0 keys=K");
        waitForDevice(0, "video records: 1 (");
    }

    @Test
    public void l_virtualMediaOpensOnceFromItsItemAndConnectsAChosenImage() throws Exception {
        click("UiClVirtualMideaMenuItem");
        VMMainFrame vm = (VMMainFrame) ioc.getSingleBean("VMMainFrame");
        VMManager manager = (VMManager) field(vm, "vmManager");
        // The window is hidden, so the second click must show the same window with the same
        // manager, not build a new one.
        SwingUtilities.invokeAndWait(() -> vm.setVisible(false));
        click("UiClVirtualMideaMenuItem");
        assertTrue(vm.isVisible());
        assertSame(manager, field(vm, "vmManager"));
        int listed = 0;
        for (String list : new String[] { "removableDiskListComboBox", "hardDiskListComboBox", "localCdOrDVDListComboBox" }) {
            listed += ((JComboBox<?>) field(vm, list)).getItemCount();
        }
        int drives = 0;
        // Counts the drives of type 2, 3 or 5 in the manager's list; the three combo boxes
        // together must list exactly that many.
        for (DiskInfo d : manager.getDiskList()) {
            drives += d.m_nDriveType == 2 || d.m_nDriveType == 3 || d.m_nDriveType == 5 ? 1 : 0;
        }
        assertEquals(drives, listed);
        File iso = new File("vm-test.iso").getAbsoluteFile();
        // A file of 200000 zero bytes; the wait below needs all of it to be read.
        Files.write(iso.toPath(), new byte[200000]);
        SwingUtilities.invokeAndWait(() -> {
            vm.vmFileChooserCallBack(iso);
            ((AbstractButton) field(vm, "isoRadio")).doClick();
            ((AbstractButton) field(vm, "connectButton")).doClick();
        });
        waitFor("the image to be read", () -> manager.getRuntimeInfo().dataRead == 200000);
        assertEquals(iso.getPath(), manager.getRuntimeInfo().realDrive);
        // Closes this window before a second one starts.
        SwingUtilities.invokeAndWait(vm::exitVm);
        // started on its own, the window sets itself up from its own container
        javax.swing.LookAndFeel laf = UIManager.getLookAndFeel();
        VMMainFrame.main(new String[0]);
        // The new window is any showing VMMainFrame other than the first one, and it is disposed
        // once found.
        waitFor("the window of its own", () -> {
            for (Window w : Window.getWindows()) {
                if (w instanceof VMMainFrame && w != vm && w.isShowing()) {
                    w.dispose();
                    return true;
                }
            }
            return false;
        });
        UIManager.setLookAndFeel(laf);
    }

    @Test
    public void m_theSettingsOfADeviceAreKeptForTheNextStart() throws Exception {
        ClSession s = session();
        s.clview = "clview1Xml";
        s.mouseModel = "relativeMouse";
        // The settings are stored, then overwritten in memory; applyLocalClientConfig must bring
        // the stored values back.
        s.storeClientConfig();
        s.clview = "clview2Xml";
        s.mouseModel = "absoluteMouse";
        s.applyLocalClientConfig();
        assertEquals("clview1Xml", s.clview);
        assertEquals("relativeMouse", s.mouseModel);
        // The exit hot key reads 17_18_115: Ctrl (17), Alt (18) and F4 (115) in CppKeyEvent's
        // codes.
        assertEquals("17_18_115", s.exitFullScreenHotKey.machineCanRead);
        // a file of an older version without the view and the mouse mode keeps them
        com.x.base.util.FileHelper.storeToPropertiesFile(java.util.Collections.singletonMap("isLogToFile", "false"), s.kvmLocPortConfigFile());
        s.applyLocalClientConfig();
        assertEquals("clview1Xml", s.clview);
        assertEquals("relativeMouse", s.mouseModel);
        // The view is set back for later tests, in memory only.
        s.clview = "clview2Xml";
    }

    @Test
    public void n_aUserMacroFromTheUserFileIsSentByItsItemAndItsHotKey() throws Exception {
        ParseMarosXml pmx = (ParseMarosXml) ioc.getSingleBean("ParseMarosXml");
        // CONTROL (17) as the macro dialog offers it
        MacroEntry me = userMacro("Greet", "17_18_71", "d17_d66_u66_u17");
        List<MacroEntry> list = new ArrayList<>();
        list.add(me);
        pmx.doWriteMacroEntriesToXmlFile(list, MacrosManager.UserDefinedMacrosPathDir + MacrosManager.UserDefinedMacrosFileName);
        ActionViewMenuItem avm = (ActionViewMenuItem) ioc.getSingleBean("ActionViewMenuItem");
        // Switching to the view already shown rebuilds it, after which the Keyboard menu ends with
        // the new macro.
        SwingUtilities.invokeAndWait(() -> avm.doSwitchView(session().clview));
        JMenu keyboard = (JMenu) ioc.getSingleBean("UiClKeyboardMenu");
        // The user macros are the last items of the Keyboard menu.
        AbstractButton greet = keyboard.getItem(keyboard.getItemCount() - 1);
        assertEquals("Send Greet", greet.getText());
        int mark = printedText().length();
        SwingUtilities.invokeAndWait(greet::doClick);
        waitForDevice(mark, "modifiers=LCtrl+ keys=B");
        mark = printedText().length();
        // Sends the same macro through its hot key, Ctrl+Alt+G.
        ctrlAlt(KeyEvent.VK_G);
        waitForDevice(mark, "keys=B");
    }

    @Test
    public void o_mouseSynchSendsItsMouseReport() throws Exception {
        int mark = printedText().length();
        click("UiClMouseSynchMenuItem");
        // Mouse sync must send a mouse report; the buttons field is not checked.
        waitForDevice(mark, "HID mouse sync buttons=");
    }

    @Test
    public void oa_cancelInTheMouseStyleDialogKeepsTheCursorConfirmedBefore() throws Exception {
        MouseStyleUiService ms = (MouseStyleUiService) ioc.getSingleBean("MouseStyleUiService");
        @SuppressWarnings("rawtypes")
        JList list = (JList) field(ms, "cursorList");
        // A cursor other than the current one, so the change can be seen.
        int chosen = session().currentCursor == 3 ? 4 : 3;
        click("UiClMouseStyleMenuItem");
        SwingUtilities.invokeAndWait(() -> {
            // as the list paints the row the user selects
            list.setSelectedIndex(chosen);
            list.getCellRenderer().getListCellRendererComponent(list, list.getModel().getElementAt(chosen), chosen, true, false);
            ((AbstractButton) field(ms, "applyBt")).doClick();
            ((AbstractButton) field(ms, "confirmBt")).doClick();
        });
        // Confirm keeps the chosen cursor; Cancel in a newly opened dialog must not undo it.
        assertEquals(chosen, session().currentCursor);
        click("UiClMouseStyleMenuItem");
        SwingUtilities.invokeAndWait(((AbstractButton) field(ms, "cancelBt"))::doClick);
        assertEquals(chosen, session().currentCursor);
    }

    @Test
    public void ob_extraButtonsAndAReleaseOutsideTheViewLeaveNoButtonHeld() throws Exception {
        Component panel = (Component) ioc.getSingleBean("UiClVideoPanel");
        int mark = printedText().length();
        SwingUtilities.invokeAndWait(() -> {
            long now = System.currentTimeMillis();
            // back and forward report buttons 4 and 5, which the device's report has no bits for
            panel.dispatchEvent(new MouseEvent(panel, MouseEvent.MOUSE_PRESSED, now, 0, 50, 50, 1, false, 4));
            panel.dispatchEvent(new MouseEvent(panel, MouseEvent.MOUSE_RELEASED, now, 0, 50, 50, 1, false, 4));
            // pressed in the view, released outside it before any drag
            panel.dispatchEvent(new MouseEvent(panel, MouseEvent.MOUSE_PRESSED, now, InputEvent.BUTTON1_DOWN_MASK, 50, 50, 1, false, MouseEvent.BUTTON1));
            // Released at (-40, -40), outside the panel, with no drag in between.
            panel.dispatchEvent(new MouseEvent(panel, MouseEvent.MOUSE_RELEASED, now, 0, -40, -40, 1, false, MouseEvent.BUTTON1));
        });
        // The left button must show as pressed, and a later report with no buttons must follow.
        waitForDevice(mark, "buttons=L ");
        String pressed = printedText().substring(mark);
        // Counting from the pressed report means the empty report counts only if it comes after
        // it.
        waitForDevice(mark + pressed.indexOf("buttons=L "), "buttons= ");
    }

    @Test
    public void p_importReplacesTheUserMacroOfTheSameNameAndAddsTheOthers() throws Exception {
        ParseMarosXml pmx = (ParseMarosXml) ioc.getSingleBean("ParseMarosXml");
        List<MacroEntry> list = new ArrayList<>();
        // The user file first holds Swap, which sends A (65).
        list.add(userMacro("Swap", "undefined", "d65_u65"));
        pmx.doWriteMacroEntriesToXmlFile(list, MacrosManager.UserDefinedMacrosPathDir + MacrosManager.UserDefinedMacrosFileName);
        ActionViewMenuItem avm = (ActionViewMenuItem) ioc.getSingleBean("ActionViewMenuItem");
        SwingUtilities.invokeAndWait(() -> avm.doSwitchView(session().clview));
        list.clear();
        // The imported Swap sends B (66) and Other sends H (72), so clicking Swap shows which
        // version won.
        list.add(userMacro("Swap", "undefined", "d66_u66"));
        list.add(userMacro("Other", "undefined", "d72_u72"));
        // The import file lives under macros-test and is read back as the dialog's input.
        pmx.doWriteMacroEntriesToXmlFile(list, "macros-test/import.xml");
        List<MacroEntry> imported = pmx.parseFromLocalSystem("macros-test/import.xml");
        MacrosManager mm = (MacrosManager) ioc.getSingleBean("MacrosManager");
        // Shown later because the dialog is modal; press also clicks OK later, which lets the
        // clash dialog open.
        SwingUtilities.invokeLater(() -> mm.showShowMacrosUiService(imported));
        press(window("ShowMacrosUiService"), "OK");
        // Replace is the first choice for the clash
        Window check = window("CheckMacrosUiService");
        press(check, "OK");
        waitFor("the clash to be decided", () -> !check.isShowing());
        SwingUtilities.invokeAndWait(() -> { });
        JMenu keyboard = (JMenu) ioc.getSingleBean("UiClKeyboardMenu");
        // Other is added last, and the replaced Swap sits just before it.
        assertEquals("Send Other", keyboard.getItem(keyboard.getItemCount() - 1).getText());
        AbstractButton swap = keyboard.getItem(keyboard.getItemCount() - 2);
        assertEquals("Send Swap", swap.getText());
        int mark = printedText().length();
        SwingUtilities.invokeAndWait(swap::doClick);
        // B instead of A shows that the imported Swap replaced the earlier one.
        waitForDevice(mark, "keys=B");
    }

    @Test
    public void pa_aMacroFileThatCannotBeWrittenIsReportedAndTheDialogsStayOpen() throws Exception {
        ParseMarosXml pmx = (ParseMarosXml) ioc.getSingleBean("ParseMarosXml");
        MacrosManager mm = (MacrosManager) ioc.getSingleBean("MacrosManager");
        List<MacroEntry> list = new ArrayList<>();
        list.add(userMacro("Third", "undefined", "d73_u73"));
        pmx.doWriteMacroEntriesToXmlFile(list, "macros-test/import.xml");
        List<MacroEntry> imported = pmx.parseFromLocalSystem("macros-test/import.xml");
        File file = new File(MacrosManager.UserDefinedMacrosPathDir + MacrosManager.UserDefinedMacrosFileName);
        File kept = new File(file.getPath() + ".kept");
        // The user macro file is moved aside so that a folder can take its path.
        assertTrue(file.renameTo(kept));
        // a folder where the file should be cannot be written as a file
        assertTrue(file.mkdir());
        try {
            SwingUtilities.invokeLater(() -> mm.showShowMacrosUiService(imported));
            // The import dialog's OK tries to save to the blocked path and must report the
            // failure.
            aFailedSaveIsReportedAndTheDialogStaysOpen(window("ShowMacrosUiService"), "OK");
            // The manage dialog's Save must fail in the same way.
            SwingUtilities.invokeLater(() -> mm.showManageMacrosUiService(mm.macroEntries));
            aFailedSaveIsReportedAndTheDialogStaysOpen(window("ManageMacrosUiService"), "Save");
        } finally {
            file.delete();
            kept.renameTo(file);
        }
    }

    /** Saves in the dialog, closes the error that follows, and cancels the dialog, still open. */
    private static void aFailedSaveIsReportedAndTheDialogStaysOpen(Window dialog, String save) throws Exception {
        press(dialog, save);
        // The error is a plain JDialog, found by its class name.
        Window error = window("JDialog");
        assertTrue(labels((Container) error).toString(), labels((Container) error).contains("The macros could not be saved"));
        // Closing the error must leave the macro dialog open; the dialog is then cancelled.
        press(error, "OK");
        waitFor("the error to be closed", () -> !error.isShowing());
        assertTrue(dialog.isShowing());
        press(dialog, "Cancel");
        waitFor("the dialog to close", () -> !dialog.isShowing());
    }

    @Test
    public void q_aFixedScaleSizesTheVideoAndTheFrameAndAutoKeepsTheDevicesAspect() throws Exception {
        // Fixed 800x600 sizes the video panel exactly, and the frame to the panel plus its border.
        click("FixedScale800X600");
        // The frame's extra width and height around the video come from the view helper.
        Dimension border = ((XmlViewHelper) ioc.getSingleBean("XmlViewHelper")).dFrame();
        SwingUtilities.invokeAndWait(() -> { });
        assertEquals(new Dimension(800, 600), ((Component) ioc.getSingleBean("UiClVideoPanel")).getSize());
        assertEquals(new Dimension(800 + border.width, 600 + border.height), mainFrame.getSize());
        click("ScaleAutoScale");
        SwingUtilities.invokeAndWait(() -> { });
        Dimension auto = mainFrame.getSize();
        // Auto scale keeps the 1024 by 768 aspect to within one pixel of height: for width 1040,
        // only height 780 passes, since 1040 times 768 and 780 times 1024 are both 798720, while
        // height 779 is off by exactly 1024.
        assertTrue(auto.toString(), Math.abs(auto.width * 768 - auto.height * 1024) < 1024);
    }

    @Test
    public void r_hidingTheShortcutBarTakesItOutAndTheFrameRefitsByItsHeight() throws Exception {
        // Fixed 800 by 600 again, so the frame height is set before the bar is hidden.
        click("FixedScale800X600");
        Component bar = (Component) ioc.getSingleBean("UiClShortcutsMenubar");
        int shown = mainFrame.getHeight();
        // The menu item toggles the bar, so the second click below shows it again.
        click("UiClEnableShortcutsMenubarMenuItem");
        SwingUtilities.invokeAndWait(() -> { });
        // Once hidden, the bar is moved above the top edge and the frame shrinks by the bar's
        // height.
        assertTrue(bar.getY() + bar.getHeight() < 0);
        assertEquals(shown - bar.getHeight(), mainFrame.getHeight());
        click("UiClEnableShortcutsMenubarMenuItem");
        SwingUtilities.invokeAndWait(() -> { });
        // Shown again, the bar sits right under the main menubar and the frame gets its height
        // back.
        assertEquals(((Component) ioc.getSingleBean("UiClMainMenubar")).getHeight(), bar.getY());
        assertEquals(shown, mainFrame.getHeight());
    }

    @Test
    public void s_refreshReachesTheDeviceAndASavedAdjustIsStoredThere() throws Exception {
        int mark = printedText().length();
        click("UiClRefreshVideoMenuItem");
        waitForDevice(mark, "cmd 6: full frame requested");
        // the dialog shows the values the device answers with
        session().s_pixelclk = -1;
        // a modal dialog: clicked later
        SwingUtilities.invokeLater(((AbstractButton) item("UiClManuVideoAdjustMenuItem"))::doClick);
        Window adjust = window("ManualVideoAdjustDialog");
        // Setting -1 above lets this wait tell the device's answer, 1312, from any earlier value.
        waitFor("the device's values", () -> session().s_pixelclk == 1312);
        JSlider contrastRed = (JSlider) field(adjust, "sliderContrastRed");
        // Raising red contrast by 7 sends the value as a preview; Confirm sends it again to be
        // stored.
        SwingUtilities.invokeAndWait(() -> contrastRed.setValue(contrastRed.getValue() + 7));
        int value = contrastRed.getValue();
        // The value read back after setting is the one the device must print.
        waitForDevice(mark, "SET param 6 = " + value + " (preview)");
        SwingUtilities.invokeAndWait(((AbstractButton) field(adjust, "buttonConfirm"))::doClick);
        waitForDevice(mark, "SET param 6 = " + value + " (stored)");
    }

    @Test
    public void t_theStatusBarShowsTheDevicesResolutionAndLockKeys() throws Exception {
        // A console command to the device for resolution 800x600, which the status bar must show.
        typeOnDeviceConsole("res 2 800x600");
        JLabel status = (JLabel) item("msg_long");
        waitFor("the new size in the status bar", () -> "Screen size 800x600".equals(status.getText()));
        focusTheWindow();
        // LED byte 3 sets bits 0 and 1, NumLock and CapsLock in KeyboardStates, while ScrollLock,
        // bit 2, stays off.
        typeOnDeviceConsole("led 3");
        JLabel num = (JLabel) item("msg_KeyState1");
        JLabel caps = (JLabel) item("msg_KeyState2");
        waitFor("NumLock and CapsLock lit", () -> num.isEnabled() && caps.isEnabled());
        assertFalse(((JLabel) item("msg_KeyState3")).isEnabled());
    }

    @Test
    public void u_aNewResolutionGetsItsDefaultVideoParameters() throws Exception {
        int mark = printedText().length();
        typeOnDeviceConsole("res 36 1440x900");
        // The new 1440x900 resolution must bring its default parameters to the device, here param
        // 1 at 1904 and param 8 at 60.
        waitForDevice(mark, "SET param 1 = 1904 (preview)");
        waitForDevice(mark, "SET param 8 = 60 (preview)");
        // Back to 1024x768, so the device's picture size is restored.
        typeOnDeviceConsole("res 4 1024x768");
        JLabel status = (JLabel) item("msg_long");
        waitFor("the size back in the status bar", () -> "Screen size 1024x768".equals(status.getText()));
    }

    /** The visible window of the class, once it shows. */
    public static Window window(String simpleName) throws Exception {
        // A one-element array lets the lambda keep the match; once found, later polls keep it.
        Window[] found = new Window[1];
        waitFor(simpleName, () -> {
            for (Window w : Window.getWindows()) {
                // If several showing windows share the name, the last one listed by getWindows is
                // taken.
                if (w.getClass().getSimpleName().equals(simpleName) && w.isShowing()) {
                    found[0] = w;
                }
            }
            return null != found[0];
        });
        return found[0];
    }

    /** Clicks the window's button later, as a modal dialog may follow. */
    private static void press(Container c, String text) {
        // Searches depth first and clicks every matching button, each one later on the event
        // thread, so this returns before any click runs.
        for (Component child : c.getComponents()) {
            if (child instanceof AbstractButton && text.equals(((AbstractButton) child).getText())) {
                SwingUtilities.invokeLater(((AbstractButton) child)::doClick);
            } else if (child instanceof Container) {
                press((Container) child, text);
            }
        }
    }

    private static List<String> labels(Container c) {
        List<String> texts = new ArrayList<>();
        for (Component child : c.getComponents()) {
            // Labels are checked before containers, so a JLabel's own children are not searched.
            if (child instanceof JLabel) {
                texts.add(((JLabel) child).getText());
            } else if (child instanceof Container) {
                texts.addAll(labels((Container) child));
            }
        }
        return texts;
    }

    public static Object field(Object o, String name) {
        try {
            // Only fields declared in the object's own class are found, not inherited ones; any
            // reflection failure becomes an AssertionError.
            Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
