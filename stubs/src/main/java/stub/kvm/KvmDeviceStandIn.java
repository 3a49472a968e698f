package stub.kvm;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the KVM device (not rebuilt: a plain program that lets the client run here).
 * It listens on 127.0.0.1, tells the client's command and HID connections apart by their first
 * frame, answers the client's requests, and streams a picture of its own (its name, a frame
 * counter and the last keyboard and mouse report) a few times a second.
 *
 * Arguments (key=value, all optional): port=7803, res=4:1024x768 (index:WxH), modes=0x80 (share
 * modes offered), rights=0x0F, capacity=0x07, name=KVM-StandIn, target=Target-1, fps=4,
 * audit=&lt;port of an audit server on 127.0.0.1&gt;, auditMode=3, login=&lt;login port, e.g. 8441&gt;.
 * Console lines: "res &lt;index&gt; &lt;W&gt;x&lt;H&gt;", "occupy", "chief", "led &lt;bits: 1 num, 2 caps, 4 scroll&gt;",
 * "close" (video closed), "kill" (ended by the administrator).
 */
public class KvmDeviceStandIn {

    private static final int SYNC = 0xFCFDFEFF;
    private static final int PACKET = 16368;
    /** The user every session is logged in as (session info and share-users reply). */
    private static final String USER = "admin";

    private final Map<String, String> opts = new HashMap<>();
    private volatile int resIndex;
    private volatile int width;
    private volatile int height;
    private int modes;
    private int rights;
    private int capacity;
    private volatile String lastKeyboard = "-";
    private volatile String lastMouse = "-";
    private volatile boolean audioOn = false;
    private volatile boolean forceFrame = false;
    private long frameCounter = 0;
    private final int[] adjust = { 1312, 16, 50, 50, 50, 50, 50, 50, 4, 103, 30 };
    /** The resolution the adjust values belong to: the defaults to 1024x768 until a SET stores values. */
    private volatile int adjustRes = 4;
    /** The current client on the command connection. */
    private volatile Session session = null;
    /** Every client served on a command connection. */
    private final java.util.List<Session> sessions = new java.util.concurrent.CopyOnWriteArrayList<>();

    /** One client: its command connection and the identity it uses. */
    private class Session {
        final DataOutputStream out;
        volatile int channel = 0;
        volatile int vsn = 0;

        Session(DataOutputStream out) {
            this.out = out;
        }

        synchronized void send(int op, byte[] subHeader, byte[] payload) throws IOException {
            out.writeInt(SYNC);
            out.writeInt(payload.length);
            out.write(op);
            out.write(subHeader);
            out.write(payload);
            out.flush();
        }

        /** A cmd reply (op 0x15) or a cmd or trap (op 5, 6): chan, vsn, seq, rsv, cmd. */
        void sendCmd(int op, int cmd, byte[] payload) throws IOException {
            send(op, new byte[] { (byte) channel, (byte) (vsn >> 8), (byte) vsn, 0, 0, 0, (byte) cmd }, payload);
        }
    }

    public static void main(String[] args) throws Exception {
        new KvmDeviceStandIn(args).run();
    }

    KvmDeviceStandIn(String[] args) {
        for (String a : args) {
            String[] kv = a.split("=", 2);
            if (kv.length == 2) {
                opts.put(kv[0], kv[1]);
            }
        }
        setResolution(opts.getOrDefault("res", "4:1024x768").replace(':', ' ').split(" "));
        modes = Integer.decode(opts.getOrDefault("modes", "0x80"));
        rights = Integer.decode(opts.getOrDefault("rights", "0x0F"));
        capacity = Integer.decode(opts.getOrDefault("capacity", "0x07"));
    }

    private void setResolution(String[] indexAndSize) {
        resIndex = Integer.parseInt(indexAndSize[0]);
        String[] wh = indexAndSize[1].toLowerCase().split("x");
        width = Integer.parseInt(wh[0]);
        height = Integer.parseInt(wh[1]);
        forceFrame = true;
        System.out.println("resolution " + resIndex + " = " + width + "x" + height);
    }

