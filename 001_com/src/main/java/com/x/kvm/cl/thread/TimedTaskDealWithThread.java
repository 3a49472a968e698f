package com.x.kvm.cl.thread;

import com.x.base.ioc.AnnoBeanAttachToIoc;
import com.x.base.ioc.AnnoIocBean;
import com.x.base.ioc.Ioc;
import com.x.base.log.Log;
import com.x.kvm.cl.kvm.Cons;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

// Runs the registered timed tasks whose life time has run out.
@AnnoIocBean(beanName = "TimedTaskDealWithThread")
@AnnoBeanAttachToIoc
public class TimedTaskDealWithThread extends ClThread {
	private Ioc ioc = null;

	private List<Task> tasks=Collections
			.synchronizedList(new LinkedList<Task>());

	
	protected final Object lock = new Object();

	// 0:init

	// 1:running
	// 2:waiting

	// 4:quit
	public int threadLoopState = Cons.thread_run;

	public TimedTaskDealWithThread() {

	}

	public void doWait() {
		synchronized (lock) {
			try {
				// A command given after the state was read has already changed it, so no wait.
				if (Cons.thread_wait == this.threadLoopState) {
					lock.wait();
				}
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
		synchronized (lock) {
			this.threadLoopState = Cons.thread_quit;
		}
		if (this.isAlive()) {
			this.doNotifyAll();
		}
	}

	public void runningCmd() {// 设置状态为在休眠状态间断运行
		synchronized (lock) {
			this.threadLoopState = Cons.thread_run;
		}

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

	public void addTask(Task r) {
		this.tasks.add(r);
		Log.jcLog.debug("Adding   task: "+r.getClass().getSimpleName());
		// Adding a task starts the thread if needed and wakes it from the 500 ms wait or the
		// pause.
		this.runningCmd();
	}

	public void removeTask(Task r) {
		this.tasks.remove(r);
		
	}

	@Override
	public void run() {
		Log.jcLog.debug("TimedTaskDealWithThread  start ...");
		boolean quit = false;
		while (!quit) {
			switch (this.threadLoopState) {
			case Cons.thread_wait:
				this.doWait();
				continue;
			case Cons.thread_quit:
				quit = true;
				continue;
			case Cons.thread_run:
				// thread_run polls every 500 ms; a notify cuts the wait short.
				this.doWaitTimed(500);
				break;

			default:
				break;
			}
			// Exceptions from a pass are logged so the loop keeps polling.
			try{
				this.doWithTimedTask();
			}catch(Exception ex){
				Log.jcLog.error(ex);
			}
		}
		Log.jcLog.debug("TimedTaskDealWithThread  quit  ...");
	}

	private void doWithTimedTask() {
		// The pass runs over a copy, so tasks added or removed meanwhile, also by a task, do not
		// break it; finished one-shot tasks are removed after the loop.
		List<Task> rs= new ArrayList<Task>();
		for(Task t:new ArrayList<Task>(this.tasks)){
			if(t.isLifeTimeOut()){
				// Tasks run on this thread one after another, so a slow task delays the rest.
				t.run();
				if(!t.isRepeatTask()){
					rs.add(t);
					Log.jcLog.debug("Removing  task: "+t.getClass().getSimpleName());
				}
			}
		}
		this.tasks.removeAll(rs);
		// With no tasks left the thread pauses in thread_wait until addTask wakes it. Checked and set
		// under the lock, so a task added or a quit given meanwhile is not overwritten.
		synchronized (lock) {
			if(this.tasks.isEmpty() && Cons.thread_run == this.threadLoopState){
				this.waitingCmd();
			}
		}
	}

}
