/*
 * Runs the client's video session. run() opens the connections to the KVM, checks both sockets,
 * inits VideoAction, starts the heartbeat and message threads, requests the video connection and
 * sends the HID handle. It then sets up key codes, audio, video parameters, rights and session
 * type before looping to drain frames from the shared VideoDataVar slots through VideoAction.
 * Other threads steer the loop with running(), waiting() and quit(), which write the volatile
 * thread_flag and wake the loop through haveVideoDataCondition on videoLock. A failed socket
 * check, a failed HID handle or an exception escaping the loop calls quitAppAction, while a failed
 * video request shows a message from a separate thread.
 */
package com.x.kvm.cl.thread;

import com.x.base.ioc.AnnoBeanAttachToIoc;
import com.x.base.ioc.AnnoIocBean;
import com.x.base.ioc.Ioc;
import com.x.base.log.Log;
import com.x.base.util.BaseUtil;
import com.x.kvm.cl.action.ActionAppGlobal;
import com.x.kvm.cl.action.ActionCppKeyboard;
import com.x.kvm.cl.action.svs.MessageUiService;
import com.x.kvm.cl.action.svs.VolumeDialog;
import com.x.kvm.cl.kvm.CmdType;
import com.x.kvm.cl.kvm.Cons;
import com.x.kvm.cl.kvm.CorrespondAction;
import com.x.kvm.cl.kvm.KvmSysConstance;
import com.x.kvm.cl.kvm.VideoAction;
import com.x.kvm.cl.kvm.VideoDataVar;
import com.x.kvm.cl.model.ClSession;
import com.x.kvm.cl.model.I18n;
import com.x.kvm.cl.net.ClNetManager;
import com.x.kvm.cl.net.TcpSender;
import com.x.kvm.cl.ui.component.UiClAudioSwitchMenuItem;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 视频数据处理线程
 * 
 */
@AnnoIocBean(beanName = "VideoDealWithThread")
@AnnoBeanAttachToIoc
public class VideoDealWithThread extends ClThread {
    /**
     * Every collaborator in run() is looked up through this reference, so it must be non-null
     * before the thread starts, or the first lookup throws outside the try block.
     */
    private Ioc ioc = null;

    // 1: 运行, 2: 等待, 4: 退出
    private volatile byte thread_flag = Cons.thread_wait;
    /**
     * Public so other threads can take it to signal; the loop holds it whenever it rechecks the
     * flag or the buffer before waiting.
     */
    public Lock videoLock = null;
    /**
     * The loop waits on this in case thread_wait, once for up to 5 seconds before the first drain,
     * and after each drain that leaves the slot at readoffset empty.
     */
    public Condition haveVideoDataCondition = null;
    public Condition videoConnectionReqCondition = null;
    public Condition selectShareModeForShareModeFrameCondition = null;
    public Condition cmdVideoModeSelectCondition = null;
    public Condition curCondition = null;

    /**
     * All conditions come from the one ReentrantLock and are built at construction, so running()
     * and quit() can signal even before run() has started.
     */
    public VideoDealWithThread() {
        videoLock = new ReentrantLock();
        haveVideoDataCondition = videoLock.newCondition();

        videoConnectionReqCondition = videoLock.newCondition();
        selectShareModeForShareModeFrameCondition = videoLock.newCondition();
        cmdVideoModeSelectCondition = videoLock.newCondition();
    }