    void run() throws Exception {
        int port = Integer.parseInt(opts.getOrDefault("port", "7803"));
        ServerSocket server = new ServerSocket(port, 10, InetAddress.getLoopbackAddress());
        System.out.println("KVM stand-in listening on 127.0.0.1:" + port);
        if (opts.containsKey("login")) {
            new LoginPort(Integer.parseInt(opts.get("login"))).start();
        }
        daemon(this::console);
        daemon(this::stream);
        daemon(this::audio);
        while (true) {
            Socket s = server.accept();
            s.setTcpNoDelay(true);
            daemon(() -> serve(s));
        }
    }

    static void daemon(Runnable r) {
        Thread t = new Thread(r);
        t.setDaemon(true);
        t.start();
    }

    private void serve(Socket socket) {
        Session own = null;
        try {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            DataOutputStream out = new DataOutputStream(socket.getOutputStream());
            while (true) {
                int len = in.readInt();
                int op = in.readUnsignedByte();
                byte[] sub = new byte[op == 0x05 ? 7 : op == 0x07 ? 9 : 10];
                in.readFully(sub);
                byte[] body = new byte[len];
                in.readFully(body);
                if (op == 0x05 && (sub[6] & 0xFF) == 7) {
                    // cmd 7 comes on the HID connection: reply there, without a sync word.
                    System.out.println("HID connection registered");
                    out.write(new byte[] { 0, 0, 0, 1, 0x15, sub[0], sub[1], sub[2], 0, 0, 0, 7, 0x55 });
                    out.flush();
                    continue;
                }
                // HID reports are only printed and drawn into the next picture here, whereas a
                // real KVM device passes keyboard and mouse input on to the target computer.
                if (op == 0x07) {
                    printHid(body);
                    continue;
                }
                if (null == own) {
                    own = new Session(out);
                    session = own;
                    sessions.add(own);
                    System.out.println("command connection from " + socket.getRemoteSocketAddress());
                    sendSessionInfo(own);
                }
                handle(own, op, sub, body);
            }
        } catch (IOException e) {
            System.out.println("connection closed: " + socket.getRemoteSocketAddress());
            audioOn = false;
        } finally {
            sessions.remove(own);
        }
    }

    private void handle(Session s, int op, byte[] sub, byte[] body) throws IOException {
        s.vsn = ((sub[op == 0x05 ? 1 : 0] & 0xFF) << 8) | (sub[op == 0x05 ? 2 : 1] & 0xFF);
        if (op == 0x02) {
            System.out.println("GET group " + body[1] + " -> " + java.util.Arrays.toString(adjust));
            ByteBuffer b = ByteBuffer.allocate(15);
            b.putShort((short) adjust[0]);
            for (int i = 1; i <= 8; i++) {
                b.put((byte) adjust[i]);
            }
            b.putShort((short) adjust[9]).putShort((short) adjust[10]).put((byte) adjustRes);
            s.send(0x12, new byte[] { sub[0], sub[1], 0, 0, 2, (byte) s.channel, 0, 0, 0, 0 }, b.array());
            return;
        }
        if (op == 0x01) {
            ByteBuffer b = ByteBuffer.wrap(body);
            int n = sub[6];
            ByteArrayOutputStream rsp = new ByteArrayOutputStream();
            for (int i = 0; i < n && b.remaining() >= 4; i++) {
                int plen = b.get();
                b.get();
                int id = b.get();
                b.get();
                int value = plen == 2 ? b.getShort() & 0xFFFF : b.get() & 0xFF;
                System.out.println("SET param " + id + " = " + value + (sub[8] == 1 ? " (stored)" : " (preview)"));
                if (sub[8] == 1) {
                    adjustRes = resIndex;
                }
                // SET values land in adjust and come back on the next GET, but render() never
                // reads adjust, so in this stub they change nothing in the picture, unlike a real
                // device, where they tune the video.
                if (id >= 1 && id <= 11) {
                    adjust[id - 1] = value;
                }
                rsp.write(new byte[] { (byte) plen, 0x0F, (byte) id, 0 }, 0, 4);
            }
            s.send(0x11, new byte[] { sub[0], sub[1], 0, 0, 2, (byte) s.channel, (byte) n }, rsp.toByteArray());
            return;
        }
        if (op != 0x05) {
            System.out.println("frame op " + op + " ignored");
            return;
        }
        int cmd = sub[6] & 0xFF;
        switch (cmd) {
        case 1:
            System.out.println("cmd 1: the user leaves");
            break;
        case 2:
            s.channel = body[0] == 0 ? 1 : body[0];
            System.out.println("cmd 2: video connect, target port " + body[0] + ", offering modes 0x" + Integer.toHexString(modes));
            s.sendCmd(0x15, 2, new byte[] { 0x55, 0, (byte) modes, 0, 0, (byte) s.channel, (byte) rights, (byte) capacity });
            break;
        case 3:
            int mode = body[0] & 0xFF;
            System.out.println("cmd 3: share mode " + mode + " chosen");
            s.sendCmd(0x15, 3, new byte[] { 0x55, 0, (byte) (mode == 4 ? 0x80 : mode), (byte) rights });
            break;
        case 4:
            // One status byte per channel, read at the session's channel - 1.
            byte[] ports = new byte[Math.max(16, s.channel)];
            java.util.Arrays.fill(ports, (byte) 0x04);
            s.sendCmd(0x15, 4, ports);
            break;
        case 5:
            // Auto adjust here changes no adjust value and only forces the next frame, unlike a
            // real device, which adjusts its video to the target's signal.
            System.out.println("cmd 5: auto adjust");
            forceFrame = true;
            break;
        case 6:
            System.out.println("cmd 6: full frame requested");
            forceFrame = true;
            break;
        case 9:
            audioOn = body[0] == 1;
            System.out.println("cmd 9: audio " + (audioOn ? "on" : "off"));
            break;
        case 11:
            s.sendCmd(0x15, 11, text("100Mbps/Full"));
            break;
        case 12:
            Session[] served = sessions.toArray(new Session[0]);
            ByteBuffer users = ByteBuffer.allocate(3 + served.length * 34);
            users.put(new byte[] { 0x55, 0, (byte) served.length });
            for (Session u : served) {
                users.putShort((short) u.vsn).put(java.util.Arrays.copyOf(USER.getBytes(), 32));
            }
            s.sendCmd(0x15, 12, users.array());
            break;
        case 14:
            s.sendCmd(0x15, 14, text(opts.getOrDefault("name", "KVM-StandIn")));
            break;
        default:
            System.out.println("cmd " + cmd + " " + java.util.Arrays.toString(body));
        }
    }

