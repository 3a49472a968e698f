/*
 * Plays audio from a shared ring buffer through a Java Sound line on a worker thread. Received
 * bytes sit in the AudioVar bean; run() copies whole packages from the read offset to the line,
 * then waits for the next data signal. audioSwitch opens or stops the line and sends the switch
 * command to the device, while running, waiting and quit steer the loop through thread_flag and
 * the two conditions on audioLock. running() must be called first, since it starts the thread.
 */
package com.x.kvm.cl.thread;

import com.x.base.ioc.AnnoBeanAttachToIoc;
import com.x.base.ioc.AnnoIocBean;
import com.x.base.ioc.Ioc;
import com.x.base.log.Log;
import com.x.base.util.BaseUtil;
import com.x.kvm.cl.kvm.AudioVar;
import com.x.kvm.cl.kvm.CmdType;
import com.x.kvm.cl.kvm.Cons;
import com.x.kvm.cl.net.ClNetManager;
import com.x.kvm.cl.net.TcpSender;

import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.FloatControl;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.SourceDataLine;

/******************************************************
 * 音频相关工作线程
 */

@AnnoIocBean(beanName = "AudioDealWithThread")
@AnnoBeanAttachToIoc
public class AudioDealWithThread extends ClThread {
	private Ioc ioc = null;

	// 1: running, 2: waiting, 4: quit
	private byte thread_flag = Cons.thread_wait;

	/**
	 * Stays null until run() obtains the line, so every public method checks it first.
	 */
	private SourceDataLine sdl = null;

	/**
	 * While false, run() parks on audioSwitchOnCondition instead of writing audio.
	 */
	private boolean is_switch_on = false;

	/**
	 * Held by run() while it reads and advances the AudioVar offsets.
	 */
	public Lock audioLock = null;

	public Condition haveAudioDataCondition = null;

	public Condition audioSwitchOnCondition = null;

	public AudioDealWithThread() {
		this.audioLock = new ReentrantLock();
		this.haveAudioDataCondition = this.audioLock.newCondition();

		this.audioSwitchOnCondition = this.audioLock.newCondition();
	}

	@Override
	public void run() {
		int count3 = 0;
		int offset = 0;
		int writelen = 0;
		int sdlAvailable_len = 0;

		AudioVar av = (AudioVar) ioc.getSingleBean("AudioVar");
		AudioFormat af = null;

		DataLine.Info info = null;
		// 8000 Hz, 16-bit, 2 channels, signed, big-endian gives 4-byte frames, or 32000 bytes per
		// second.
		af = new AudioFormat(8000, 16, 2, true, true);

		try {
			// A 16000-byte line buffer holds about half a second of sound.
			info = new DataLine.Info(SourceDataLine.class, af, 16000);
			this.sdl = (SourceDataLine) AudioSystem.getLine(info);
		} catch (Exception e) {
			Log.jcLog.error(e.getMessage());
		}

		for (;;) {

			switch (this.thread_flag) {
			case Cons.thread_wait:
				Log.jcLog.warn(">>>>>>>AudioThread   waiting<<<<<<<");
				BaseUtil.condition_wait(audioLock, this.haveAudioDataCondition);
				break;
			case Cons.thread_quit:
				Log.jcLog
						.info(">>>>>>>AudioThread  quit  suc!! Cons.thread_quit<<<<<<<");
				// 先把开关关掉
				this.audioSwitch(false);
				return;
			default:

				break;
			}
			// The flag can turn to thread_quit while this thread waits above; going back to the switch lets
			// case thread_quit turn audio off and return.
			if (this.thread_flag == Cons.thread_quit) {
				Log.jcLog.info(">>>>>>>AudioThread   will quit....<<<<<<<");
				continue;
			}

			// A continue inside this try still runs the finally block, so the lock is released on
			// every early exit.
			try {
				this.audioLock.lock();
				if (this.is_switch_on == false) {
					BaseUtil.condition_wait(audioLock,
							this.audioSwitchOnCondition,
							">>>>wait audio switch on..");
					continue;
				}

				count3++;

				// ring buffer is 63488 bytes, writes are aligned to 248 bytes
				av.length = (AudioVar.AUDIO_BUF_SIZE + av.aoffset_w - av.aoffset_r)
						% AudioVar.AUDIO_BUF_SIZE;

				// Less than one package buffered means nothing is written this pass.
				if (av.length < Cons.audio_package_length) {
					Log.jcLog.debug("aoffset_r=" + av.aoffset_r
							+ " aoffset_w=" + av.aoffset_w);
					continue;
				}

				// Rounded down to whole packages: with 100-byte packages, 350 buffered bytes give
				// 300.
				writelen = av.length
						- (av.length % Cons.audio_package_length);
				offset = av.aoffset_r;

				// available() is the free space in the line's buffer, so a write here should fit
				// without blocking.
				sdlAvailable_len = this.sdl.available();
				if (sdlAvailable_len < Cons.audio_package_length)
					continue;
				else if (sdlAvailable_len < writelen)
					writelen = sdlAvailable_len
							- (sdlAvailable_len % Cons.audio_package_length);

				// A block that crosses the end of the buffer is written in two parts: the tail
				// from offset, then the rest from index 0.
				if ((offset + writelen) > AudioVar.AUDIO_BUF_SIZE) {

					this.sdl.write(av.inBuf, offset, (AudioVar.AUDIO_BUF_SIZE - offset));
					this.sdl.write(av.inBuf, 0, (offset + writelen - AudioVar.AUDIO_BUF_SIZE));

				} else {
					this.sdl.write(av.inBuf, offset, writelen);
				}

				// Advancing the read offset modulo the size marks these bytes as consumed for the
				// writer.
				av.aoffset_r = (av.aoffset_r + writelen) % AudioVar.AUDIO_BUF_SIZE;

				BaseUtil.condition_wait(audioLock, this.haveAudioDataCondition);

				av.length = 0;

			} finally {
				this.audioLock.unlock();
			}

		}
	}

