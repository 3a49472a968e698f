/*
 * Wraps one TCP connection with a buffered data input stream and an unbuffered data output stream,
 * both created only after connectToTarget succeeds. Writes are serialised and flushed on each
 * call, and the read helpers read big-endian values from the buffered input.
 */
package com.x.kvm.cl.net;

import com.x.base.ioc.AnnoBeanAttachToIoc;
import com.x.base.ioc.AnnoIocBean;
import com.x.base.ioc.Ioc;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * 到KVM（或代理）的一个TCP连接，带数据输入输出流
 */
@AnnoIocBean(beanName = "ClSocket", isSingle = false)
@AnnoBeanAttachToIoc
public class ClSocket extends Socket {

    private Ioc ioc = null;
    private DataInputStream in = null;
    private DataOutputStream out = null;

    public ClSocket() {
    }

    /**
     * 连接目标，最多等待3秒
     */
    public void connectToTarget(String ip, int port) throws IOException {
        // No-delay is set before connecting, so small reports go out at once instead of being
        // batched by Nagle's algorithm.
        setTcpNoDelay(true);
        connect(new InetSocketAddress(ip, port), 3000);
        in = new DataInputStream(new BufferedInputStream(getInputStream()));
        out = new DataOutputStream(getOutputStream());
    }

    public DataInputStream in() {
        return in;
    }

    public DataOutputStream out() {
        return out;
    }

    /**
     * 键盘、鼠标、心跳和界面线程同时发送，所以同步
     */
    public synchronized void write(byte[] b, int off, int len) throws IOException {
        // in and out stay null until a connect succeeds, so a write on an unconnected socket fails
        // with this IOException.
        if (null == out) {
            throw new IOException("ClSocket is not connected");
        }
        out.write(b, off, len);
        out.flush();
    }

    public int readInt() throws IOException {
        // Reads four bytes as a big-endian int and throws EOFException if the stream ends first.
        return in.readInt();
    }

    public byte readByte() throws IOException {
        return in.readByte();
    }

    public char readChar() throws IOException {
        return in.readChar();
    }

    public int skipBytes(int n) throws IOException {
        // May skip fewer than n bytes; the return value is the count actually skipped.
        return in.skipBytes(n);
    }

    public void readFully(byte[] b, int off, int len) throws IOException {
        in.readFully(b, off, len);
    }
}
