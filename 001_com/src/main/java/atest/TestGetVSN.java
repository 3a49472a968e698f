/*
 * Gets a video serial number from a KVM device with TSocket. It logs in on port 8441, keeps the
 * login result in TSocket.mgcNum, reconnects, then requests video; 0 means failure.
 */
package atest;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

public class TestGetVSN {

    public static int getVsn(String _kvmIP, byte _tPort) {
        String kvmIP = _kvmIP.trim();
        int kvmPort = 8441;
        String reviewIP = "0.0.0.0";
        String auditIP = "192.168.1.58";
        short auditPort = 3728;
        byte tPort = _tPort;
        int vdsn = 0;
        TSocket au = new TSocket(kvmIP, kvmPort);
        try {
            au.connectKvm();
            //登陆
            TSocket.mgcNum = au.DeviceLoginCmd("demo", (byte) 255, (byte) 255, reviewIP);
            // mgcNum survives the reconnect, so the video request header carries the login result.
            // A failed login leaves 0 there.
            au.reConnectKvm();
            //获取VideoSN
            vdsn = au.RequestVideoCmd(tPort, auditIP, auditPort, (byte) 0);
            System.out.println(">>>>>>>>>>>>>>videoSN=" + vdsn);
            au.closeTSocket();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return vdsn;
    }

    public static void main(String[] args) throws IOException {

        // main only checks that a TCP connection opens within 5000 ms.
        Socket sc = new Socket();
        // The device address comes from the system property kvm.ip.
        sc.connect(new InetSocketAddress(System.getProperty("kvm.ip", "192.168.0.207"), 8441), 5000);

    }

}
