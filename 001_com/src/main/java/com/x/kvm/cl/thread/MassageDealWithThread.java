/*
 * Reads framed messages from the KVM command socket on its own thread and routes each one by
 * opcode. Each frame is the sync bytes 0xfc 0xfd 0xfe 0xff, a big-endian int length and an opcode
 * byte; each handler then reads its own fixed sub-header followed by length bytes of data. Video
 * frames are stored in a 400-slot ring in VideoDataVar and wake VideoDealWithThread. Audio packets
 * go into the circular inBuf of AudioVar and wake AudioDealWithThread. Replies, commands and traps
 * update ClSession or the UI. running(), waiting() and quit() steer the loop through thread_flag,
 * and an IOException ends it and marks the connection broken.
 */
package com.x.kvm.cl.thread;

import com.x.base.ioc.AnnoBeanAttachToIoc;
import com.x.base.ioc.AnnoIocBean;
import com.x.base.ioc.Ioc;
import com.x.base.log.Log;
import com.x.base.util.BUtil;
import com.x.base.util.BaseUtil;
import com.x.kvm.audit.AuditSocket;
import com.x.kvm.audit.AuditThread;
import com.x.kvm.cl.action.ActionAppGlobal;
import com.x.kvm.cl.action.svs.MessageUiService;
import com.x.kvm.cl.action.svs.PropertiesUiService;
import com.x.kvm.cl.kvm.AudioVar;
import com.x.kvm.cl.kvm.CmdType;
import com.x.kvm.cl.kvm.Cons;
import com.x.kvm.cl.kvm.DataReciveVar;
import com.x.kvm.cl.kvm.KvmSysConstance;
import com.x.kvm.cl.kvm.Kvm_dev_session_info;
import com.x.kvm.cl.kvm.ShareUser;
import com.x.kvm.cl.kvm.VideoAction;
import com.x.kvm.cl.kvm.VideoDataVar;
import com.x.kvm.cl.model.ClSession;
import com.x.kvm.cl.model.I18n;
import com.x.kvm.cl.model.Resolution;
import com.x.kvm.cl.model.XmlViewHelper;
import com.x.kvm.cl.nativesys.NativeSystemKeyEnvironment;
import com.x.kvm.cl.net.ClNetManager;
import com.x.kvm.cl.ui.component.UiClMainFrame;

import java.io.DataInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

@AnnoIocBean(beanName = "MassageDealWithThread")
@AnnoBeanAttachToIoc
public class MassageDealWithThread extends ClThread {

	/**
	 * Container from which every collaborator is fetched by bean name at the point of use; no bean
	 * is cached in a field except devSession.
	 */
	private Ioc ioc = null;
	private byte thread_flag; // 1--running 2--waiting 4--quit
	private Kvm_dev_session_info devSession = null;

	/**
	 * run() waits on this lock and condition while thread_flag is thread_wait, and running(),
	 * waiting() and quit() signal it to wake the loop.
	 */
	public Lock dataReceiveLock = null;
	public Condition haveDataReceiveCondition = null;

	/**
	 * Starts in the run state, but the thread itself is only started when running() finds it in
	 * State.NEW.
	 */
	public MassageDealWithThread() {
		this.thread_flag = Cons.thread_run;
		dataReceiveLock = new ReentrantLock();
		haveDataReceiveCondition = dataReceiveLock.newCondition();
	}

	/**
	 * Drops the session reference on both exit paths of run(), the quit case and the IOException
	 * case.
	 */
	private void killObj() {
		this.devSession = null;
	}

