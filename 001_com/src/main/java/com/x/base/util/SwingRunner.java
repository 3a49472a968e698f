/*
 * Base class for tasks passed to SwingRobot.executeOnSwing. run calls runService and prints any
 * exception it throws. It then calls runComplete, either on a new thread or directly on the same
 * thread, depending on the constructor flag.
 */
package com.x.base.util;

/**
 * Title: Swing 线程的执行器，所有的runnable务必保证是在EDT上执行的。
 */
public abstract class SwingRunner implements java.lang.Runnable {

	private boolean hasNonSwingThreadFuture=true;

	public SwingRunner(boolean hasFuture) {
		hasNonSwingThreadFuture=hasFuture;
	}

	@Override
	public void run() {
		try {
			runService();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// 即将结束
			if (hasNonSwingThreadFuture) {
				Thread sd = new Thread() {
					@Override
					public void run() {
						runComplete();
					}
				};
				sd.start();
			} else
				runComplete();
		}
	}

	protected abstract void runService();

	/**
	 * 运行完毕了
	 */
	protected void runComplete() {}
}
