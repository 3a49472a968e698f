/*
 * Opens proxied TCP channels. A new ClSocket connects to the proxy server set by init, sends a
 * create-channel request, and returns the parsed reply, which holds the still-open socket on
 * success.
 */
package com.x.kvm.cl.proxy;

import com.x.base.ioc.AnnoBeanAttachToIoc;
import com.x.base.ioc.AnnoIocBean;
import com.x.base.ioc.Ioc;
import com.x.kvm.cl.net.ClSocket;

/**
 * 龙的代理
 */
@AnnoIocBean(beanName = "DragonProxyApi")
@AnnoBeanAttachToIoc
public class DragonProxyApi {
    private Ioc ioc=null;

    private String proxyServerIp=null;
    private int proxyServerPort;


    public DragonProxyApi() {

    }

    /**
     * Must be called before reqCreateProxyChannel, which connects to these values.
     */
    public void init(String serverip,int serverPort){
        this.proxyServerIp=serverip;
        this.proxyServerPort=serverPort;
    }

    public CommandRspCreateProxyChannel reqCreateProxyChannel(String targetIp,int targetTcpPort){
        // A prototype bean, so each request gets its own socket.
        ClSocket sc=(ClSocket)ioc.getPrototypeBean("ClSocket");
        try {
            sc.connectToTarget(proxyServerIp, proxyServerPort);
            try {
                Command cmd = new CommandReqCreateProxyChannel(targetIp, targetTcpPort);
                sc.out().write(cmd.encode().array());
                sc.out().flush();
                CommandRspCreateProxyChannel rsp = new CommandRspCreateProxyChannel(sc);
                // A refused or failed status closes the socket but still returns the reply, so
                // callers check isSuccess before using getSocket.
                if (!rsp.isSuccess()) {
                    sc.close();
                }
                return rsp;
            } catch (Exception ex) {
                ex.printStackTrace();
                sc.close();
                return null;
            }
        }catch (Exception ex){

            // A connection failure yields null, the same as a failed exchange.
            return null;
        }

    }

}