	public void run() {
		byte op_code;
		int length;

		DataReciveVar drv = null;
		VideoDataVar vdv = null;
		AudioVar av = null;
		drv = (DataReciveVar) ioc.getSingleBean("DataReciveVar");
		vdv = (VideoDataVar) ioc.getSingleBean("VideoDataVar");
		av = (AudioVar) ioc.getSingleBean("AudioVar");

		try {
			// Resets the video ring slot index, so the first video frame of this connection is
			// written to slot 0 of src_buf.
			drv.offset = 0;

			ClNetManager netm = (ClNetManager) ioc.getSingleBean("ClNetManager");
			// Stored in the readBuf field, and the handlers also receive it as a parameter; each
			// handler must consume exactly its own bytes or the next header scan starts
			// mid-payload.
			readBuf = netm.commonSocket.in();

			for (;;) {
				// thread_wait blocks here until running() or quit() signals the condition. After
				// waking, the loop falls through to the quit check below.
				switch (this.thread_flag) {
				case Cons.thread_quit:
					Log.jcLog.warn(">>>>>>>DataReceiveThread  quit  suc!!  Cons.thread_quit<<<<<<<");
					this.killObj();
					return;
				case Cons.thread_wait:
					// Blocks on the shared condition; after a signal the loop checks thread_flag
					// again before reading anything.
					BaseUtil.condition_wait(dataReceiveLock, haveDataReceiveCondition);
					break;
				}

				// A quit that arrives during the wait loops back to case thread_quit, so no further
				// frame is read.
				if (this.thread_flag == Cons.thread_quit) {
					Log.jcLog.warn(">>>>>>>AudioThread   will quit....<<<<<<<");
					continue;
				}

				byte cmdhead[] = new byte[4];
				length = 0;
				op_code = 0;

				// Header bytes are matched one at a time; a byte that fails its match is dropped,
				// and the next pass reads a fresh byte as the candidate for 0xfc, so the loop
				// scans forward until it finds the full four-byte sync sequence.
				cmdhead[0] = readBuf.readByte();
				if (cmdhead[0] == (byte) 0xfc) {
					cmdhead[1] = readBuf.readByte();
					if (cmdhead[1] == (byte) 0xfd) {
						cmdhead[2] = readBuf.readByte();
						if (cmdhead[2] == (byte) 0xfe) {
							cmdhead[3] = readBuf.readByte();
							if (cmdhead[3] == (byte) 0xff) {
								length = readBuf.readInt();
								// Accepts 0 to 16999; for any other value the opcode is not read
								// and the payload is not skipped, so the header scan resumes on
								// the following bytes.
								if (length >= 0 && length < 17000) {
									op_code = readBuf.readByte();
									Kvm_dev_session_info kdsi = (Kvm_dev_session_info) ioc.getSingleBean("Kvm_dev_session_info");
									// While auditing, the raw header is copied into AuditThread;
									// rec_kvmVideo later reads at.length from here to record the
									// slot length.
									if (kdsi.is_audit == 1) {
										AuditThread at = (AuditThread) ioc.getSingleBean("AuditThread");
										at.sync_head[0] = cmdhead[0];
										at.sync_head[1] = cmdhead[1];
										at.sync_head[2] = cmdhead[2];
										at.sync_head[3] = cmdhead[3];
										at.length = length;
										at.op_code = op_code;
									}
									tcpStreamProcessor(length, op_code);
								} else {
									Log.jcLog.error("err Read buffer length = " + length + "  op_code = " + op_code);
								}
							}
						}
					}
				}
			}
		} catch (IOException e) {
			ClSession ss = (ClSession) ioc.getSingleBean("ClSession");
			ss.isConnectionBreak = true;
			Log.jcLog.warn(">>>>kvm  socket  closed!!>>DataReceiveThread  quit  suc!!  Cons.thread_quit<<<<<<<");
			this.killObj();

			try {
				AuditThread at = (AuditThread) ioc.getSingleBean("AuditThread");
				if (at.isAlive()) {
					at.shutdownAuditThread();
				}
			} catch (Exception ex) {
				Log.jcLog.debug(ex);
			}

			return;
		}
	}

	/**
	 * Unknown opcodes hit the default case and consume nothing. The audio case also returns before
	 * reading when the switch is off, so in both cases the payload bytes are left for the header
	 * scan.
	 */
	private void tcpStreamProcessor(int length, byte op_code) {
		switch (op_code) {
		case CmdType.KVM_AUDIO_TYPE:
			// 音频开关关闭时不接收音频数据
			AudioDealWithThread at = (AudioDealWithThread) ioc.getSingleBean("AudioDealWithThread");
			if (!at.isIs_switch_on())
				return;

			rec_kvmAudio(readBuf, length);
			break;
		case CmdType.KVM_VIDEO_TYPE:
			rec_kvmVideo(readBuf, length, op_code);
			break;
		case CmdType.KVM_SESSION_INFO_TYPE:
			rec_kvmSessionInfo(readBuf, length, op_code);
			break;
		case CmdType.KVM_SET_REPLY_TYPE:
			rec_kvmSetReplyProcess(readBuf);
			break;
		case CmdType.KVM_GET_REPLY_TYPE:
			rec_kvmGetReplyProcess(readBuf, length);
			break;
		case CmdType.KVM_TRAP_TYPE:
			rec_kvmTrapMsgProcess(readBuf);
			break;
		case CmdType.KVM_CMD_TYPE:
			rec_kvmCmdProcess(readBuf, length);
			break;
		case CmdType.KVM_CMD_REPLY_TYPE:
			rec_kvmCmdReplyProcess(readBuf, length);
			break;
		default:
			break;
		}
	}

	/**
	 * Parses the session-info payload and publishes the same Kvm_dev_session_info bean as
	 * devSession, whose time field the video and audio handlers update. Any failure, including one
	 * while starting the audit proxy, is only logged.
	 */
	public void rec_kvmSessionInfo(DataInputStream readBuf, int length, byte op_code) {
		ClSession ss = (ClSession) ioc.getSingleBean("ClSession");
		Kvm_dev_session_info kdsi = (Kvm_dev_session_info) ioc.getSingleBean("Kvm_dev_session_info");
		devSession = kdsi; // used for rec_kvmVideo()

		try {
			kdsi.createKvmDevSessionInfo(readBuf, length, op_code);
			// td_name bytes are decoded with the platform default charset and trimmed before being
			// shown as the target server name.
			ss.targetServerName = new String(kdsi.td_name).trim();
			ss.setMainFrameTitleAndStatesPanel();
			// 尝试开启审计代理
			tryStartAuditProxy(kdsi);

		} catch (Exception e) {
			Log.jcLog.error(e.getMessage());
		}
	}

	// 尝试开启审计代理
	private void tryStartAuditProxy(Kvm_dev_session_info kdsi) {
		// 开启审计代理
		if (kdsi.is_audit == 1) { // need to connect the AuditServer
			// Only taken when the session reports is_audit == 1; the audit thread is started here
			// and the notice dialog is posted to the Swing thread.
			AuditThread at = (AuditThread) ioc.getSingleBean("AuditThread");
			at.start();

			BUtil.runOrLaterInSwing(new Runnable() {
				public void run() {
					UiClMainFrame mf = (UiClMainFrame) ioc.getSingleBean("UiClMainFrame");
					JOptionPane.showMessageDialog(mf, I18n.getString("info_optBeAudited"));
				}
			});
		}
	}

