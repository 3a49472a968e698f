/*
 * Proxy request asking the server to open a TCP channel to a target host, carrying the UTF-8
 * address and the port.
 */
package com.x.kvm.cl.proxy;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;

public class CommandReqCreateProxyChannel extends Command {
    private byte[] targetIp;
    private int targetTcpPort;
    public CommandReqCreateProxyChannel(String targetIp,int targetTcpPort)throws UnsupportedEncodingException{
        this.targetIp=targetIp.getBytes("utf-8");
        this.targetTcpPort=targetTcpPort;
        this.setDataBodyLen(4+ this.targetIp.length+4);
        this.setBodyHeader(ReqCreateProxyChannel);
    }

    @Override
    protected ByteBuffer encodeBodyData() {
        ByteBuffer bb=ByteBuffer.allocate(this.getDataBodyLen());
        bb.clear();
        bb.putInt(targetIp.length);
        bb.put(targetIp);
        bb.putInt(targetTcpPort);
        bb.flip();
        return bb;
    }
}
