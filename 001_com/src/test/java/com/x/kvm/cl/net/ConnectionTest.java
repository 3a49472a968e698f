package com.x.kvm.cl.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.AbstractButton;
import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

import com.x.app.ClientTest;
import com.x.base.ioc.Ioc;
import com.x.kvm.cl.kvm.SharedModeDialog;
import com.x.kvm.cl.model.ClSession;
import com.x.kvm.cl.model.I18n;
import com.x.kvm.cl.ui.component.UiClMainFrame;

/**
 * Connecting to the stand-in device: through the relay when the device cannot be reached
 * directly, the share-mode choice, and the login port of the atest programs.
 */
public class ConnectionTest {

    /**
     * Built once in startStandIns; each test takes its beans from this container.
     */
    private static Ioc ioc;

    @BeforeClass
    public static void startStandIns() throws Exception {
        // The dialog test compares English button labels, so the locale is set before any bean
        // exists.
        I18n.setLocale(Locale.US);
        // the device stand-in's console gets no lines here, and the test process keeps its own input
        System.setIn(new java.io.ByteArrayInputStream(new byte[0]));
        // Each main runs until the JVM exits, so each runs on a daemon thread; the device's login
        // port is set to 8441 and the relay is on 9531.
        daemon(() -> stub.kvm.KvmDeviceStandIn.main(new String[] { "login=8441" }));
        daemon(() -> stub.relay.RelayStandIn.main(new String[] { "port=9531", "reach=127.0.0.1" }));
        for (int port : new int[] { 7803, 8441, 9531 }) {
            waitForPort(port);
        }
        ioc = new Ioc();
        ioc.init();
    }