	/**
	 * Reads a 13-byte sub-header: encrypt_pend, two attribute bytes, a check byte, a resolution
	 * index and two ints. The received timestamps are discarded and replaced by the local clock.
	 * The method then copies length bytes into the current ring slot, records the slot metadata,
	 * advances the slot and wakes the video thread.
	 */
	public void rec_kvmVideo(DataInputStream readBuf, int length, byte op_code) {
		DataReciveVar drv = null;
		VideoDataVar vdv = null;

		drv = (DataReciveVar) ioc.getSingleBean("DataReciveVar");
		vdv = (VideoDataVar) ioc.getSingleBean("VideoDataVar");
		ClSession s = (ClSession) ioc.getSingleBean("ClSession");
		s.portState |= 0x04;
		s.receiveVideoDataTime = System.currentTimeMillis();
		s.hasRecvVideoData = true;
		byte encrypt_pend = 0;
		byte iframe = 0;
		byte differente = 0;
		byte encrypt_mode = 0;
		byte colordepth = 0;
		int t_s = 0;
		int t_ms = 0;
		byte flag = 0;
		int testflag = 0;

		try {
			encrypt_pend = readBuf.readByte();
			tmpbuf[0] = readBuf.readByte();
			tmpbuf[1] = readBuf.readByte();
			byte check_byte = readBuf.readByte();
			differente = readBuf.readByte();
			readBuf.readInt(); // t_s
			readBuf.readInt(); // t_ms
			long curtime = System.currentTimeMillis();
			t_s = (int) (curtime / 1000);
			t_ms = (int) (curtime % 1000);

			// On a check-byte mismatch it returns before reading the payload, so the slot index
			// does not advance and the video thread is not woken.
			if (!checkHead(length, op_code, encrypt_pend, check_byte))
				return;

			// tmpbuf holds sign-extended bytes, but the shift-and-mask still extracts the right
			// bits: for 0xD0 (-48), -48>>6 is -1 and &3 gives 3 (bits 7-6), and -48>>4 is -3 and
			// &3 gives 1 (bits 5-4).
			iframe = (byte) ((tmpbuf[0] >> 6) & 0x3);
			flag = (byte) ((tmpbuf[0] >> 4) & 0x3);

			testflag = (tmpbuf[0] >> 4) & 0x3;

			// Bits 7-3 carry colordepth and bits 2-0 carry encrypt_mode; for 0x83 (-125), -125>>3
			// is -16 and &0x1f gives 16, and -125&7 gives 3.
			colordepth = (byte) ((tmpbuf[1] >> 3) & 0x1f);
			encrypt_mode = (byte) (tmpbuf[1] & 0x7);

			// Each slot in src_buf is 16368 bytes wide, while the frame check above allows up to
			// 16999. A length such as 16500 is therefore skipped here so that it cannot overrun
			// into the next slot.
			if (length > 16368) {
				Log.jcLog.warn("video data length exceeds frame slot size: " + length);
				readBuf.skipBytes(length);
				return;
			}

			// Slot n starts at n*16368; for example, slot 2 receives bytes starting at 32736.
			readBuf.readFully(vdv.src_buf, drv.offset * 16368, length);

			try {
				/**
				 * 只有需要传送视频给审计客户端时,才从这里加入缓冲
				 * */
				devSession.time = t_s;
				Kvm_dev_session_info kdsi = (Kvm_dev_session_info) ioc.getSingleBean("Kvm_dev_session_info");
				AuditSocket as = (AuditSocket) ioc.getSingleBean("AuditSocket");
				// Bit value 2 of audit_mode selects video forwarding. The per-slot v_* arrays hold
				// a copy of this frame's header for the audit side, and the surrounding catch
				// keeps an audit failure from stopping the frame from being queued.
				if (1 == kdsi.is_audit && (2 & kdsi.audit_mode) == 2 && as.isConnectedToAuditServer()) {
					AuditThread at = (AuditThread) ioc.getSingleBean("AuditThread");
					at.encrypt_pend = encrypt_pend;
					at.differente_attribute = (byte) tmpbuf[0];
					at.encrypt_mode__colordepth = (byte) tmpbuf[1];
					at.video_check_sum = check_byte;
					at.resolution = differente;
					at.t_s = t_s;
					at.t_ms = t_ms;
					devSession.time = t_s;

					vdv.v_length[drv.offset] = at.length;
					vdv.v_encrypt_pend[drv.offset] = at.encrypt_pend;
					vdv.v_differente_attribute[drv.offset] = at.differente_attribute;
					vdv.v_encrypt_mode__colordepth[drv.offset] = at.encrypt_mode__colordepth;
					vdv.v_video_check_sum[drv.offset] = at.video_check_sum;
					vdv.v_resolution[drv.offset] = at.resolution;
					vdv.v_t_s[drv.offset] = at.t_s;
					vdv.v_t_ms[drv.offset] = at.t_ms;
				}
			} catch (Exception e) {
				Log.jcLog.error(e.getMessage(), e);
			}

			// Clamps the resolution index to 0..getResolutionCount()-1, and any out-of-range value
			// becomes 0. For example, with a count of 10, an index of 12 or a negative byte such
			// as (byte)0x90 both become 0.
			if (differente < 0) {
				differente = 0;
			}

			if (differente > Resolution.getResolutionCount() - 1) {
				differente = 0;
			}
		} catch (IOException e) {
			// The exception is only logged, and execution continues below, so the slot is still
			// recorded and the video thread still woken.
			Log.jcLog.warn(e.getMessage());
		}

		videoStreamtoBuffer(drv.offset, length, iframe, flag, differente, colordepth, encrypt_mode, encrypt_pend);
		// Wraps after the last slot: offset 399 becomes 0.
		drv.offset = (drv.offset + 1) % 400;

		// Set only for the first video frame this object handles, flagging waitfortcpsend in the
		// session once.
		if (firstflag) {
			s.waitfortcpsend = true;
			firstflag = false;
		}

		VideoDealWithThread vt = (VideoDealWithThread) ioc.getSingleBean("VideoDealWithThread");
		vt.running();
	}

