package atest;

import com.x.app.Launcher;

import java.util.Locale;

public class TestMain {

    public static void main(String args[]) {
        // Any real command-line arguments are discarded. Every entry is a key=value string.
        args = new String[11];
        // The device and relay addresses come from the system properties kvm.ip, kvm.proxyIp and
        // kvm.proxyPort; the values below are the defaults.
        args[0] = "kvmIP=" + System.getProperty("kvm.ip", "192.168.1.200"); //KVM 的IP
        args[1] = "targetPort=17";//设备通道号
        // Passes the text after '=' from args[0] and args[1]. Byte.valueOf rejects channels above
        // 127.
        args[2] = "videoSn=" + TestGetVSN.getVsn(args[0].trim().split("=")[1].trim(), Byte.valueOf(args[1].trim().split("=")[1].trim()));
        args[3] = "sessionType=common";
        args[4] = "userName=admin";
        args[5] = "isSeriousAudit=false"; //是否严格审计
        args[6] = "domain=local";
        Locale lc = Locale.CHINA;
        args[7] = "i18n_lan=" + lc.getLanguage();
        args[8] = "i18n_country=" + lc.getCountry();
        args[9] = "proxyServerIp=" + System.getProperty("kvm.proxyIp", "192.168.1.59");// 中转程序 IP
        args[10] = "proxyServerPort=" + System.getProperty("kvm.proxyPort", "9536");// 中转程序 端口


        Launcher.main(args);
    }
}