    /**
     * 开始线程
     */
    @Override
    public void run() {
        // Makes only the first pass wait up to 5 seconds on haveVideoDataCondition before its
        // first drain.
        boolean firstFlag = true;
        final ClSession s = (ClSession) this.ioc.getSingleBean("ClSession");
        ClNetManager netm = (ClNetManager) this.ioc.getSingleBean("ClNetManager");
        final ActionAppGlobal app = (ActionAppGlobal) this.ioc.getSingleBean("ActionAppGlobal");
        final CorrespondAction cor = (CorrespondAction) this.ioc.getSingleBean("CorrespondAction");

        /** 建立网络连接 */
        netm.createConnectionsToKvm();

        // commonSocket is null-checked but hidSocket is dereferenced directly, so
        // createConnectionsToKvm must leave hidSocket non-null whenever commonSocket is usable.
        if ((null == netm.commonSocket) || (netm.commonSocket.isConnected() == false)) {

            app.quitAppAction("CommonSocket  do  not  connect To kvm!");

            return;
        }

        if (netm.hidSocket.isConnected() == false)
        {
            app.quitAppAction("HidSocket  do  not  connect To kvm!");
            return;
        }

        // Order matters: VideoAction is initialised and the heartbeat and message threads run
        // before the video connection request, and the drain loop later uses this same va.
        VideoAction va = (VideoAction) this.ioc.getSingleBean("VideoAction");
        va.init();
        HeartbeatsDealWithThread ht = (HeartbeatsDealWithThread) this.ioc.getSingleBean("HeartbeatsDealWithThread");
        ht.runningCmd();
        MassageDealWithThread dr = (MassageDealWithThread) this.ioc.getSingleBean("MassageDealWithThread");
        dr.running();
        try {
            boolean retvalue = false;
            // 请求视频连接
            retvalue = cor.requestVideoConnection();
            // On failure this thread returns at once, and the message dialog runs on a new thread
            // so the quit does not depend on this one.
            if (!retvalue) {
                s.lifeTimeMessage = I18n.getString("info_reqConVideoFailed");
                Log.jcLog.error("Request video connection failed ! Error code = " + s.errcode);
                // 显示错误提示窗
                new Thread() {
                    public void run() {
                        MessageUiService msgf = (MessageUiService) VideoDealWithThread.this.ioc
                                .getSingleBean("MessageUiService");
                        final ActionAppGlobal ag = (ActionAppGlobal) VideoDealWithThread.this.ioc
                                .getSingleBean("ActionAppGlobal");
                        int ret = msgf.showMessage("javaClient.errMsg.title", "javaClient.errMsg.connectRequestError",
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        TimedTaskDealWithThread timed = (TimedTaskDealWithThread) VideoDealWithThread.this.ioc
                                                .getSingleBean("TimedTaskDealWithThread");
                                        // When showMessage runs this Runnable, it only queues a
                                        // task created with 10000 ms that quits the app; it does
                                        // not quit by itself.
                                        timed.addTask(new Task(10000l) {

                                            @Override
                                            protected void doTask() {
                                                // 退出app
                                                ag.quitAppAction("视频连接请求失败！\n"
                                                        + "客户端将在10s秒内关闭...");
                                            }
                                        });
                                    }
                                }, 0);
                        // A return of 0 or -1 quits at once; any other value leaves the quit to
                        // the queued task, if the Runnable was run.
                        if (0 == ret || -1 == ret) {
                            // 退出app
                            ag.quitAppAction("视频连接请求失败！\n"
                                    + "客户端将在10s秒内关闭...");
                        }
                    }
                }.start();
                return;
            }
            // 发送HID文件句柄给B端
            retvalue = cor.addHidfd();
            // Without the HID handle the session cannot go on, so the app quits before key codes
            // or audio are set up.
            if (!retvalue) {
                app.quitAppAction("Add hid fd failed");
                return;
            }

            ActionCppKeyboard kd = (ActionCppKeyboard) this.ioc.getSingleBean("ActionCppKeyboard");
            kd.initKeyCode_cpp();
            Log.jcLog.info(">>>>>init keyCode_cpp即初始化键盘码映射表！！");

            UiClAudioSwitchMenuItem vai = (UiClAudioSwitchMenuItem) this.ioc.getSingleBean("UiClAudioSwitchMenuItem");
            // The audio right starts the audio thread and also enables the audio menu item.
            if ((s.kvmRights & CmdType.KVM_RIGHT_AUDIO) == CmdType.KVM_RIGHT_AUDIO) {
                AudioDealWithThread at = (AudioDealWithThread) this.ioc.getSingleBean("AudioDealWithThread");
                at.running();
                vai.setEnabled(true);
                Log.jcLog.warn(">>>>>>>>>>>>有音频权限！！");
            } else {
                vai.setEnabled(false);
                Log.jcLog.warn(">>>>>>>>>>>>没有音频权限！！");
            }

            VideoDataVar vdv = (VideoDataVar) this.ioc.getSingleBean("VideoDataVar");
            TcpSender tcpSend = (TcpSender) this.ioc.getSingleBean("TcpSender");
            if (null != tcpSend) {
                // A failed parameter fetch is only logged and setup continues; a null TcpSender
                // skips the fetch entirely.
                if (!tcpSend.getOperaTcpSend(CmdType.KVM_PARAM_MODE_GROUP,
                        (byte) KvmSysConstance.G_VIDEO_PARAM_INFO, (byte) 0)) {
                    Log.jcLog.warn(">>>>>> 同步参数值，获取目标机视频参数失败!!");
                }
            }

            CorrespondAction ca = (CorrespondAction) this.ioc.getSingleBean("CorrespondAction");
            ca.doCimCapacityAndKvmRights();

            s.doWithSessionType();

