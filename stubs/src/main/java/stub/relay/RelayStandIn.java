package stub.relay;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the relay (proxy) server: it reads a create-channel request, connects to the
 * target, answers with the result code (1 ok, 2 target not reachable) and then copies bytes
 * both ways.
 *
 * Arguments (key=value): port=9527; reach=&lt;address&gt; connects to this local address instead
 * of the one asked for, so one machine can show the relay path.
 */
public class RelayStandIn {

    private static final int SYNC = 0xFCFDFEFF;

    public static void main(String[] args) throws IOException {
        int port = 9527;
        String reach = null;
        for (String a : args) {
            if (a.startsWith("port=")) {
                port = Integer.parseInt(a.substring(5));
            } else if (a.startsWith("reach=")) {
                reach = a.substring(6);
            }
        }
        ServerSocket server = new ServerSocket(port, 10, InetAddress.getLoopbackAddress());
        System.out.println("relay stand-in listening on 127.0.0.1:" + port + (null == reach ? "" : ", reaching targets at " + reach));
        while (true) {
            Socket client = server.accept();
            final String to = reach;
            new Thread(() -> serve(client, to)).start();
        }
    }

    private static void serve(Socket client, String reach) {
        try {
            DataInputStream in = new DataInputStream(client.getInputStream());
            DataOutputStream out = new DataOutputStream(client.getOutputStream());
            if (in.readInt() != SYNC) {
                System.out.println("not a relay request");
                client.close();
                return;
            }
            in.readInt();
            in.readByte();
            in.readByte();
            byte[] ip = new byte[in.readInt()];
            in.readFully(ip);
            String host = new String(ip, StandardCharsets.UTF_8);
            int targetPort = in.readInt();
            Socket target = new Socket();
            byte rsp = 1;
            try {
                target.connect(new InetSocketAddress(null == reach ? host : reach, targetPort), 3000);
            } catch (IOException e) {
                rsp = 2;
            }
            System.out.println("channel to " + host + ":" + targetPort + (null == reach ? "" : " via " + reach) + (rsp == 1 ? " open" : " failed"));
            out.writeInt(SYNC);
            out.writeInt(1);
            out.write(0xF5);
            out.write(0x04);
            out.write(rsp);
            out.flush();
            if (rsp != 1) {
                client.close();
                return;
            }
            Thread back = new Thread(() -> copy(target, client));
            back.start();
            copy(client, target);
            back.join();
            client.close();
            target.close();
        } catch (IOException | InterruptedException e) {
            System.out.println("relay connection ended: " + e.getMessage());
        }
    }

    private static void copy(Socket from, Socket to) {
        try {
            InputStream in = from.getInputStream();
            OutputStream out = to.getOutputStream();
            byte[] buf = new byte[16384];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
                out.flush();
            }
        } catch (IOException e) {
            // one side closed
        } finally {
            // The other direction may still carry its last bytes; both sockets close in serve.
            try {
                to.shutdownOutput();
            } catch (IOException e) {
                // already closed
            }
        }
    }
}