    private static byte[] text(String t) {
        byte[] b = t.getBytes(Charset.forName("GB2312"));
        byte[] r = new byte[b.length + 2];
        r[0] = 0x55;
        System.arraycopy(b, 0, r, 2, b.length);
        return r;
    }

    /** The session-info record (op 8), sent first; auditing only when asked for. */
    private void sendSessionInfo(Session s) throws IOException {
        ByteBuffer b = ByteBuffer.allocate(146);
        b.put(new byte[] { 0, 0, 1, 1 });
        b.put(java.util.Arrays.copyOf(USER.getBytes(), 32));
        b.put(new byte[32]);
        b.put(java.util.Arrays.copyOf("KVM0001".getBytes(), 13));
        b.put(java.util.Arrays.copyOf(opts.getOrDefault("target", "Target-1").getBytes(), 32));
        b.put(java.util.Arrays.copyOf("U".getBytes(), 13));
        b.put((byte) 1).put((byte) 1).putInt(1).put((byte) 0).put((byte) rights).putInt(0);
        boolean audit = opts.containsKey("audit");
        b.put((byte) (audit ? 1 : 0)).put((byte) Integer.parseInt(opts.getOrDefault("auditMode", "3")));
        b.put(InetAddress.getLoopbackAddress().getAddress());
        b.putShort((short) Integer.parseInt(opts.getOrDefault("audit", "0")));
        s.out.writeInt(SYNC);
        s.out.writeInt(144);
        s.out.write(8);
        s.out.write(b.array());
        s.out.flush();
    }

    private static final String[] KEYS = new String[256];

    static {
        for (int i = 0; i < 26; i++) {
            KEYS[4 + i] = String.valueOf((char) ('A' + i));
        }
        for (int i = 0; i < 9; i++) {
            KEYS[30 + i] = String.valueOf(i + 1);
        }
        KEYS[39] = "0";
        String[] named = { "Enter", "Esc", "Backspace", "Tab", "Space", "-", "=", "[", "]", "\\", "#", ";", "'", "`", ",", ".", "/", "CapsLock" };
        for (int i = 0; i < named.length; i++) {
            KEYS[40 + i] = named[i];
        }
        for (int i = 0; i < 12; i++) {
            KEYS[58 + i] = "F" + (i + 1);
        }
        String[] more = { "PrintScreen", "ScrollLock", "Pause", "Insert", "Home", "PageUp", "Delete", "End", "PageDown", "Right", "Left", "Down", "Up", "NumLock" };
        for (int i = 0; i < more.length; i++) {
            KEYS[70 + i] = more[i];
        }
    }