	/**
	 * Accepts only packets of exactly Cons.audio_package_length bytes. Any other length returns
	 * before reading, leaving the bytes in the stream. The packet sub-header is two bytes and two
	 * ints, and only the first int is kept, as devSession.time.
	 */
	public void rec_kvmAudio(DataInputStream readBuf, int length) {
		byte encrypt_pend_x = 0;
		byte encrypt_mode__sample_ratio__track_num_x = 0;
		int t_s_x = 0;
		int t_ms_x = 0;

		if (length != Cons.audio_package_length)
			return;

		AudioVar av = (AudioVar) ioc.getSingleBean("AudioVar");

		try {
			// Waking the audio thread is held back until count1 exceeds 32. Past 888 it resets to
			// 35, which keeps it above that threshold, so the wrap never pauses playback again.
			av.count1++;
			if (av.count1 > 888) {
				av.count1 = 35;
			}
			encrypt_pend_x = readBuf.readByte();
			encrypt_mode__sample_ratio__track_num_x = readBuf.readByte();
			t_s_x = readBuf.readInt();
			t_ms_x = readBuf.readInt();

			// The ring counts as full when writing one more package would bring the write offset
			// onto the read offset; the packet is then skipped, which keeps the reader's unread
			// data intact.
			if ((av.aoffset_w + Cons.audio_package_length) % AudioVar.AUDIO_BUF_SIZE == av.aoffset_r) {
				System.out.println("buf full, skip 248 byte");
				readBuf.skipBytes(length);
				return;
			}

			// The packet is copied as one contiguous block, so aoffset_w must leave at least
			// length bytes before the end of inBuf.
			readBuf.readFully(av.inBuf, av.aoffset_w, length);

			devSession.time = t_s_x;

			// Advances the write offset modulo 63488; a write that ends exactly at 63488 wraps to
			// 0.
			av.aoffset_w = (av.aoffset_w + length) % 63488;

			if (av.count1 > 32) {
				AudioDealWithThread at = (AudioDealWithThread) ioc.getSingleBean("AudioDealWithThread");
				at.running();
			}
		} catch (IOException e) {
			Log.jcLog.error(e.getMessage());
		}
	}

	/**
	 * Reads the layout videoSN (char), a skipped char, param_mode, channel and block count. Then
	 * comes the first 4-byte block of param_len, group_id, param_id and set_state. A videoSN or
	 * channel mismatch returns after those first seven bytes, leaving the rest unread.
	 */
	public void rec_kvmSetReplyProcess(DataInputStream readBuf) {
		try {
			char videoSN;
			videoSN = readBuf.readChar();
			readBuf.readChar();

			byte param_mode = readBuf.readByte();
			byte chan_user_num = readBuf.readByte();
			byte group_block_num = readBuf.readByte();

			ClSession s = (ClSession) ioc.getSingleBean("ClSession");

			if (videoSN != s.videoSN) {
				Log.jcLog.warn("getReplyProcess: the videoSN is invalid!");
				return;
			}

			if (chan_user_num != s.channel) {
				Log.jcLog.warn("getReplyProcess: the channel num is invalid!");
				return;
			}

			byte param_len = readBuf.readByte();
			byte group_id = readBuf.readByte();
			byte param_id = readBuf.readByte();
			byte set_state = readBuf.readByte();

			// Single mode reports the first block whatever its set_state. Multi mode reports every
			// block whose set_state is 1.
			if (param_mode == CmdType.KVM_PARAM_MODE_SINGLE) {
				MessageUiService msgf = (MessageUiService) ioc.getSingleBean("MessageUiService");
				msgf.setErrmsg((byte) 1, group_id, param_id);
			} else if (param_mode == CmdType.KVM_PARAM_MODE_MULTI) {
				if (set_state == 1) {
					MessageUiService msgf = (MessageUiService) ioc.getSingleBean("MessageUiService");
					msgf.setErrmsg((byte) 1, group_id, param_id);
				}

				// Reads the remaining group_block_num-1 blocks; for example, a count of 3 reads
				// two more. Counts of 1 or less, and byte values of 128 and above (which are
				// negative), read none.
				for (int i = 1; i < group_block_num; i++) {
					param_len = readBuf.readByte();
					group_id = readBuf.readByte();
					param_id = readBuf.readByte();
					set_state = readBuf.readByte();
					if (set_state == 1) {
						MessageUiService msgf = (MessageUiService) ioc.getSingleBean("MessageUiService");
						msgf.setErrmsg((byte) 1, group_id, param_id);
					}
				}
			} else {
				Log.jcLog.warn("getReplyProcess: the param_mode is invalid!");
				return;
			}
		} catch (Exception e) {
			Log.jcLog.error(e.getMessage());
			return;
		}
	}

