/*
 * Holds a task that becomes due once lifeTimeMs have passed since startTimeMs. A scheduler polls
 * isLifeTimeOut and calls run. A repeat task resets startTimeMs after each run, so it recurs about
 * every lifeTimeMs.
 */
package com.x.kvm.cl.thread;

import com.x.base.log.Log;

public abstract class Task implements Runnable {
	private volatile long startTimeMs = System.currentTimeMillis();
	private volatile boolean isRunning = false;
	private volatile  long lifeTimeMs = 1000;

	public Task(long lifeTimeMs) {
		this.lifeTimeMs = lifeTimeMs;
	}

	public boolean isLifeTimeOut() {
		// With lifeTimeMs 1000 and start at t, this is true from t+1001 ms onward.
		return System.currentTimeMillis() - startTimeMs > lifeTimeMs;
	}

	// if  you  want  to  repeat  run it ,return true. or false;
	protected boolean isRepeatTask() {
		return false;
	}

	protected abstract void doTask();

	public boolean isRunningTask() {
		return isRunning;
	}

	/**
	 * Exceptions from doTask are logged and not rethrown, so a failing repeat task still gets its
	 * timer reset.
	 */
	@Override
	public void run() {
		this.isRunning = true;
		try {
			this.doTask();
		} catch (Exception ex) {
			Log.jcLog.error(ex.getMessage());
		}
		if(this.isRepeatTask()){
			this.startTimeMs =  System.currentTimeMillis();
		}
		this.isRunning = false;
	}
}