    /** Prints a HID report in readable form. */
    private void printHid(byte[] r) {
        if (r[0] == 0x03) {
            StringBuilder sb = new StringBuilder("keyboard modifiers=");
            String[] mods = { "LCtrl", "LShift", "LAlt", "LGui", "RCtrl", "RShift", "RAlt", "RGui" };
            for (int i = 0; i < 8; i++) {
                if ((r[1] & (1 << i)) != 0) {
                    sb.append(mods[i]).append('+');
                }
            }
            sb.append(" keys=");
            for (int i = 3; i < 9; i++) {
                int k = r[i] & 0xFF;
                if (k != 0) {
                    sb.append(null == KEYS[k] ? String.format("0x%02x", k) : KEYS[k]).append(' ');
                }
            }
            lastKeyboard = sb.toString().trim();
            System.out.println("HID " + lastKeyboard);
        } else {
            ByteBuffer b = ByteBuffer.wrap(r);
            int mode = b.get() & 0x0F;
            int buttons = b.get();
            int x = b.getShort();
            int y = b.getShort();
            int wheel = b.getShort();
            String[] modeNames = { "?", "relative", "absolute", "?", "sync", "relative-single" };
            lastMouse = String.format("mouse %s buttons=%s%s%s x=%d y=%d wheel=%d", mode < modeNames.length ? modeNames[mode] : "?",
                    (buttons & 1) != 0 ? "L" : "", (buttons & 2) != 0 ? "R" : "", (buttons & 4) != 0 ? "M" : "", x, y, wheel);
            System.out.println("HID " + lastMouse);
        }
        forceFrame = true;
    }

