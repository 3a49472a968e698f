/*
 * Builds binary frames for a remote KVM session and writes them to the hid or common socket.
 * Keyboard and mouse reports go through the hid socket; get/set parameter requests and generic
 * commands go through the common socket, except command type 7. Each method reads the shared
 * ClNetManager and ClSession beans, checks the connection, and fills a reusable per-method buffer
 * from session fields (channel, videoSN, seq). After a successful write it advances the session
 * sequence number. On an IOException it sets the session break flag, after which every method here
 * returns false at its first check.
 */
package com.x.kvm.cl.net;

import com.x.app.AppConfig;
import com.x.base.ioc.AnnoBeanAttachToIoc;
import com.x.base.ioc.AnnoIocBean;
import com.x.base.ioc.Ioc;
import com.x.base.log.Log;
import com.x.kvm.audit.AuditSocket;
import com.x.kvm.audit.AuditThread;
import com.x.kvm.audit.VAKData;
import com.x.kvm.cl.kvm.CmdType;
import com.x.kvm.cl.kvm.Kvm_dev_session_info;
import com.x.kvm.cl.model.ClSession;
import com.x.kvm.cl.proxy.Command;

import java.io.IOException;
import java.nio.ByteBuffer;

@AnnoIocBean(beanName = "TcpSender")
@AnnoBeanAttachToIoc
public class TcpSender {
    /**
     * Set from outside this class; every method looks up its beans through it, so it must be set
     * before the first send.
     */
    private Ioc ioc=null;

    public TcpSender() {
    }

    //键值
    private ByteBuffer keyValuesToKvm=null;
    /**
     * Sends one 9-byte keyboard report as a 23-byte frame: a 14-byte header whose length field is
     * 9, then the report. The buffer is created once and overwritten on each call. Key events are
     * optionally copied to the audit thread.
     */
    public boolean keyValueTcpSend(int hidEvpType, byte[] key) {


        // In debug mode nothing is sent and the caller sees a failed send.
        if (AppConfig.isDebug) return false;
        ClNetManager netm = (ClNetManager)ioc.getSingleBean("ClNetManager");
        ClSession s = (ClSession) ioc.getSingleBean("ClSession");
        // Keyboard input also needs the HID right; the warning is logged only when that right is
        // the cause.
        if (netm.hidSocket.isClosed() || !netm.hidSocket.isConnected() || s.isConnectionBreak == true||(s.kvmRights & CmdType.KVM_RIGHT_HID) == 0x00) {
            if((s.kvmRights & CmdType.KVM_RIGHT_HID) == 0x00){
                Log.jcLog.info(">>>>>>@@@@@@@@无键盘权限！！！");
            }
            return false;
        }

        // The report's event code is always 0 and its payload length is fixed at 9, so the header
        // plus payload exactly fills the 23-byte buffer.
        byte evpcode = 0;
        final int len = 9;
        try {
            if(null==keyValuesToKvm) {
                keyValuesToKvm = ByteBuffer.allocate(14 + len);
            }
            // The previous call leaves the position at the end, so it is rewound and the limit is
            // restored to the full array before writing.
            keyValuesToKvm.position(0);
            keyValuesToKvm.limit(keyValuesToKvm.array().length);
            //数据部分长度
            keyValuesToKvm.putInt(len);
            //指令的codeid
            keyValuesToKvm.put(CmdType.KVM_HID_TYPE);
            //1byte
            keyValuesToKvm.put(s.channel);
            //videoSN char 2
            keyValuesToKvm.putChar(s.videoSN);
            //seq char2
            keyValuesToKvm.putChar(s.seq);
            keyValuesToKvm.put((byte) 0x00);
            //指令名称
            keyValuesToKvm.put(evpcode);
            //指令类型
            keyValuesToKvm.put(s.typeSpec);
            //respond?
            keyValuesToKvm.put((byte) 0x00);
            // key must hold at least 9 bytes; only the first 9 are sent.
            for(int i=0;i<9;i++){
                keyValuesToKvm.put(key[i]);
            }
            //发送到服务器
            netm.hidSocket.write(keyValuesToKvm.array(),0,keyValuesToKvm.limit());
            //审计
            try {
                Kvm_dev_session_info kdsi = (Kvm_dev_session_info)ioc.getSingleBean("Kvm_dev_session_info");
                AuditSocket as = (AuditSocket)ioc.getSingleBean("AuditSocket");
                // The audit copy is made only when auditing is on, bit 0 of audit_mode is set and
                // the audit server is connected.
                if(1==kdsi.is_audit && 1==(kdsi.audit_mode&0x01) && as.isConnectedToAuditServer() ){
                    AuditThread at= (AuditThread)ioc.getSingleBean("AuditThread");
                    //审计头部
                    ByteBuffer keyBuf = ByteBuffer.allocate(33);
                    keyBuf.position(0);
                    keyBuf.limit(33);
                    // The audit record is 33 bytes: sync word, length 9, type, channel, videoSN,
                    // seq, event code, typeSpec, seconds, milliseconds, then the 9 key bytes.
                    keyBuf.putInt(Command.SynHeader);
                    keyBuf.putInt(9);
                    keyBuf.put(CmdType.KVM_HID_TYPE);
                    keyBuf.put(s.channel);
                    keyBuf.putChar(s.videoSN);
                    keyBuf.putChar(s.seq);
                    keyBuf.put(evpcode);
                    keyBuf.put(s.typeSpec);
                    // The wall-clock time is split into whole seconds and the remaining
                    // milliseconds, e.g. 1700000000123 gives 1700000000 and 123.
                    long curt = System.currentTimeMillis();
                    keyBuf.putInt((int)(curt/1000));
                    keyBuf.putInt((int)(curt%1000));
                    keyBuf.put(key,0,9);
                    at.addVAKData(new VAKData(keyBuf));
                }
            }catch ( Exception e){
                // An audit failure is only logged, so the key send still counts as successful.
                Log.jcLog.error(e.getMessage());
            }
            // The sequence number advances only after the write succeeded, so failed sends do not
            // use one.
            s.makeSeq_auto_add1();
            return true;
        } catch (IOException evt) {
            s.isConnectionBreak = true;
            Log.jcLog.error(evt.getMessage());
        }
        return false;
    }


