/*
 * Base class for framing messages to the proxy server: a 10-byte header (sync word, body length,
 * fixed opcode 0xf5, body header byte) followed by the subclass body. Subclasses set dataBodyLen
 * and bodyHeader, then supply the body bytes through encodeBodyData, which encode calls.
 */
package com.x.kvm.cl.proxy;

import java.nio.ByteBuffer;

public abstract  class Command {
    public static final int SynHeader=0xfcfdfeff;
    public static final byte OpCodeInfoWithProxy=(byte)0xf5;

    public static final byte ReqProxyBasicInfo=1;
    public static final byte RspProxyBasicInfo=2;
    public static final byte ReqCreateProxyChannel=3;
    public static final byte RspCreateProxyChannel=4;
    public static final byte ReqShutdownProxyServer=5;




    private final int synHeader=SynHeader;
    private int dataBodyLen=0;
    private final byte opCode= OpCodeInfoWithProxy ;
    private byte bodyHeader=0x00;

    /**
     * Must return exactly dataBodyLen readable bytes, or null for an empty body. encode calls it
     * twice, so it must return the same bytes each time.
     */
    abstract protected ByteBuffer encodeBodyData();

    public ByteBuffer encode(){
        // The frame size is the 10 header bytes plus the declared body length, so a body longer
        // than dataBodyLen overflows the buffer.
        ByteBuffer bb=ByteBuffer.allocate(4+4+1+1+dataBodyLen);
        bb.clear();
        bb.putInt(synHeader);
        bb.putInt(dataBodyLen);
        bb.put(opCode);
        bb.put(bodyHeader);
        ByteBuffer bd=this.encodeBodyData();
        if(null!=bd) {
            bb.put(this.encodeBodyData());
        }
        // After the flip the buffer reads from 0 up to the bytes written; when the body matches
        // dataBodyLen, its backing array is exactly the frame.
        bb.flip();
        return  bb;
    }

    @Override
    public String toString() {
        return "Command{" +
                "synHeader=" + synHeader +
                ", dataBodyLen=" + dataBodyLen +
                ", opCode=" + opCode +
                ", bodyHeader=" + bodyHeader +
                '}';
    }

    public int getDataBodyLen() {
        return dataBodyLen;
    }

    public void setDataBodyLen(int dataBodyLen) {
        this.dataBodyLen = dataBodyLen;
    }


    public byte getBodyHeader() {
        return bodyHeader;
    }

    public void setBodyHeader(byte bodyHeader) {
        this.bodyHeader = bodyHeader;
    }

    public int getSynHeader() {
        return synHeader;
    }

    public byte getOpCode() {
        return opCode;
    }
}