    /** Renders and streams the picture a few times a second. */
    private void stream() {
        long period = 1000 / Integer.parseInt(opts.getOrDefault("fps", "4"));
        while (true) {
            Session s = session;
            try {
                long next = System.currentTimeMillis() + period;
                while (!forceFrame && System.currentTimeMillis() < next) {
                    Thread.sleep(20);
                }
                forceFrame = false;
                s = session;
                if (null != s && s.channel != 0) {
                    sendFrame(s, FrameEncoder.encode(render()));
                }
            } catch (IOException e) {
                // a client that has gone; a newer one stays
                if (session == s) {
                    session = null;
                }
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private BufferedImage render() {
        BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(0, 64, 128));
        g.fillRect(0, 0, width, height);
        g.setColor(Color.WHITE);
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 36));
        g.drawString(opts.getOrDefault("name", "KVM-StandIn") + "  " + width + "x" + height, 40, 80);
        g.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 22));
        g.drawString("frame " + (++frameCounter), 40, 140);
        g.drawString(lastKeyboard, 40, 190);
        g.drawString(lastMouse, 40, 230);
        g.setColor(Color.ORANGE);
        g.drawRect(0, 0, width - 1, height - 1);
        g.dispose();
        return img;
    }

    private void sendFrame(Session s, byte[] data) throws IOException {
        for (int off = 0; off < data.length; off += PACKET) {
            int len = Math.min(PACKET, data.length - off);
            boolean head = off == 0;
            boolean end = off + len == data.length;
            int flag = head && end ? 3 : head ? 0 : end ? 2 : 1;
            byte[] sub = new byte[13];
            sub[1] = (byte) (0x80 | flag << 4);
            sub[2] = 0x40;
            sub[3] = 0x03;
            sub[4] = (byte) resIndex;
            s.send(0x03, sub, java.util.Arrays.copyOfRange(data, off, off + len));
        }
    }

    /** While audio is on: a 440 Hz tone, 8 kHz, 16-bit, stereo, big-endian, 248 bytes a packet. */
    private void audio() {
        long sample = 0;
        while (true) {
            try {
                Thread.sleep(31);
                Session s = session;
                if (!audioOn || null == s) {
                    continue;
                }
                for (int p = 0; p < 4; p++) {
                    ByteBuffer b = ByteBuffer.allocate(248);
                    while (b.hasRemaining()) {
                        short v = (short) (8000 * Math.sin(2 * Math.PI * 440 * sample++ / 8000));
                        b.putShort(v).putShort(v);
                    }
                    s.send(0x04, new byte[10], b.array());
                }
            } catch (IOException e) {
                audioOn = false;
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private void console() {
        BufferedReader r = new BufferedReader(new InputStreamReader(System.in));
        try {
            String line;
            while (null != (line = r.readLine())) {
                String[] w = line.trim().split("\\s+");
                Session s = session;
                try {
                    if (w[0].equals("res") && w.length == 3) {
                        setResolution(new String[] { w[1], w[2] });
                    } else if (null == s) {
                        System.out.println("no client connected");
                    } else if (w[0].equals("occupy")) {
                        s.sendCmd(0x06, 1, new byte[0]);
                    } else if (w[0].equals("chief")) {
                        s.sendCmd(0x06, 2, new byte[0]);
                    } else if (w[0].equals("led") && w.length == 2) {
                        s.sendCmd(0x06, 20, new byte[] { 0, Byte.parseByte(w[1]) });
                    } else if (w[0].equals("close")) {
                        s.sendCmd(0x06, 14, new byte[0]);
                    } else if (w[0].equals("kill")) {
                        s.sendCmd(0x05, 89, new byte[0]);
                    } else {
                        System.out.println("commands: res <index> <W>x<H> | occupy | chief | led <bits> | close | kill");
                    }
                } catch (IOException e) {
                    System.out.println("send failed: " + e.getMessage());
                }
            }
        } catch (IOException e) {
            // console closed
        }
    }

    /**
     * The login port (atest): each login 0x51 gets a new magic number; a video request 0x12 with a
     * magic number handed out gets a video serial computed from that magic and the channel, any
     * other is refused.
     */
    private class LoginPort extends Thread {
        private final int port;
        /** Magic numbers handed out; connections are served one at a time on this thread. */
        private final java.util.Set<Integer> magics = new java.util.HashSet<>();
        private int nextMagic = 0x1234;

        LoginPort(int port) {
            this.port = port;
            setDaemon(true);
        }

        @Override
        public void run() {
            try (ServerSocket server = new ServerSocket(port, 10, InetAddress.getLoopbackAddress())) {
                System.out.println("login port on 127.0.0.1:" + port);
                while (true) {
                    try (Socket c = server.accept()) {
                        DataInputStream in = new DataInputStream(c.getInputStream());
                        int len = in.readInt();
                        byte[] header = new byte[8];
                        in.readFully(header);
                        byte[] body = new byte[len];
                        in.readFully(body);
                        int cmd = header[7] & 0xFF;
                        int magic = ((header[2] & 0xFF) << 8) | (header[3] & 0xFF);
                        int status = 0x55;
                        int value;
                        // Only the account name is read from a login, so every login succeeds in
                        // this stub and gets a magic number, where a real device refuses a login
                        // whose credentials are wrong.
                        if (cmd == 0x51) {
                            int end = 0;
                            while (end < 32 && end < len && body[end] != 0) {
                                end++;
                            }
                            System.out.println("login port: account " + new String(body, 0, end));
                            value = nextMagic++ & 0xFFFF;
                            magics.add(value);
                        } else if (magics.contains(magic) && len > 0) {
                            value = (magic * 256 + (body[0] & 0xFF)) & 0xFFFF;
                        } else {
                            status = 0x56;
                            value = 0;
                        }
                        System.out.println("login port: cmd 0x" + Integer.toHexString(cmd) + ", magic 0x" + Integer.toHexString(magic)
                                + " -> " + (status == 0x55 ? "0x" + Integer.toHexString(value) : "refused"));
                        DataOutputStream out = new DataOutputStream(c.getOutputStream());
                        out.write(new byte[12]);
                        out.write(status);
                        out.write(0);
                        out.writeShort(value);
                        out.flush();
                    } catch (IOException e) {
                        System.out.println("login connection ended: " + e);
                    }
                }
            } catch (IOException e) {
                System.out.println("login port closed: " + e.getMessage());
            }
        }
    }
}
