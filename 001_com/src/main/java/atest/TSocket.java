/*
 * Client for a KVM device's TCP command protocol. connectKvm opens the socket and its data
 * streams, and cmdTcpSend wraps each payload in a 12-byte header. DeviceLoginCmd and
 * RequestVideoCmd build their payloads, send them, then read a reply on the same connection.
 * connectKvm must run before any other call, because the socket and streams start out null.
 * Replies are read after a fixed 100 ms pause at fixed offsets: 12 header bytes, a status byte
 * where 0x55 means success, one skipped byte, then a 16-bit value.
 */
package atest;

import com.x.base.log.Log;
import com.x.kvm.cl.kvm.KvmSysConstance;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;

public class TSocket {

    /**
     * Replaced by every connectKvm call. It is null until the first call, so isConnectKvm and
     * closeTSocket need that call first.
     */
    private Socket socket;
    private DataOutputStream dout;
    private DataInputStream din;
    private String tIp;
    private int tPort;
    /**
     * Static, so it is shared by every TSocket. cmdTcpSend writes it into bytes 6-7 of each
     * header, and TestGetVSN sets it from DeviceLoginCmd's result.
     */
    public static short mgcNum = 0; // 用户登录KVM时，KVM 分配的一个标识号

    public TSocket(String tIp, int tPort) {
        this.tIp = tIp;
        this.tPort = tPort;
    }

    /**
     * Opens a new socket with a 1000 ms connect timeout and disables Nagle so small frames go out
     * at once. On an IOException it logs and returns false, and din/dout keep any earlier values.
     */
    public boolean connectKvm() {
        try {
            socket = new Socket();
            System.out.println("kvmIP=" + tIp + "  kvmPort=" + tPort);
            socket.connect(new InetSocketAddress(tIp, tPort), 1000);
            socket.setReuseAddress(true);
            socket.setSendBufferSize(4096);
            socket.setReceiveBufferSize(4096);
            socket.setTcpNoDelay(true);
            din = new DataInputStream(socket.getInputStream());
            dout = new DataOutputStream(socket.getOutputStream());
            return true;
        } catch (IOException ex) {
            Log.jcLog.error(ex.getMessage());
            return false;
        }
    }

    public boolean isConnectKvm() {
        // Socket.isConnected reports whether the socket ever connected; closing the socket does
        // not reset it.
        return socket.isConnected();
    }

    public boolean reConnectKvm() {
        // A closed Socket cannot be reused, so connectKvm builds a new Socket and new streams.
        closeTSocket();
        return connectKvm();
    }

    /**
     * 关 Tsocket
     */
    public void closeTSocket() {
        // An already closed socket is skipped, and close failures are ignored.
        if (!socket.isClosed()) {
            try {
                socket.close();
            } catch (IOException ex) {
            }
        }
    }

    /**
     * KVM设备， 账号登录的动作。
     */
    public short DeviceLoginCmd(String username, byte preemption, byte kvm_rights, String reviewIP) {
        // Returns 0 when not connected, when the reply status is not 0x55, or on any exception, so
        // 0 also means failure.
        if (!isConnectKvm()) {
            return 0;
        }
        // Payload layout, 40 bytes: 0-31 the user name, zero-padded, 32-35 reviewIP big-endian, 36
        // preemption, 37 kvm_rights, 38-39 zero. ByteBuffer.allocate starts zero-filled.
        ByteBuffer outputBufx = ByteBuffer.allocate(40);
        int index = 0;
        // An unresolvable reviewIP gives 0 from getIpInt, which leaves the IP bytes zero.
        int ip = getIpInt(reviewIP);
        // getBytes uses the platform default charset. Longer names are cut to MAX_USERNAME_LEN
        // bytes; for example, "demo" fills 4 bytes and the rest stay zero.
        byte[] account = username.getBytes();
        outputBufx.put(index, account, 0, Math.min(account.length, KvmSysConstance.MAX_USERNAME_LEN));
        index += KvmSysConstance.MAX_USERNAME_LEN;
        outputBufx.putInt(index, ip);
        index += 4;
        outputBufx.put(index, preemption);
        index += 1;
        outputBufx.put(index, kvm_rights);
        index += 1;
        outputBufx.put(index, (byte) 0);
        index += 1;
        outputBufx.put(index, (byte) 0);
        index += 1;
        // The absolute puts above never move the buffer position, so the relative get below copies
        // all 40 bytes from offset 0.
        byte pack[] = new byte[40];
        outputBufx.get(pack, 0, 40);
        // Sends a 52-byte frame (12 + 40) with command type 0x51. The reply read below runs
        // whatever cmdTcpSend returns.
        cmdTcpSend((byte) 0x51, pack, 40);
        pack = null;

        try {
            // No socket read timeout is set, so the reads below block until bytes arrive.
            Thread.sleep(100);
            // Skips a 12-byte reply header, the same size as the request header cmdTcpSend writes.
            din.skipBytes(12);
            byte isSuccess = din.readByte();
            System.out.println("user login reply :" + isSuccess);
            if (isSuccess != 0x55) {
                return 0;
            }
            din.skipBytes(1);
            // A big-endian signed short; TestGetVSN stores it in mgcNum.
            return din.readShort();
        } catch (Exception e) {
            Log.jcLog.error(e);
        }
        return 0;
    }