	/**
	 * Consumes a 10-byte sub-header (videoSN, a skipped char, mode, channel, four skipped bytes)
	 * and then the payload. A videoSN or channel mismatch, or a length under 4, returns before the
	 * payload is read.
	 */
	public void rec_kvmGetReplyProcess(DataInputStream readBuf, int length) {
		ClSession s = (ClSession) ioc.getSingleBean("ClSession");
		try {
			char videoSN = readBuf.readChar();
			readBuf.readChar();

			byte param_mode = readBuf.readByte();
			byte chan_user_num = readBuf.readByte();
			readBuf.skipBytes(4);

			if (videoSN != s.videoSN) {
				Log.jcLog.warn("getReplyProcess: the videoSN is invalid!");
				return;
			}

			if (chan_user_num != s.channel) {
				Log.jcLog.warn("getReplyProcess: the channel num is invalid! recv channel = " + chan_user_num + "  right channel = " + s.channel);
				return;
			}

			if (length < 4) {
				return;
			}

			// A fresh final array is handed to the Swing thread, so this thread never touches it
			// again after posting. Single, group and multi modes all pass the whole payload to
			// setParam.
			final byte[] tmp = new byte[length];
			readBuf.readFully(tmp, 0, length);
			byte group_id = tmp[1];
			byte param_id = tmp[2];
			int i = 0;

			final VideoAction va = (VideoAction) ioc.getSingleBean("VideoAction");
			Log.jcLog.debug("get reply data length=" + length);

			if (param_mode == CmdType.KVM_PARAM_MODE_SINGLE) {
				BUtil.runOrLaterInSwing(new Runnable() {
					public void run() {
						va.manualVideoAdjustDialog.setParam(tmp);
					}
				});
			} else if (param_mode == CmdType.KVM_PARAM_MODE_GROUP || param_mode == CmdType.KVM_PARAM_MODE_MULTI) {
				param_id = 0;
				BUtil.runOrLaterInSwing(new Runnable() {
					public void run() {
						va.manualVideoAdjustDialog.setParam(tmp);
					}
				});
			} else {
				Log.jcLog.warn("getReplyProcess: the param_mode is invalid!");
				return;
			}
		} catch (Exception e) {
			Log.jcLog.error(e.getMessage());
			return;
		}
	}

