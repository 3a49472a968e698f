/*
 * Opens the two TCP connections of a session, both to the session's kvmIp and kvmCommonPort, and
 * falls back to a proxy channel when a direct connect fails. Later it sends the exit notice and
 * closes both connections.
 */
package com.x.kvm.cl.net;

import com.x.base.ioc.AnnoBeanAttachToIoc;
import com.x.base.ioc.AnnoIocBean;
import com.x.base.ioc.Ioc;
import com.x.base.log.Log;
import com.x.kvm.cl.kvm.CmdType;
import com.x.kvm.cl.model.ClSession;
import com.x.kvm.cl.proxy.CommandRspCreateProxyChannel;
import com.x.kvm.cl.proxy.DragonProxyApi;

import java.io.IOException;

/**
 * 到KVM的两个连接：命令连接和HID连接
 */
@AnnoIocBean(beanName = "ClNetManager")
@AnnoBeanAttachToIoc
public class ClNetManager {

    private Ioc ioc = null;

    public ClSocket commonSocket = null;
    public ClSocket hidSocket = null;

    /**
     * 直接连接KVM，失败时通过代理连接。两个字段总是非空，失败时为未连接的ClSocket。
     *
     * @return 两个连接都已建立
     */
    public boolean createConnectionsToKvm() {
        ClSession s = (ClSession) ioc.getSingleBean("ClSession");
        commonSocket = connectToKvm(s);
        hidSocket = connectToKvm(s);
        return commonSocket.isConnected() && hidSocket.isConnected();
    }

    private ClSocket connectToKvm(ClSession s) {
        ClSocket sc = (ClSocket) ioc.getPrototypeBean("ClSocket");
        try {
            sc.connectToTarget(s.kvmIp, s.kvmCommonPort);
            return sc;
        } catch (IOException ex) {
            Log.jcLog.warn("直接连接KVM失败 kvmIp=" + s.kvmIp + "   port=" + s.kvmCommonPort);
            // The half-built socket is closed before the proxy is tried, so a failed direct
            // attempt leaves nothing open.
            close(sc);
        }
        DragonProxyApi api = (DragonProxyApi) ioc.getSingleBean("DragonProxyApi");
        // The proxy is set up again on each call, so once per connection.
        api.init(s.proxyIp, s.proxyPort);
        CommandRspCreateProxyChannel rt = api.reqCreateProxyChannel(s.kvmIp, s.kvmCommonPort);
        if (null != rt && rt.isSuccess()) {
            Log.jcLog.info("使用代理连接KVM成功");
            return rt.getSocket();
        }
        Log.jcLog.info("使用代理连接KVM失败");
        // A fresh, unconnected socket marks failure, so callers test isConnected rather than null.
        return (ClSocket) ioc.getPrototypeBean("ClSocket");
    }

    /**
     * 通知KVM用户退出
     */
    public void exitNotifyKvm() {
        ClSession s = (ClSession) ioc.getSingleBean("ClSession");
        TcpSender ts = (TcpSender) ioc.getSingleBean("TcpSender");
        // Only the low 8 bits of tPort fit in the first byte and the other three bytes are zero:
        // tPort 1 sends {1, 0, 0, 0}, and tPort 257 would also send 1.
        ts.cmdTcpSend(CmdType.KVM_CMD_VIDEO_USER_EXIT, new byte[] { (byte) s.tPort, 0, 0, 0 }, 4);
    }

    public void closeConnections() {
        close(commonSocket);
        close(hidSocket);
    }

    /**
     * Accepts null and logs a close failure as a warning, so closeConnections still reaches the
     * second socket.
     */
    private void close(ClSocket sc) {
        try {
            if (null != sc) {
                sc.close();
            }
        } catch (IOException ex) {
            Log.jcLog.warn(ex.getMessage());
        }
    }
}
