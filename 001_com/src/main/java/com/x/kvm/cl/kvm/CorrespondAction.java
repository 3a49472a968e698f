/*
 * Drives the client's video connection handshake and HID channel setup, reading and writing fields
 * on the ClSession bean fetched from the IoC container. requestVideoConnection sends a connect
 * request and waits up to 20 s on a condition while videoMode is -2. It then checks videoMode and
 * channel, picks a mode through sharedModeSelect, sends the mode select and waits up to 10 s more.
 * addHidfd sends an add-HID command and reads its framed reply synchronously from the HID socket.
 * doCimCapacityAndKvmRights disables the audio menu item when rights or capacity lack audio.
 */
package com.x.kvm.cl.kvm;

import com.x.base.ioc.AnnoBeanAttachToIoc;
import com.x.base.ioc.AnnoIocBean;
import com.x.base.ioc.Ioc;
import com.x.base.log.Log;
import com.x.base.util.BUtil;
import com.x.base.util.BaseUtil;
import com.x.kvm.cl.action.svs.MessageUiService;
import com.x.kvm.cl.model.ClSession;
import com.x.kvm.cl.net.ClNetManager;
import com.x.kvm.cl.net.TcpSender;
import com.x.kvm.cl.thread.VideoDealWithThread;
import com.x.kvm.cl.ui.component.UiClAudioSwitchMenuItem;
import com.x.kvm.cl.ui.component.UiClMainFrame;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

@AnnoIocBean(beanName = "CorrespondAction")
@AnnoBeanAttachToIoc
public class CorrespondAction {

    /**
     * No code in this class assigns this field, but every method calls ioc.getSingleBean, so it
     * must be non-null before any method runs.
     */
    private Ioc ioc = null;

    //用于在成功连接CIM后，处理CIM的权限和组件的
    public void doCimCapacityAndKvmRights() {
        ClSession s = (ClSession) ioc.getSingleBean("ClSession");
        // Audio stays enabled only when both masks have bit 2. For example, kvmRights 1 (HID only)
        // gives 1 & 2 = 0 and disables the item even if capacity has the audio bit.
        int capacity = s.cim_capacity;

        //音频权限判断
        if (((s.kvmRights & CmdType.KVM_RIGHT_AUDIO) == 0) || ((capacity & CmdType.CIM_CAPACITY_AUDIO) == 0)) {
            UiClAudioSwitchMenuItem vai = (UiClAudioSwitchMenuItem) ioc.getSingleBean("UiClAudioSwitchMenuItem");
            vai.setEnabled(false);
            Log.jcLog.info(">>>>>>>>CIM do not support audio or do not have audio right!!!");
        }
    }