    /**
     * @param portid 通道号
     * @param auditIp 审计IP
     * @param auditPort 审计端口
     * @param auditMode 审计模式
     */
    public int RequestVideoCmd(byte portid, String auditIp, short auditPort, byte auditMode) {

        // The payload is 41 bytes: port id, the constant 3, 32 zero bytes, auditMode, the IP as an
        // int and the port as a short. pack is sized by index, so only those bytes of the 512-byte
        // buffer are sent.
        try {
            ByteBuffer outputBuf = ByteBuffer.allocate(512);
            int index = 0;
            outputBuf.put(index, portid);
            index += 1;
            outputBuf.put(index, (byte) 3);
            index += 1;
            // Writes explicit zeros over the zero-filled buffer and moves index forward by 32.
            for (int i = 0; i < 32; i++) {
                outputBuf.put(index, (byte) 0);
                index += 1;
            }
            outputBuf.put(index, auditMode);
            index += 1;
            outputBuf.putInt(index, getIpInt(auditIp));
            index += 4;
            outputBuf.putShort(index, auditPort);
            index += 2;
            byte[] pack = new byte[index];
            outputBuf.get(pack, 0, index);
            // Sends a 53-byte frame (12 + 41) with command type 0x12.
            cmdTcpSend((byte) 0x12, pack, pack.length);

            try {
                Thread.sleep(100);
                din.skipBytes(12);
                byte isSuccess = din.readByte();
                if (isSuccess != 0x55) {
                    return 0;
                }
                din.skipBytes(1);
                // readChar reads the two bytes as unsigned, so the result ranges from 0 to 65535;
                // for example, 0xFF 0xFF gives 65535.
                return din.readChar();
            } catch (InterruptedException ie) {
                Log.jcLog.error(ie);
            } catch (IOException e) {
                Log.jcLog.error(e);
            }

            // Reached after an interrupted sleep or an I/O failure while reading the reply.
            return 0;

        } catch (Exception e) {
            Log.jcLog.error(e.getMessage());
        }
        return 0;
    }

    /**
     * Writes one frame in this order: payload length as a big-endian int (the 12 header bytes are
     * not counted), bytes 0x05 and 1, mgcNum, the char '0' as two bytes, byte 1, cmdType, then len
     * payload bytes. For example, len 40 sends 52 bytes whose length field reads 40. Returns false
     * if not connected or on any exception.
     */
    public boolean cmdTcpSend(byte cmdType, byte cmddata[], int len) {
        if (!isConnectKvm()) {
            return false;
        }
        int index = 0;
        try {
            ByteBuffer outputBuf = ByteBuffer.allocate(12 + len);
            outputBuf.putInt(index, len);
            index += 4;
            outputBuf.put(index, (byte) 0x05);
            index += 1;
            outputBuf.put(index, (byte) 1);
            index += 1;
            outputBuf.putShort(index, mgcNum);
            index += 2;
            outputBuf.putChar(index, '0');
            index += 2;
            outputBuf.put(index, (byte) 1);
            index += 1;
            outputBuf.put(index, cmdType);
            index += 1;
            // A null cmddata still sends len zero bytes. A cmddata shorter than len throws, so the
            // method returns false.
            if (cmddata != null) {
                for (int i = 0; i < len; i++) {
                    outputBuf.put(index, cmddata[i]);
                    index += 1;
                }
            }
            byte[] pack = new byte[12 + len];
            outputBuf.get(pack, 0, 12 + len);
            dout.write(pack, 0, 12 + len);
            // The flush pushes the whole frame out before the caller starts reading the reply.
            dout.flush();
            outputBuf = null;
            pack = null;
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Resolves a literal address or host name, which may use DNS, then packs its first four
     * address bytes into an int. Unknown hosts are logged and give 0.
     */
    public int getIpInt(String ip) {
        int result = 0;
        try {
            InetAddress addr = InetAddress.getByName(ip);
            result = getIp(addr.getAddress(), 0);
        } catch (UnknownHostException e) {
            Log.jcLog.error(e);
        }
        return result;
    }

    /**
     * Packs four bytes from b[index] big-endian; masking with 0xff stops sign extension. For
     * example, bytes 1, 2, 3, -64 give 0x010203C0. b must hold at least index + 4 bytes.
     */
    public int getIp(byte[] b, int index) {
        int result = 0;
        result = (b[0 + index] & 0xff) << 24 | (b[1 + index] & 0xff) << 16 | (b[2 + index] & 0xff) << 8
                | b[3 + index] & 0xff;
        return result;
    }

    public Socket getSocket() {
        return socket;
    }

    public void setSocket(Socket socket) {
        this.socket = socket;
    }

    public DataOutputStream getDout() {
        return dout;
    }

    public void setDout(DataOutputStream dout) {
        this.dout = dout;
    }

    public DataInputStream getDin() {
        return din;
    }

    public void setDin(DataInputStream din) {
        this.din = din;
    }
}