    //鼠标消息
    private ByteBuffer mouseValuesToKvm=null;
    /**
     * Same 23-byte frame layout as keyValueTcpSend, with the 9 mouse bytes as payload. This method
     * needs no HID right, no audit copy is made, and any exception, not only an IOException, marks
     * the connection as broken.
     */
    public boolean mouseValueTcpSend(int hidEvpType,byte[] mouse){
        if (AppConfig.isDebug)
            return false;
        ClNetManager netm = (ClNetManager)ioc.getSingleBean("ClNetManager");
        ClSession s = (ClSession) ioc.getSingleBean("ClSession");
        if (netm.hidSocket.isClosed() || !netm.hidSocket.isConnected() || s.isConnectionBreak == true) {
            return false;
        }

        byte evpcode = 0;
        final int len = 9;
        try {
            if(null==mouseValuesToKvm){
                mouseValuesToKvm = ByteBuffer.allocate(14 + len);
            }

            mouseValuesToKvm.position(0);
            mouseValuesToKvm.limit(mouseValuesToKvm.array().length);
            //数据部分长度
            mouseValuesToKvm.putInt(len);
            //指令的codeid
            mouseValuesToKvm.put(CmdType.KVM_HID_TYPE);
            //1byte
            mouseValuesToKvm.put(s.channel);
            //videoSN char
            mouseValuesToKvm.putChar(s.videoSN);
            //seq char
            mouseValuesToKvm.putChar(s.seq);
            mouseValuesToKvm.put((byte) 0x00);
            //指令名称
            mouseValuesToKvm.put(evpcode);
            //指令类型
            mouseValuesToKvm.put(s.typeSpec);
            //respond?
            mouseValuesToKvm.put((byte) 0x00);
            // mouse must hold at least 9 bytes.
            for(int i=0;i<9;i++){
                mouseValuesToKvm.put(mouse[i]);
            }

            //发送到服务器
            netm.hidSocket.write(mouseValuesToKvm.array(),0,mouseValuesToKvm.limit());
            s.makeSeq_auto_add1();
            return true;
        }catch ( Exception evt){
            s.isConnectionBreak = true;
            Log.jcLog.error(evt.getMessage());
        }
        return false;
    }