    /**
     * Makes up to 300 probe connections 100 ms apart, about 30 seconds in all, and returns at the
     * first one that connects.
     */
    private static void waitForPort(int port) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            try (java.net.Socket probe = new java.net.Socket("127.0.0.1", port)) {
                return;
            } catch (java.io.IOException notYet) {
                Thread.sleep(100);
            }
        }
        throw new AssertionError("nothing listens on " + port);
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

    @Test
    public void anUnreachableDeviceIsReachedThroughTheRelayElseLeftUnconnected() throws Exception {
        ClSession s = (ClSession) ioc.getSingleBean("ClSession");
        ClNetManager net = (ClNetManager) ioc.getSingleBean("ClNetManager");
        // the device listens on 127.0.0.1 only
        s.kvmIp = "127.0.0.2";
        // Nothing listens on 9532, so both the direct attempt and the relay attempt fail.
        s.proxyIp = "127.0.0.1";
        s.proxyPort = 9532;
        assertFalse(net.createConnectionsToKvm());
        assertFalse(net.commonSocket.isConnected());
        // The failed attempt is wound up and the break flag is cleared before the second try,
        // which uses the relay's real port.
        net.exitNotifyKvm();
        s.isConnectionBreak = false;
        s.proxyPort = 9531;
        assertTrue(net.createConnectionsToKvm());
        assertTrue(net.hidSocket.isConnected());
        // the device answers a video request that went through the relay
        byte[] cmd = { 0, 0, 0, 4, 5, 0, 0, 1, 0, 0, 0, 2, 1, 0, 0, 0 };
        net.commonSocket.write(cmd, 0, cmd.length);
        while (net.commonSocket.readInt() != 0xFCFDFEFF) {
            // the session-info record comes first
        }
        // After the first marker come one int and 147 skipped bytes. The next marker must follow
        // right after them, so the skip must match the size of the first record.
        net.commonSocket.readInt();
        net.commonSocket.skipBytes(1 + 146);
        assertEquals(0xFCFDFEFF, net.commonSocket.readInt());
        net.commonSocket.readInt();
        // The second record's first byte must be 0x15.
        assertEquals(0x15, net.commonSocket.readByte());
        net.closeConnections();
        assertTrue(net.commonSocket.isClosed());
    }

    @Test
    public void theShareModeDialogOffersTheDevicesModesAndStoresTheChoice() throws Exception {
        ClSession s = (ClSession) ioc.getSingleBean("ClSession");
        UiClMainFrame mf = (UiClMainFrame) ioc.getSingleBean("UiClMainFrame");
        // One-element arrays let lambdas that run on the event thread hand their results to the
        // test thread once invokeAndWait returns.
        SharedModeDialog[] dialog = new SharedModeDialog[1];
        SwingUtilities.invokeAndWait(() -> {
            dialog[0] = new SharedModeDialog(mf, ioc);
            dialog[0].showSharedDialog(0x05);
        });
        List<JRadioButton> modes = new ArrayList<>();
        AbstractButton[] ok = new AbstractButton[1];
        collect(dialog[0].getContentPane(), modes, ok);
        // With 0x05 the dialog offers exactly two modes, and picking the second one stores
        // videoMode 1.
        assertEquals(2, modes.size());
        assertEquals("Take over", modes.get(0).getText());
        assertEquals("View only", modes.get(1).getText());
        SwingUtilities.invokeAndWait(() -> {
            modes.get(1).setSelected(true);
            ok[0].doClick();
        });
        assertEquals(1, s.videoMode);
        assertFalse(dialog[0].isVisible());
        // closing the window takes the default, the first mode offered
        SwingUtilities.invokeAndWait(() -> dialog[0].showSharedDialog(0x06));
        SwingUtilities.invokeAndWait(() -> dialog[0].dispatchEvent(new java.awt.event.WindowEvent(dialog[0], java.awt.event.WindowEvent.WINDOW_CLOSING)));
        assertEquals(2, s.videoMode);
    }

    /**
     * Searches depth-first. JRadioButton is itself an AbstractButton, so it is checked first. The
     * last other button found becomes ok[0], and buttons are not searched inside.
     */
    private static void collect(Container c, List<JRadioButton> modes, AbstractButton[] ok) {
        for (Component child : c.getComponents()) {
            if (child instanceof JRadioButton) {
                modes.add((JRadioButton) child);
            } else if (child instanceof AbstractButton) {
                ok[0] = (AbstractButton) child;
            } else if (child instanceof Container) {
                collect((Container) child, modes, ok);
            }
        }
    }

    @Test
    public void theAtestProgramStartsTheClientWithTheSerialItsLoginWasGiven() throws Exception {
        // the serial is computed from the login's magic number and the channel
        assertNotEquals(atest.TestGetVSN.getVsn("127.0.0.1", (byte) 1), atest.TestGetVSN.getVsn("127.0.0.1", (byte) 17));
        System.setProperty("kvm.ip", "127.0.0.1");
        System.setProperty("kvm.proxyIp", "127.0.0.1");
        System.setProperty("kvm.proxyPort", "9531");
        // Standard output is captured so the printed serial can be matched, and the finally block
        // restores it even if main throws.
        PrintStream console = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            atest.TestMain.main(new String[0]);
        } finally {
            System.setOut(console);
            // the atest program chose its own language
            I18n.setLocale(Locale.US);
        }
        Matcher serial = Pattern.compile(">>>>>>>>>>>>>>videoSN=(\\d+)").matcher(printed.toString());
        assertTrue(printed.toString(), serial.find());
        // the login names its account
        assertTrue(printed.toString(), printed.toString().contains("login port: account demo"));
        // The client started by atest has its own Ioc, found through its main window, separate
        // from the static one.
        Ioc client = (Ioc) ClientTest.field(ClientTest.window("UiClMainFrame"), "ioc");
        ClSession s = (ClSession) client.getSingleBean("ClSession");
        assertEquals(Integer.parseInt(serial.group(1)), s.videoSN);
        ClientTest.stop(client);
    }

    @Test
    public void aMissingRelayAnswerIsACommandError() throws Exception {
        // a server that is not a relay answers with something else than the create-channel reply
        ClSocket sc = (ClSocket) ioc.getPrototypeBean("ClSocket");
        sc.connectToTarget("127.0.0.1", 7803);
        byte[] notARelayRequest = { 0, 0, 0, 0, 0x05, 0, 0, 1, 0, 0, 0, 4 };
        sc.write(notARelayRequest, 0, notARelayRequest.length);
        try {
            // The constructor reads the server's answer from sc, and it must reject an answer that
            // is not the create-channel reply.
            new com.x.kvm.cl.proxy.CommandRspCreateProxyChannel(sc);
            throw new AssertionError("no CommandException");
        } catch (com.x.kvm.cl.proxy.CommandException expected) {
            // the answer is not the create-channel reply
        } finally {
            // Runs on both paths, so the socket is closed even when the assertion fails.
            sc.close();
        }
    }
}