            if (s.isAudioAutoStart) {
                VolumeDialog vd = (VolumeDialog) this.ioc.getSingleBean("VolumeDialog");
                vd.autoClickVolume(true);
            }
            while (true) {
                // thread_run goes straight to draining frames, thread_wait first waits for a data
                // signal, and thread_quit leaves the thread.
                switch (this.thread_flag) {
                case Cons.thread_run:
                    break;
                case Cons.thread_quit:
                    Log.jcLog.warn(">>>>>>>VideoThread  quit  suc!! Cons.thread_quit<<<<<<<");
                    return;
                case Cons.thread_wait:
                    videoLock.lock();
                    try {
                        // A command given after the flag was read has already changed it.
                        if (this.thread_flag == Cons.thread_wait) {
                            BaseUtil.condition_wait(videoLock, haveVideoDataCondition);
                        }
                    } finally {
                        videoLock.unlock();
                    }
                    break;
                }// end of switch

                // A quit that arrives during the wait goes back to the switch, and case thread_quit
                // returns from there.
                if (this.thread_flag == Cons.thread_quit) {
                    Log.jcLog.warn(">>>>>>>VideoThread   will quit....<<<<<<<");
                    continue;
                }

                // 第一次接收视频帧
                if (firstFlag) {
                    // 等待5秒
                    BaseUtil.condition_wait_timed(videoLock, haveVideoDataCondition, 5, TimeUnit.SECONDS);
                    // The flag is cleared after the timed wait, which ends after 5 seconds even
                    // without a signal, so the first drain runs either way.
                    firstFlag = false;
                }

                try {
                    do {
                        // The drain stops on an empty slot (length zero or less), on quit, or when
                        // dealwithVideoStreamData returns false; that method must move readoffset
                        // on, or one filled slot is handled again and again.
                        if ((vdv.datalen[vdv.readoffset] <= 0) || (this.thread_flag == Cons.thread_quit)) {
                            break;
                        }
                        retvalue = va.dealwithVideoStreamData(); // 缓冲池为空时，
                                                                 // 则跳出
                    } while (retvalue);
                } catch (Exception exx) {
                    // An exception from the drain is only logged; the thread goes on to the wait
                    // below instead of quitting.
                    Log.jcLog.error(exx.getMessage(), exx);
                }

                // After each drain the thread sleeps until the next data signal, even in running
                // mode, unless data or a quit arrived meanwhile; the lock orders the check before
                // any signal sent after it.
                videoLock.lock();
                try {
                    if (this.thread_flag != Cons.thread_quit && vdv.datalen[vdv.readoffset] <= 0) {
                        BaseUtil.condition_wait(videoLock, haveVideoDataCondition);
                    }
                } finally {
                    videoLock.unlock();
                }
            } // end of while
        } catch (Exception e) {

            // Only exceptions from setup or the locking code get here, since drain exceptions are
            // caught above; the app quits with the exception's message.
            app.quitAppAction(e.getMessage());
            return;
        }
    }

    @Override
    public void quit() {
        // The flag is written before any signal so that the woken loop reads thread_quit; a
        // TERMINATED thread needs nothing more.
        this.thread_flag = Cons.thread_quit;
        if (this.getState() == State.TERMINATED) {
            return;
        }
        // A RUNNABLE thread is signalled too: it checks the flag under the lock before it waits.
        if (this.getState() == State.BLOCKED) // 阻塞于synchronized关键字
        {
            this.interrupt();
        } else
        {
            // Every state other than TERMINATED and BLOCKED, including WAITING inside
            // condition_wait, gets this signal.
            BaseUtil.condition_notifyAll(videoLock, haveVideoDataCondition);
        }

        Log.jcLog.info(">>>>>video thread quit!!");
    }

    public void waiting() {
        // No signal is sent, so a thread in the middle of a drain finishes it, does its post-drain
        // wait, and then waits again in case thread_wait.
        this.thread_flag = Cons.thread_wait;
        if (this.getState() == State.BLOCKED) // 阻塞于synchronized关键字
        {
            this.interrupt();
        }
    }

    public void running() {
        // A NEW thread is started here and runs the whole setup first; a TERMINATED thread falls
        // to the signal branch, since it is neither NEW nor BLOCKED.
        this.thread_flag = Cons.thread_run;
        if (this.getState() == State.NEW) // 新创建
        {
            this.start();
        } else if (this.getState() == State.BLOCKED) // 阻塞于synchronized关键字
        {
            this.interrupt();
        } else
        {
            // A draining thread is signalled too, so new data is not left until the next signal.
            BaseUtil.condition_notifyAll(videoLock, haveVideoDataCondition);
        }

    }

}
