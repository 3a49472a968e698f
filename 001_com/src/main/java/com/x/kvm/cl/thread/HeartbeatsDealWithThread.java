/*
 * Sends a heartbeat command over TCP from a thread driven by threadLoopState. runningCmd starts
 * the thread and sets the timed state, so each pass waits 3000 ms on lock and then sends.
 * waitingCmd and shutdownCmd change the state and notify, so a timed wait ends early and the next
 * switch pauses or exits. Any other state, including the initial thread_run, falls to default and
 * sends without waiting.
 */
package com.x.kvm.cl.thread;

import com.x.base.ioc.AnnoBeanAttachToIoc;
import com.x.base.ioc.AnnoIocBean;
import com.x.base.ioc.Ioc;
import com.x.base.log.Log;
import com.x.kvm.cl.kvm.CmdType;
import com.x.kvm.cl.kvm.Cons;
import com.x.kvm.cl.net.TcpSender;

//we send heartbeats packat every 3 seconds.
@AnnoIocBean(beanName = "HeartbeatsDealWithThread")
@AnnoBeanAttachToIoc
public class HeartbeatsDealWithThread extends Thread {
	private Ioc ioc = null;

	/**
	 * Monitor for every wait and notify of this thread; commands notify it to break a wait.
	 */
	protected final Object lock = new Object();

	// 0:init

	// 1:running
	// 2:waiting

	// 4:quit
	// 5:running including sending heartbeats.
	public int threadLoopState = Cons.thread_run;

	public HeartbeatsDealWithThread() {

	}

	public void doWait() {
		synchronized (lock) {
			try {
				lock.wait();
			} catch (InterruptedException ex) {
				Log.jcLog.warn(ex.getMessage());
			}
		}
	}

	public void doWaitTimed(long timeout) {
		synchronized (lock) {
			try {
				lock.wait(timeout);
			} catch (InterruptedException ex) {
				Log.jcLog.warn(ex.getMessage());
			}
		}
	}

	public void doNotifyAll() {
		synchronized (lock) {
			lock.notifyAll();
		}
	}

	public void shutdownCmd() {// 设置状态为可回收,将在下次循环时判断状态以结束本线程
		this.threadLoopState = Cons.thread_quit;
		if (this.isAlive()) {
			this.doNotifyAll();
		}
	}

	public void runningCmd() {// 设置状态为在休眠状态间断运行
		this.threadLoopState = Cons.thread_wait_timed;

		// start() is called only on a thread that is not alive, so later calls merely change the
		// state.
		if (!this.isAlive()) {
			this.start();
		}

		this.doNotifyAll();
	}

	public void waitingCmd() {// 设置状态为暂停,将在下次循环时判断状态以暂停本线程
		this.threadLoopState = Cons.thread_wait;
		if (this.isAlive()) {
			this.doNotifyAll();
		}
	}

	@Override
	public void run() {
		Log.jcLog.debug("HeartbeatsDealWithThread  start ...");
		boolean quit = false;
		while (!quit) {
			switch (this.threadLoopState) {
			case Cons.thread_wait:
				this.doWait();
				continue;
			case Cons.thread_quit:
				quit = true;
				continue;
			case Cons.thread_wait_timed:
				this.doWaitTimed(3000);
				// A command given during the wait, such as quit, is taken before any heartbeat.
				if (Cons.thread_wait_timed != this.threadLoopState) {
					continue;
				}
				break;
			default:
				break;
			}

			// 发送心跳包
			TcpSender sender = (TcpSender) this.ioc
					.getSingleBean("TcpSender");
			// A heartbeat carries no payload.
			sender.cmdTcpSend(CmdType.KVM_CMD_JAVA_HEARTBEAT, null, 0);
		}
		Log.jcLog.debug("HeartbeatsDealWithThread  quit ...");
	}

}