	/**
	 * Consumes a 7-byte sub-header (skip, videoSN, skipped char, skip, cmd) and reads the whole
	 * payload before the videoSN check, so a mismatched reply is still fully consumed.
	 */
	public void rec_kvmCmdReplyProcess(DataInputStream readBuf, int length) {
		byte[] buf;
		ClSession s = (ClSession) ioc.getSingleBean("ClSession");
		VideoDealWithThread vt = (VideoDealWithThread) ioc.getSingleBean("VideoDealWithThread");

		try {
			readBuf.skipBytes(1);
			char videoSN = readBuf.readChar();
			readBuf.readChar();
			readBuf.skipBytes(1);
			byte cmd = readBuf.readByte();

			buf = null;
			if (length > 0) {
				buf = new byte[length];
				readBuf.readFully(buf, 0, length);
			}

			if (videoSN != s.videoSN) {
				Log.jcLog.warn("cmdReplayProcess: VideoSN is invalid! videoSN = " + videoSN);
				return;
			}

			if (cmd == CmdType.KVM_CMD_VIDEO_CONNECT_REQ) {
				if (length <= 0) {
					Log.jcLog.warn("cmdReplyProcess: the param lenght is invalid!");
					return;
				}

				// Connect-reply payload layout: [0] result, [1] error code, [2] video mode, [3]
				// timeout enable, [4] timeout in minutes, [5] channel, [6] rights, [7] capability
				// bits.
				if (buf[0] == CmdType.KVM_REPLY_TYPE_SUCCEED) {
					s.videoMode = buf[2];
					if (buf[3] > 0) {
						s.timeoutEnable = true;
						// The &0xff keeps minutes unsigned: 30 gives 1800000 ms, and 0xFF gives
						// 255 minutes, or 15300000 ms, instead of a negative value.
						s.timeout = (buf[4] & 0xff) * 60 * 1000;
						Log.jcLog.info("Connection request channel = " + s.channel + "  timeout = " + s.timeout + "ms" + "  timeOut=" + buf[4] + "分钟");
					} else {
						s.timeoutEnable = false;
					}

					s.channel = buf[5];
					Log.jcLog.info("frame cmdinfo channel = " + buf[5]);

					// 保存服务器端KVM权限
					s.kvmRights = buf[6];

					// 设备能力信息
					s.cim_capacity = buf[7];

					Log.jcLog.info("kvmRight>>>>>mouse left button=" + ((s.kvmRights & 0x4) == 0x04) + "  mouse right button=" + ((s.kvmRights & 0x8) == 0x08)
							+ "  keyboard right=" + ((s.kvmRights & 0x1) == 1) + "  CIM capacity>>>" + s.cim_capacity + "  cim_abs_mouse=" + ((s.cim_capacity & 0x1) == 1)
							+ "  cim_audio=" + ((s.cim_capacity & 0x2) == 0x2) + "  cim_vm=" + ((s.cim_capacity & 0x4) == 0x4));
				} else {
					s.errcode = buf[1];
					s.videoMode = -1;
					Log.jcLog.warn("cmdReplyProcess: video connect failed!");
				}

				// Signals only when VideoDealWithThread is currently parked on the
				// connection-request condition, which is how the thread waiting for this reply is
				// released.
				if (vt.curCondition == vt.videoConnectionReqCondition) {
					BaseUtil.condition_notifyAll(vt.videoLock, vt.videoConnectionReqCondition, ">>>>notify  for  reply  video connection req...");
				}
			} else if (cmd == CmdType.KVM_CMD_VIDEO_MODE_SELECT) {
				if (buf[0] == CmdType.KVM_REPLY_TYPE_SUCCEED) {
					if (s.videoMode != buf[2]) {
						s.videoMode = buf[2];
						Log.jcLog.warn("videoMode = " + s.videoMode + "  reply buf 2 = " + buf[2]);

						// 主界面修改共享按钮状态
						MessageUiService msgf = (MessageUiService) ioc.getSingleBean("MessageUiService");
						msgf.changeShareMode(buf[2]);
					}

					if (s.kvmRights != buf[3]) {
						s.kvmRights = buf[3];
						Log.jcLog.info("Receive share mode replay: kvm rights changed! The right one is " + buf[3]);
					}
				} else {
					Log.jcLog.warn("cmdReplyProcess: video mode selected reply failed!");
					s.videoMode = -1;
					s.errcode = buf[1];
				}

				// Signalled for every mode-select reply, success or failure, after the session
				// fields are updated.
				BaseUtil.condition_notifyAll(vt.videoLock, vt.cmdVideoModeSelectCondition, ">>>>notify  for recv user's mode select...");

			}// user state upload request reply
			else if (s.requestVideoConnectflag == true && cmd == CmdType.KVM_CMD_JAVA_HEARTBEAT) {
				// tPort is 1-based: port 1 reads buf[0].
				s.portState = buf[s.tPort - 1];
			} else if (s.requestVideoConnectflag == true && cmd == CmdType.KVM_CMD_QUERY_SHARE_USERS) {
				Log.jcLog.warn(">>>>>>>>>>recv   CmdType.KVM_CMD_QUERY_SHARE_USERS");
				List<ShareUser> shareUsers = new ArrayList<ShareUser>();
				ByteBuffer bf = ByteBuffer.wrap(buf);
				// Share-user list: a count byte at offset 2, then for each user a big-endian short
				// video_sn and MAX_USERNAME_LEN name bytes decoded with the default charset.
				bf.position(2);
				byte shareUserCount = bf.get();
				Log.jcLog.info("shared user count:" + shareUserCount);
				ShareUser su = null;
				for (int m = 0; m < shareUserCount; m++) {
					su = (ShareUser) ioc.getPrototypeBean("ShareUser");
					su.setVideo_sn(bf.getShort());
					byte[] user_name = new byte[KvmSysConstance.MAX_USERNAME_LEN];
					bf.get(user_name);
					su.setUser_name(new String(user_name).trim());
					shareUsers.add(su);
					Log.jcLog.warn(">>>>>>>>>>>>$$$$$" + su.toString());
				}
				s.shareUsers = shareUsers;
			} else if (s.requestVideoConnectflag == true && cmd == CmdType.KVM_CMD_QUERY_DEVICE_NAME) {
				Log.jcLog.warn(">>>>>>>>>>recv   CmdType.KVM_CMD_QUERY_DEVICE_NAME");
				// The name and speed text start at payload offset 2 and are decoded as GB2312.
				s.kvmDeviceName = new String(buf, 2, length - 2,"GB2312").trim();
			}else if (s.requestVideoConnectflag == true && cmd == CmdType.KVM_CMD_GET_CONNECT_SPEED) {
				s.netSpeedCmd = new String(buf, 2, length - 2, "GB2312").trim();
				UiClMainFrame mf = (UiClMainFrame) ioc.getSingleBean("UiClMainFrame");
				PropertiesUiService pui = new PropertiesUiService(ioc, mf, false);
				pui.init(s.netSpeedCmd);
				pui.showInMainFrameCenter();
			}

		} catch (Exception e) {
			Log.jcLog.error(e);
		}
	}

