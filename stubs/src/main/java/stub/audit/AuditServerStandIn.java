package stub.audit;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;

/**
 * Stand-in for the audit server: it answers the client's audit-channel request (granted, or
 * refused with refuse=true) and prints each record it receives by type: session and user
 * records with the user name, keyboard records with their keys, and counts of video records.
 *
 * Arguments (key=value): port=3728, refuse=false.
 */
public class AuditServerStandIn {

    private static final int SYNC = 0xFCFDFEFF;

    public static void main(String[] args) throws IOException {
        int port = 3728;
        boolean refuse = false;
        for (String a : args) {
            if (a.startsWith("port=")) {
                port = Integer.parseInt(a.substring(5));
            } else if (a.startsWith("refuse=")) {
                refuse = Boolean.parseBoolean(a.substring(7));
            }
        }
        ServerSocket server = new ServerSocket(port, 10, InetAddress.getLoopbackAddress());
        System.out.println("audit stand-in listening on 127.0.0.1:" + port + (refuse ? ", refusing channels" : ""));
        while (true) {
            try (Socket s = server.accept()) {
                serve(s, refuse);
            } catch (IOException e) {
                System.out.println("audit connection ended: " + e.getMessage());
            }
        }
    }

    private static void serve(Socket s, boolean refuse) throws IOException {
        DataInputStream in = new DataInputStream(s.getInputStream());
        DataOutputStream out = new DataOutputStream(s.getOutputStream());
        long videoRecords = 0;
        long videoBytes = 0;
        while (true) {
            if (in.readInt() != SYNC) {
                System.out.println("lost the sync word");
                return;
            }
            int len = in.readInt();
            int op = in.readUnsignedByte();
            if (op == 0xF1) {
                int type = in.readUnsignedByte();
                if (type == 0x01) {
                    System.out.println("audit channel requested: " + (refuse ? "refused" : "granted"));
                    out.writeInt(SYNC);
                    out.writeInt(1);
                    out.write(0xF1);
                    out.write(0x02);
                    out.write(refuse ? 0 : 1);
                    out.flush();
                    if (refuse) {
                        return;
                    }
                } else {
                    byte[] b = new byte[len];
                    in.readFully(b);
                    Charset cs = Charset.defaultCharset();
                    System.out.println("user record: user=" + text(b, 0, 64, cs) + " kvm=" + text(b, 64, 40, cs) + " port=" + b[104]
                            + " domain=" + text(b, 105, 64, cs));
                }
            } else if (op == 0x08) {
                byte[] b = new byte[146];
                in.readFully(b);
                System.out.println("session record: user=" + text(b, 4, 32, Charset.defaultCharset()) + " state=" + b[3]);
            } else if (op == 0x07) {
                byte[] b = new byte[15 + len];
                in.readFully(b);
                System.out.println("keyboard record: modifiers=0x" + Integer.toHexString(b[16] & 0xFF) + " keys=" + keys(b, 18));
            } else if (op == 0x03) {
                // In this stub, video records are only counted and their bytes are dropped without
                // decoding, unlike the audit side that the client's encoder serves, which reads
                // the frames back as pictures.
                byte[] b = new byte[14 + len];
                in.readFully(b);
                videoRecords++;
                videoBytes += len;
                if (b[0] == 1 || videoRecords % 50 == 1) {
                    System.out.println("video records: " + videoRecords + " (" + videoBytes + " bytes)" + (b[0] == 1 ? ", full frame" : ""));
                }
            } else {
                System.out.println("unknown record op 0x" + Integer.toHexString(op) + ", " + len + " bytes");
                in.skipBytes(len);
            }
        }
    }

    private static String text(byte[] b, int off, int len, Charset cs) {
        return new String(b, off, len, cs).trim();
    }

    /** HID usage codes 4..29 are A..Z, 30..39 are 1..0; others in hex. */
    private static String keys(byte[] b, int off) {
        StringBuilder sb = new StringBuilder();
        for (int i = off; i < off + 6 && i < b.length; i++) {
            int k = b[i] & 0xFF;
            if (k >= 4 && k <= 29) {
                sb.append((char) ('A' + k - 4)).append(' ');
            } else if (k >= 30 && k <= 39) {
                sb.append((k - 29) % 10).append(' ');
            } else if (k != 0) {
                sb.append(String.format("0x%02x ", k));
            }
        }
        return sb.toString().trim();
    }
}
