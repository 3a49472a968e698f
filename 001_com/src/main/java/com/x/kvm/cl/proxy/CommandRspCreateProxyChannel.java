/*
 * Reads and checks the proxy server's reply to a create-channel request directly from the socket.
 * It keeps the socket only when the status byte reports success.
 */
package com.x.kvm.cl.proxy;

import com.x.kvm.cl.net.ClSocket;

import java.io.IOException;

public class CommandRspCreateProxyChannel {
    public static final byte CreateProxyChannelSuccess=(byte)1;
    public static final byte CreateProxyConnectTargetTimeout=(byte)2;
    public static final byte CreateProxyChannelProxyServerBusy=(byte)3;


    /**
     * Stays at the timeout code only if no status byte is read, but every such path throws.
     */
    private byte rsp=CreateProxyConnectTargetTimeout;
    private ClSocket socket=null;

    public CommandRspCreateProxyChannel(ClSocket sk) throws IOException,CommandException{
        int synHeader= sk.in().readInt();
        if(synHeader==Command.SynHeader) {
            int bodyDataLen = sk.in().readInt();
            byte opCode=sk.in().readByte();
            byte bodyHeader = sk.in().readByte();
            // The reply must carry the proxy opcode, the create-channel reply header and a 1-byte
            // body; anything else throws before the status byte is read.
            if(opCode== Command.OpCodeInfoWithProxy&&bodyHeader==Command.RspCreateProxyChannel&&bodyDataLen==1){
                rsp = sk.in().readByte();
                if(this.isSuccess()){
                    // getSocket therefore returns null for every non-success status.
                    this.socket=sk;
                }
            }else{
                throw new CommandException("opCode==Command.OpCodeInfoWithProxy &&bodyHeader==Command.RspCreateProxyChannel&&bodyDataLen==1   not  true");
            }
        }else{
            throw new CommandException("synHeader!=Command.SynHeader");
        }
    }

    public byte getRsp() {
        return rsp;
    }

    public  final boolean isSuccess(){
        return rsp==CreateProxyChannelSuccess;
    }

    public ClSocket getSocket() {
        return socket;
    }

    @Override
    public String toString() {
        return "CommandRspCreateProxyChannel{" +
                "rsp=" + rsp +
                ", socket=" + socket +
                '}';
    }
}