	public void audioVolumeAdjust(double value) {
		if (null == this.sdl)
			return;
		FloatControl fc;
		fc = (FloatControl) this.sdl.getControl(FloatControl.Type.MASTER_GAIN);
		// Turns a linear factor into decibels, 20*log10(value): 1.0 gives 0 dB and 0.5 about -6.02
		// dB, and 0 is replaced by 0.0001, giving -80 dB.
		float dB = (float) (Math.log(value == 0.0 ? 0.0001 : value)
				/ Math.log(10.0) * 20.0);
		fc.setValue(dB);

	}

	/**
	 * Does nothing, and sends no command, unless the line exists and the common socket is
	 * connected. Turning on opens the line if needed, starts it and wakes run(); turning off stops
	 * and flushes it, and then, unless quitting, sets the thread to wait.
	 */
	public void audioSwitch(boolean is_to_on) {
		byte audio_switch=0;
		ClNetManager netm = (ClNetManager) this.ioc
				.getSingleBean("ClNetManager");
		TcpSender ts = (TcpSender) this.ioc.getSingleBean("TcpSender");

		if ((null != this.sdl) && netm.commonSocket.isConnected()) {
			this.is_switch_on = is_to_on;

			if (is_to_on) {
				audio_switch=1;
				if (false == this.sdl.isOpen()) {
					try {
						this.sdl.open();
					} catch (LineUnavailableException ex) {
						// Without a line the audio stays off, and the device is not told otherwise.
						Log.jcLog.error(ex.getMessage());
						this.is_switch_on = false;
						return;
					}

				}

				this.sdl.start();
			} // turn off audio client & server
			else {
				 
				audio_switch=0;
				this.sdl.stop();
				this.sdl.flush();// 刷新会自动清除残留的数据
			}
			
			//发送开关命令
			byte[] data =new byte[1];
			data[0]=audio_switch;
			// The device gets a one-byte payload: 1 for on, 0 for off.
			ts.cmdTcpSend(CmdType.KVM_CMD_AUDIO_SWITCH, data, data.length);

			if (this.is_switch_on) {
				BaseUtil.condition_notifyAll(audioLock,
						this.audioSwitchOnCondition, ">>>audio switch on...");
			} else {
				if (this.thread_flag == Cons.thread_quit) {
					return;
				}

				this.waiting();
			}

		}
	}

	@Override
	public void quit() {
		this.thread_flag = Cons.thread_quit;

		if (null != this.sdl) {
			this.sdl.drain();
			this.sdl.stop();
		}

		if (this.getState() == Thread.State.TERMINATED) {
			return;
		} else if (this.getState() == Thread.State.BLOCKED) {
			this.interrupt();
		} else if ((this.getState() == Thread.State.WAITING)
				|| (this.getState() == Thread.State.TIMED_WAITING)) {

			if (this.is_switch_on == false) {
				BaseUtil.condition_notifyAll(audioLock,
						this.audioSwitchOnCondition,
						">>>>audioSwitchOnCondition notify for quit...");
			}

			BaseUtil.condition_notifyAll(audioLock, this.haveAudioDataCondition,
					">>>>haveAudioDataCondition notify for quit...");
		}
		
	}

	public void waiting() {
		this.thread_flag = Cons.thread_wait;
		if (this.getState() == Thread.State.BLOCKED) {
			this.interrupt();
		}
		
	}

	/**
	 * A new thread is started with the flag at thread_wait, so its first pass waits for data; a
	 * started thread gets thread_run and a data signal.
	 */
	public void running() {
		this.thread_flag = Cons.thread_run;

		if (this.getState() == Thread.State.NEW) {
			this.thread_flag = Cons.thread_wait;
			this.start();
		} else if (this.getState() == Thread.State.BLOCKED) {
			this.interrupt();
		} else if (this.getState() == Thread.State.WAITING) {
			BaseUtil.condition_notifyAll(audioLock, this.haveAudioDataCondition);
		}
		
	}

	public boolean isIs_switch_on() {
		return is_switch_on;
	}

	public void setIs_switch_on(boolean is_switch_on) {
		this.is_switch_on = is_switch_on;
	}

	public SourceDataLine getSdl() {
		return sdl;
	}

}