	/**
	 * Uses the same 7-byte sub-header and full payload read as the command reply, and acts only on
	 * the session-terminate command from the review server.
	 */
	public void rec_kvmCmdProcess(DataInputStream readBuf, int length) {
		byte[] buf;
		ClSession s = (ClSession) ioc.getSingleBean("ClSession");

		try {
			readBuf.skipBytes(1);
			char videoSN = readBuf.readChar();
			readBuf.readChar();
			readBuf.skipBytes(1); // byte reserved:8
			byte cmd = readBuf.readByte();

			buf = null;
			if (length > 0) {
				buf = new byte[length];
				readBuf.readFully(buf, 0, length);
			}

			if (videoSN != s.videoSN) {
				Log.jcLog.warn("cmdReplayProcess: VideoSN is invalid! videoSN = " + videoSN);
				return;
			}

			if (cmd == CmdType.KVM_CMD_IMS_TERMINAL_SESSION) {
				Log.jcLog.warn("receive   kill  javaClient  cmd  from  ReviewServer!!!");
				// The dialog runs on a thread started from the event thread, so neither the event
				// thread nor this receiver waits for it to be dismissed before quitAppAction runs
				// here.
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						new Thread(new Runnable() {
							public void run() {
								JOptionPane.showMessageDialog(null, I18n.getString("info_willCloseByManager"));
							}
						}).start();
					}
				});
				ActionAppGlobal app = (ActionAppGlobal) ioc.getSingleBean("ActionAppGlobal");
				app.quitAppAction("会话被管理员终止！");
			}

		} catch (Exception e) {
			Log.jcLog.error(e.getMessage());
		}
	}

	/**
	 * Sub-header: channel byte, videoSN, a skipped char, a skipped byte, cmd. The channel is
	 * checked before the videoSN, and each trap then reads its own extra bytes.
	 */
	public void rec_kvmTrapMsgProcess(DataInputStream readBuf) {
		ClSession s = (ClSession) ioc.getSingleBean("ClSession");
		ActionAppGlobal app = (ActionAppGlobal) ioc.getSingleBean("ActionAppGlobal");

		try {
			byte chan_user_num = readBuf.readByte();
			char videoSN = readBuf.readChar();
			readBuf.readChar();
			readBuf.skipBytes(1);
			byte cmd = readBuf.readByte();

			if (chan_user_num != s.channel) {
				Log.jcLog.warn("trapMsgProcess: the channel num is invalid!");
				return;
			}

			if (videoSN != s.videoSN) {
				Log.jcLog.warn("trapMsgProcess: the videoSN is invalid!");
				return;
			}

			if (cmd == CmdType.KVM_TRAP_OCCUPY) {
				MessageUiService msgf = (MessageUiService) ioc.getSingleBean("MessageUiService");
				msgf.sharedModeOccupy();

				Log.jcLog.info(">>>>>>>recv  trap msg from kvm  cmd:CmdType.KVM_TRAP_OCCUPY");
			} else if (cmd == CmdType.CIM_TRAP_KEYBOARD_LED_MSG) {
				Log.jcLog.info(">>>>>>>recv  trap msg from kvm  cmd:CmdType.CIM_TRAP_KEYBOARD_LED_MSG");

				// The LED trap carries one ignored byte followed by the key-state byte; the local
				// keyboard is only synced while the main frame has focus.
				readBuf.readByte();
				s.targetKeyStates.updateStates(readBuf.readByte());
				Log.jcLog.info("$$>>>> Get  TargetServer  keyboard state  from kvm,state=" + s.targetKeyStates.toString());

				// 仅当客户端获取了焦点后才更新状态
				NativeSystemKeyEnvironment keyEvn = (NativeSystemKeyEnvironment) ioc.getSingleBean("NativeSystemKeyEnvironment");
				if (keyEvn.isMainFrameGainedFocus) {
					XmlViewHelper vh = (XmlViewHelper) ioc.getSingleBean("XmlViewHelper");
					keyEvn.setKeyboardStates(s.targetKeyStates);
					vh.updateMessageOfKeyboardStates();
				}

			} else if (cmd == CmdType.KVM_CHIEF_USER_NOTIFY) {
				Log.jcLog.info(">>>>>>>recv  trap msg from kvm  cmd:CmdType.KVM_CHIEF_USER_NOTIFY");

				MessageUiService msgf = (MessageUiService) ioc.getSingleBean("MessageUiService");
				msgf.recoverChiefUser();
			} else if (cmd == CmdType.KVM_FD_DELETE_NOTIFY) {
				Log.jcLog.info(">>>>>>>recv  trap msg from kvm  cmd:CmdType.KVM_FD_DELETE_NOTIFY---shutdownJavaClient");
				app.quitAppAction("The fd has been delected by MC! ShutdownJavaClient!!!");
			} else if (cmd == CmdType.KVM_CMD_SET_FAILED) {
				Log.jcLog.info(">>>>>>>recv  trap msg from kvm  cmd:CmdType.KVM_CMD_SET_FAILED");
				// A succeed code here means nothing failed; otherwise one byte is skipped and the
				// next byte is the error type shown.
				int retvalue = readBuf.readByte();
				if (retvalue == CmdType.KVM_REPLY_TYPE_SUCCEED)
					return;
				readBuf.skipBytes(1);
				byte errortype = readBuf.readByte();
				MessageUiService msgf = (MessageUiService) ioc.getSingleBean("MessageUiService");
				msgf.setErrmsg(errortype);
			} else if (cmd == CmdType.KVM_TRAP_VIDEO_CLOSE) {
				Log.jcLog.info(">>>>>>>recv  trap msg from kvm  cmd: CmdType.KVM_TRAP_VIDEO_CLOSE");
				MessageUiService msgf = (MessageUiService) ioc.getSingleBean("MessageUiService");
				final ActionAppGlobal ag = (ActionAppGlobal) ioc.getSingleBean("ActionAppGlobal");
				// When showMessage returns 0 or -1, the app quits at once. Otherwise, the Runnable
				// passed to showMessage, when run, queues a Task built with 10000L whose doTask
				// quits the app.
				int ret = msgf.showMessage("javaClient.kvmUpgrade.msgFrameTitle", "javaClient.kvmUpgrade.upgradeMsg", new Runnable() {
					public void run() {
						TimedTaskDealWithThread timed = (TimedTaskDealWithThread) ioc.getSingleBean("TimedTaskDealWithThread");
						timed.addTask(new Task(10000L) {
							protected void doTask() {
								ag.quitAppAction("系统正在更新数据,客户端需要关闭！客户端将在10s秒内关闭...");
							}
						});
					}
				}, 2);
				if (0 == ret || -1 == ret) {
					ag.quitAppAction("系统正在更新数据,客户端需要关闭！");
				}
			} else {
				Log.jcLog.warn("trapMsgProcess: the cmd type is invalid!");
				return;
			}
		} catch (Exception e) {
			Log.jcLog.error(e.getMessage());
		}
	}

	/**
	 * Publishes the slot just filled as writeoffset and stores its decoded attributes in two
	 * parallel sets of arrays, the plain ones and the v_* ones.
	 */
	void videoStreamtoBuffer(int offset, int length, byte iframe, byte flag, byte differente, byte colordepth, byte encrypt_mode, byte encrypt_pend) {
		VideoDataVar vdv = null;
		vdv = (VideoDataVar) ioc.getSingleBean("VideoDataVar");
		vdv.writeoffset = offset;

		int dataNum = 400;
		// The ring counts as full when the write slot is the one just before readoffset, and the
		// reader is then sent back to slot 0. For example, readoffset 10 with writeoffset 9 resets
		// readoffset to 0.
		if (((vdv.readoffset + dataNum - 1) % dataNum) == vdv.writeoffset) {
			vdv.readoffset = 0;
			Log.jcLog.warn("@@@@@!!!!!!! The buffer is full! Clear readoffset!!!@@@@@");
		}

		int tmpwoffset = vdv.writeoffset;
		vdv.iframe[tmpwoffset] = iframe;
		vdv.flag[tmpwoffset] = flag;
		vdv.differente[tmpwoffset] = differente;
		vdv.colordepth[tmpwoffset] = colordepth;
		vdv.encrypt_mode[tmpwoffset] = encrypt_mode;
		vdv.encrypt_pend[tmpwoffset] = encrypt_pend;
		vdv.datalen[tmpwoffset] = length;

		vdv.v_iframe[tmpwoffset] = iframe;
		vdv.v_flag[tmpwoffset] = flag;
		vdv.v_differente[tmpwoffset] = differente;
		vdv.v_colordepth[tmpwoffset] = colordepth;
		vdv.v_encrypt_mode[tmpwoffset] = encrypt_mode;
		vdv.v_encrypt_pend[tmpwoffset] = encrypt_pend;
	}

	/**
	 * The expected check byte is the low eight bits of op_code + encrypt_pend, compared unsigned.
	 * For example, op_code 5 with encrypt_pend (byte)0xFE (-2) needs a check byte of 3.
	 */
	boolean checkHead(int length, byte op_code, byte encrypt_pend, byte videoDataCheckOut) {
		int check_byte_in = 0;

		boolean ret = false;

		// 计算checkbyte
		check_byte_in = (op_code + encrypt_pend) & 0xff;

		if ((videoDataCheckOut & 0xff) == check_byte_in) {
			ret = true;
		}

		return ret;
	}

	// 退出此线程
	public void quit() {
		// The flag is set before waking the thread, so the woken loop sees thread_quit and returns.
		this.thread_flag = Cons.thread_quit;

		// The wake method depends on thread state: nothing when TERMINATED, interrupt when
		// BLOCKED, a condition signal when WAITING or TIMED_WAITING. A thread inside a socket read
		// reports RUNNABLE and sees the flag only after that read returns.
		if (getState() == Thread.State.TERMINATED) {
			return;
		} else if (getState() == Thread.State.BLOCKED) {
			this.interrupt();
		} else if (getState() == Thread.State.WAITING || getState() == Thread.State.TIMED_WAITING) {
			BaseUtil.condition_notifyAll(dataReceiveLock, this.haveDataReceiveCondition, ">>>>notify dataReceiveThread for  quit...");
		}
	}

	// 使此线程进入等待状态
	public void waiting() {
		this.thread_flag = Cons.thread_wait;

		// A thread already WAITING needs no signal; a RUNNABLE one picks up thread_wait at the top
		// of its next pass.
		if (getState() == Thread.State.BLOCKED) {
			this.interrupt();
		} else if (getState() == Thread.State.TIMED_WAITING) {
			BaseUtil.condition_notifyAll(dataReceiveLock, this.haveDataReceiveCondition, ">>>>notify timed_waiting dataReceiveThread for  waiting...");
		}
	}

	public void running() {
		this.thread_flag = Cons.thread_run;

		// The first call on a new instance starts the thread, which is the only start call in this
		// class.
		if (getState() == Thread.State.NEW) {
			this.start();
		} else if (getState() == Thread.State.BLOCKED) {
			this.interrupt();
		} else if (getState() == Thread.State.WAITING || getState() == Thread.State.TIMED_WAITING) {
			BaseUtil.condition_notifyAll(dataReceiveLock, this.haveDataReceiveCondition, ">>>>notify  dataReceiveThread for  running...");
		}
	}

	/**
	 * The two attribute bytes of the current video frame, kept as sign-extended ints for the bit
	 * extraction in rec_kvmVideo.
	 */
	private int[] tmpbuf = new int[2];
	/**
	 * The command socket stream set in run() and read by every handler.
	 */
	private DataInputStream readBuf = null;

	private boolean firstflag = true;

}