    private ByteBuffer cmdGetOperaBufferToKvm=null;
    /**
     * Requests one parameter value as a 19-byte frame. The 11-byte header has videoSN before
     * channel, unlike the HID frames. An 8-byte body follows, naming groupId and paramid once.
     */
    public boolean getOperaTcpSend(byte paramType,byte groupId,byte paramid){
        if (AppConfig.isDebug)
            return false;
        ClNetManager netm = (ClNetManager)ioc.getSingleBean("ClNetManager");
        ClSession s = (ClSession) ioc.getSingleBean("ClSession");
        if (netm.commonSocket.isClosed() || !netm.commonSocket.isConnected() || s.isConnectionBreak == true) {
            return false;
        }

        try {
            //message header
            if(null==cmdGetOperaBufferToKvm){
                cmdGetOperaBufferToKvm = ByteBuffer.allocate(19);
            }
            cmdGetOperaBufferToKvm.position(0);
            cmdGetOperaBufferToKvm.limit(cmdGetOperaBufferToKvm.array().length);
            cmdGetOperaBufferToKvm.putInt(4);
            cmdGetOperaBufferToKvm.put(CmdType.KVM_GET_TYPE);
            cmdGetOperaBufferToKvm.putChar(s.videoSN);
            cmdGetOperaBufferToKvm.putChar(s.seq);
            cmdGetOperaBufferToKvm.put(paramType);
            cmdGetOperaBufferToKvm.put(s.channel);
            //message body
            cmdGetOperaBufferToKvm.put(groupId);
            // Body layout: group, count 1, two zero bytes, zero, then the parameter entry (group,
            // parameter id, channel).
            cmdGetOperaBufferToKvm.put((byte) 0x01);//Number of parameters is 1
            cmdGetOperaBufferToKvm.putChar((char) 0x0000);
            cmdGetOperaBufferToKvm.put((byte) 0x00);
            cmdGetOperaBufferToKvm.put(groupId);
            cmdGetOperaBufferToKvm.put(paramid);
            cmdGetOperaBufferToKvm.put(s.channel);

            //send to kvm
            netm.commonSocket.write(cmdGetOperaBufferToKvm.array(), 0, cmdGetOperaBufferToKvm.limit());
            s.makeSeq_auto_add1();
            return true;
        } catch (IOException e) {
            s.isConnectionBreak = true;
            Log.jcLog.error(e.getMessage());
        }
        return false;
    }