    public boolean requestVideoConnection() {
        // This four-byte payload is reused later for the mode select. Only byte 0 is filled here,
        // and bytes 1 to 3 stay zero.
        byte[] cmddata = new byte[4];
        TcpSender ts = (TcpSender) ioc.getSingleBean("TcpSender");
        ClSession s = (ClSession) ioc.getSingleBean("ClSession");
        // The byte cast keeps only the low 8 bits of tPort.
        cmddata[0] = (byte) s.tPort; //传入客户端的视频端口，用于服务端视频连接
        boolean ret = ts.cmdTcpSend(CmdType.KVM_CMD_VIDEO_CONNECT_REQ, cmddata, 4);
        if (ret) {
            Log.jcLog.info("Send  video  connection  request  cmd  succeed!");
            //如果成功发送视频连接请求后,将会收到以tcp方式回复的CIM上传的CPS地址及端口，为了连接上去
            //那么此时要进入带有超时退出机制的条件等待
            VideoDealWithThread vt = (VideoDealWithThread) ioc.getSingleBean("VideoDealWithThread");

            //状态更新---视频连接状态
            Log.jcLog.info(">>>>>>>>>video mode:" + s.videoMode);
            // The thread blocks only while videoMode is still -2. If another thread has already
            // changed it, the wait is skipped.
            if (s.videoMode == -2) { //等待视频连接
                vt.curCondition = vt.videoConnectionReqCondition; //remember the cur condition for notifying when disconnection
                BaseUtil.condition_wait_timed(vt.videoLock, vt.videoConnectionReqCondition, 20, TimeUnit.SECONDS, ">>>timed wait for video connect req  reply...");
                vt.curCondition = null; //they connect succeed or fail, clear
            }
            //超时了,或者收到了服务器的回信，但没有收到服务的上传的IP及端口，视频连接失败，直接return
            if ((s.videoMode == -1) || s.videoMode == 0 || (s.channel == 0)) { //FAILED
                Log.jcLog.warn("videoprocessThread: connect request failed");
                return false; //如果这里多次尝试的话，可以做个缓冲,如threadsleep（0.1s）
            }
            //连接视频端口成功
            Log.jcLog.info("Connect video request succeed! video mode = " + s.videoMode);
            //首次连接，模式选择
            int mode = sharedModeSelect(s.videoMode & 0xff);
            Log.jcLog.info(">>>>>>>shareModeJFrame select  mode=" + s.videoMode);

            if (null != ts) {
                //发送模式选择
                cmddata[0] = (byte) mode;
                // The mode-select payload holds the chosen mode in byte 0, the low byte of tPort
                // in byte 1 and the low byte of kvmRights in byte 2; byte 3 stays zero.
                cmddata[1] = (byte) s.tPort;
                cmddata[2] = (byte) s.kvmRights;

                ts.cmdTcpSend(CmdType.KVM_CMD_VIDEO_MODE_SELECT, cmddata, 4);
                Log.jcLog.info("Share mode select succeed! video mode = " + s.videoMode);
                //使得非共享模式的接口文件的模式能选中
                if (s.videoMode == CmdType.KVM_VIDEO_MODE_OCCUPY) {
                    // Because CHIEF is the char 0x80, videoMode becomes 128 here, unlike the -128
                    // stored for CHIEF in sharedModeSelect.
                    s.videoMode = CmdType.KVM_VIDEO_MODE_CHIEF;
                }

                // This waits up to 10 s for the mode-select reply. The outcome is judged only
                // through videoMode afterwards, so -1 is the only failure value tested.
                BaseUtil.condition_wait_timed(vt.videoLock, vt.cmdVideoModeSelectCondition, 10, TimeUnit.SECONDS, ">>>timed wait for user's mode select reply...");
                //接收到模式选择的回复

                //超时了,或者收到了服务器的回信，但是模式选择失败了，视频连接失败，直接return
                if (-1 == s.videoMode) {//0xff
                    Log.jcLog.info("share mode select get reply failed!");
                    return false; //如果这里多次尝试的话，可以做个缓冲 
                }

                //CPS 权限版本处理：媒体 绝对鼠标，音频 等
                Log.jcLog.info("kvm rights : " + s.kvmRights);
                //音频权限的限制，这里很可能会有多个地方做这个判断，看怎么处理
                if ((s.kvmRights & CmdType.KVM_RIGHT_AUDIO) == 0) {
                    Log.jcLog.info(">>>>>>>>无音频权限，设置音频按钮不可用.....");
                }
                if ((0 != s.videoMode) && (-1 != s.videoMode)) { //收到了服务器的有效视频模式回复
                    s.requestVideoConnectflag = true;
                } else {
                    s.requestVideoConnectflag = true;
                }
            } else {
                Log.jcLog.info("\uff1arequestVideoConnection> share mode select failed! error code = " + s.videoMode);
            }
        } else {
            Log.jcLog.warn("Send  video  connection  request  cmd  failed!");
            return false;
        }
        return true;
    }