    private ByteBuffer cmdSetMsgToKvm=null;
    /**
     * Sets one or more parameters. The caller supplies paramLen, the size of the variable part
     * after the 15 fixed bytes, and it is also written as the length field. paramid[0] holds the
     * parameter count, and entries 1..count of len, paramid and param describe each parameter.
     */
    public boolean setMsgTcpSend(byte save, int paramLen,byte[] len, byte[] paramid, int[] param){
        if (AppConfig.isDebug)
            return false;
        ClNetManager netm = (ClNetManager)ioc.getSingleBean("ClNetManager");
        ClSession s = (ClSession) ioc.getSingleBean("ClSession");
        if (netm.commonSocket.isClosed() || !netm.commonSocket.isConnected() || s.isConnectionBreak == true) {
            return false;
        }
        byte setType = 0;
        // A count of 1 selects apiType 1 and a larger count selects 2; zero or a negative count is
        // rejected before anything is written.
        int paramNum = paramid[0];

        if(paramNum==1){
            setType = 1;
        }
        else if(paramNum>1){
            setType = 2;
        }
        else{
            Log.jcLog.warn("setMsgTcpSend: the set parameter number is invalid");
            return false;
        }
        try {
            //message header
            if(null==cmdSetMsgToKvm){
                // The buffer only grows: it is reallocated when smaller than 15 + paramLen;
                // otherwise it is reused and the limit shortened.
                cmdSetMsgToKvm = ByteBuffer.allocate(15 + paramLen);
            }else{
                if(cmdSetMsgToKvm.array().length < 15 + paramLen){
                    cmdSetMsgToKvm = ByteBuffer.allocate(15 + paramLen);
                }
            }
            cmdSetMsgToKvm.position(0);
            cmdSetMsgToKvm.limit(15 + paramLen);
            cmdSetMsgToKvm.putInt(paramLen);
            cmdSetMsgToKvm.put(CmdType.KVM_SET_TYPE);
            cmdSetMsgToKvm.putChar(s.videoSN);
            cmdSetMsgToKvm.putChar(s.seq);
            cmdSetMsgToKvm.put(setType);//apiType
            cmdSetMsgToKvm.put(s.channel);
            //message body
            cmdSetMsgToKvm.put((byte) paramNum);//Number of parameters
            cmdSetMsgToKvm.put((byte) 0x00);
            cmdSetMsgToKvm.put(save);
            cmdSetMsgToKvm.put((byte) 0x00);
            // Each parameter adds 4 bytes plus its value. For two parameters with lengths 1 and 2,
            // paramLen is (4+1)+(4+2)=11 and the frame is 26 bytes.
            for(int i=1; i<=paramNum; i++){
                cmdSetMsgToKvm.put(len[i]);
                cmdSetMsgToKvm.put((byte) (15));
                cmdSetMsgToKvm.put(paramid[i]);
                cmdSetMsgToKvm.put(s.channel);
                // A len entry of 1 writes the low byte of param and 2 writes the low 16 bits;
                // other lengths write no value bytes.
                if(len[i] == 1){
                    cmdSetMsgToKvm.put((byte)param[i]);
                }
                else if(len[i] == 2){
                    cmdSetMsgToKvm.putChar((char)param[i]);
                }
            }
            //send to kvm
            netm.commonSocket.write(cmdSetMsgToKvm.array(), 0, cmdSetMsgToKvm.limit());

            s.makeSeq_auto_add1();
            return true;
        } catch (IOException e) {
            s.isConnectionBreak = true;
            Log.jcLog.error(e.getMessage());
        }
        return false;
    }

    private ByteBuffer cmdSendToKvm=null;
    /**
     * Sends a generic command: an 11-byte header, the cmdType byte, then len bytes of cmddata, so
     * the frame is 12 + len bytes and the length field counts only cmddata. Only the session break
     * flag is checked here, not the socket state.
     */
    public boolean cmdTcpSend(byte cmdType,byte[] cmddata,int len){
        if (AppConfig.isDebug) return false;
        ClNetManager netm = (ClNetManager)ioc.getSingleBean("ClNetManager");
        ClSession s = (ClSession) ioc.getSingleBean("ClSession");
        if (s.isConnectionBreak) return false;
        try {
            //message header
            if(null==cmdSendToKvm ){
                // At least 22 bytes are allocated; the buffer is replaced only when a larger
                // command needs more than its current size.
                cmdSendToKvm = ByteBuffer.allocate(22);
            }
            if(cmdSendToKvm.array().length < 12 + len){
                cmdSendToKvm = ByteBuffer.allocate(12 + len);
            }
            cmdSendToKvm.position(0);
            cmdSendToKvm.limit(12 + len);
            cmdSendToKvm.putInt(len);
            cmdSendToKvm.put(CmdType.KVM_CMD_TYPE);
            cmdSendToKvm.put(s.channel);
            cmdSendToKvm.putChar(s.videoSN);
            cmdSendToKvm.putChar(s.seq);
            cmdSendToKvm.put((byte) 0x00);

            //message body
            //cmd类型
            cmdSendToKvm.put(cmdType);
            // cmddata must hold at least len bytes when it is not null.
            if(cmddata!=null){
                for(int i=0;i<len;i++)
                    cmdSendToKvm.put(cmddata[i]);
            }
            // type 7 goes over the hid socket, everything else over the common socket
            if (0x07 == cmdType) {
                netm.hidSocket.write(cmdSendToKvm.array(), 0, cmdSendToKvm.limit());
            } else {
                netm.commonSocket.write(cmdSendToKvm.array(), 0, cmdSendToKvm.limit());
            }
            // type 4 does not advance the sequence number
            if(cmdType!=0x04){
                s.makeSeq_auto_add1();
            }

            return true;
        }catch (IOException e) {
            s.isConnectionBreak = true;
            Log.jcLog.error(e.getMessage());
        }
        return false;
    }
}