    public boolean addHidfd() {
        TcpSender ts = (TcpSender) ioc.getSingleBean("TcpSender");
        ClSession s = (ClSession) ioc.getSingleBean("ClSession");
        ClNetManager netm = (ClNetManager) ioc.getSingleBean("ClNetManager");
        ts.cmdTcpSend(CmdType.KVM_CMD_ADD_HID_FD, null, 0);
        //收不像收video和audio数据那样需要计时，所以这里用TCP发送即可
        Log.jcLog.info("Send  hid  fd_add message!  Time = " + System.nanoTime() / 1000);

        try {
            int length = 0;
            byte op_code = 0;
            // The reply is read in this order: 4-byte length, op code byte, one skipped byte,
            // 2-byte sequence number, 2 ignored bytes, one skipped byte, command byte, then length
            // payload bytes.
            length = netm.hidSocket.readInt();
            // Negative lengths and anything of 0x4268 (17000) or more are rejected before a buffer
            // is allocated.
            if (length < 0 || length >= 0x4268) {
                return false;
            }
            op_code = netm.hidSocket.readByte();
            if (CmdType.KVM_CMD_REPLY_TYPE != op_code) {
                Log.jcLog.info("hid fd reply invalid op code = " + op_code);
                return false;
            }
            netm.hidSocket.skipBytes(1);
            char videoSN = netm.hidSocket.readChar();
            netm.hidSocket.readChar();
            netm.hidSocket.skipBytes(1);
            byte cmd = netm.hidSocket.readByte();

            byte[] tmpbuf = null;
            // A zero length leaves tmpbuf null, which later falls into the failure branch.
            if (length > 0) {
                tmpbuf = new byte[length];
                netm.hidSocket.readFully(tmpbuf, 0, length);
            }
            // The payload has already been consumed at this point, so a rejected reply leaves the
            // stream positioned after the whole frame.
            if (videoSN != s.videoSN || cmd != CmdType.KVM_CMD_ADD_HID_FD) {
                Log.jcLog.info("hid add: VideoSN is invalid! videoSN = " + videoSN + "  cmd =" + cmd);
                return false;
            }
            // Success requires the first payload byte to equal 0x55.
            if (null != tmpbuf && tmpbuf[0] == CmdType.KVM_REPLY_TYPE_SUCCEED) { //添加端口成功
                s.hidfdflag = true;
                Log.jcLog.info("Add hid fd succeed!");
                //发送首个键盘消息
                byte[] inKey = new byte[0x10];
                // A 16-byte key message with byte 0 = 3 and every other byte zero is sent right
                // after the HID channel is accepted.
                inKey[0] = 3;
                inKey[1] = 0;
                ts.keyValueTcpSend(s.hidEvpType, inKey);
            } else {
                Log.jcLog.info("hid add: hid add reply failed! buf = " + java.util.Arrays.toString(tmpbuf));
                return false;
            }
        } catch (IOException e) {
            // Any IOException during the read ends with false, and only its message is logged.
            Log.jcLog.error(e.getMessage());
            return false;
        }
        return true;
    }

    /**
     * The dialog is created lazily on the Swing thread the first time a user choice is needed,
     * then reused.
     */
    private SharedModeDialog sharedModeDialog = null;
    //共享模式选择
    private byte sharedModeSelect(final int modeOption) {
        // The caller passes videoMode masked with 0xff, so a stored -128 arrives as 128 and
        // matches CHIEF. A dialog is shown only when the offer matches none of chief, share or
        // passive.
        ClSession s = (ClSession) ioc.getSingleBean("ClSession");
        byte sharedMode = 0;

        //根据用户权限自动选择共享模式
        if (modeOption == (CmdType.KVM_VIDEO_MODE_CHIEF & 0xff)) {
            // This is stored as byte -128; the cast to sharedMode below gives the same byte back.
            s.videoMode = (byte) CmdType.KVM_VIDEO_MODE_CHIEF; //0x80,独占
        } else if (modeOption == (CmdType.KVM_VIDEO_MODE_SHARE & 0xff)) {
            s.videoMode = CmdType.KVM_VIDEO_MODE_SHARE; //0x02,共享
        } else if (modeOption == (CmdType.KVM_VIDEO_MODE_PASSIVE & 0xff)) {

            s.videoMode = CmdType.KVM_VIDEO_MODE_PASSIVE; //0x01,只看模式
            MessageUiService msgf = (MessageUiService) ioc.getSingleBean("MessageUiService");
            msgf.shareModeOnlyView();
        } else {//由用户选择

            // The dialog runs on the Swing thread while this thread blocks for up to 16 s.
            // videoMode is read afterwards, so if nothing updates it in time, the incoming value
            // is returned.
            BUtil.runOrLaterInSwing(new Runnable(){
                public void run() {
                    if (null == sharedModeDialog) {
                        UiClMainFrame mf = (UiClMainFrame) ioc.getSingleBean("UiClMainFrame");
                        sharedModeDialog= new SharedModeDialog(mf,ioc);
                    }
                      sharedModeDialog.showSharedDialog(modeOption);
                }
            });


            VideoDealWithThread vt = (VideoDealWithThread) ioc.getSingleBean("VideoDealWithThread");

            BaseUtil.condition_wait_timed(vt.videoLock, vt.selectShareModeForShareModeFrameCondition, 16, TimeUnit.SECONDS, ">>>wait select share mode for ShareModeJFrame...");
        }

        sharedMode = (byte) s.videoMode;
        // For share or passive mode, setUserRights(KVM_RIGHT_HID, false) runs before returning,
        // which is before the caller builds the mode-select payload from kvmRights.
        if (sharedMode == CmdType.KVM_VIDEO_MODE_SHARE || sharedMode == CmdType.KVM_VIDEO_MODE_PASSIVE) {
            s.setUserRights(CmdType.KVM_RIGHT_HID, false);//共享或只看模式，HID必须是禁止操作的
        }
        return sharedMode;
    }


}
