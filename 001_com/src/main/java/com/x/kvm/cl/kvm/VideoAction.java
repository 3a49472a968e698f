/*
 * Drives the client's video path. dealwithVideoStreamData walks the shared VideoDataVar ring one
 * slot per call, gathers a frame's slots from head to end, decodes the frame and hands the pixels
 * to the video panel. After each decoded frame, auditVideoCore sends a copy to the audit queue,
 * either re-encoded from the decoded pixels or replayed from the ring slots unchanged. The other
 * methods send device commands (force I-frame, auto adjust, read video params) and show the manual
 * adjust dialog, which init must create first. Every bean is looked up by name through the ioc
 * field.
 */
package com.x.kvm.cl.kvm;

import com.x.app.AppConfig;
import com.x.base.ioc.AnnoBeanAttachToIoc;
import com.x.base.ioc.AnnoIocBean;
import com.x.base.ioc.Ioc;
import com.x.base.log.Log;
import com.x.base.util.BUtil;
import com.x.kvm.audit.AuditSocket;
import com.x.kvm.audit.AuditThread;
import com.x.kvm.audit.VAKData;
import com.x.kvm.cl.model.ClSession;
import com.x.kvm.cl.model.Resolution;
import com.x.kvm.cl.net.TcpSender;
import com.x.kvm.cl.ui.component.UiClMainFrame;
import com.x.kvm.cl.ui.component.UiClVideoPanel;

import java.awt.event.ActionEvent;
import java.nio.ByteBuffer;

@AnnoIocBean(beanName = "VideoAction")
@AnnoBeanAttachToIoc
public class VideoAction {

	/**
	 * Every method gets its collaborators by bean name through this container, so it must be set
	 * before any of them runs.
	 */
	private Ioc ioc = null;

	/**
	 * Creates the dialog once; dealwithVideoStreamData and both adjust services use it without a
	 * null check, so this has to run before them.
	 */
	public void init() {
		UiClMainFrame mf = (UiClMainFrame) ioc.getSingleBean("UiClMainFrame");
		if (null == manualVideoAdjustDialog) {
			manualVideoAdjustDialog = new ManualVideoAdjustDialog(ioc, mf);
		}
	}
	/**
	 * Asks the device for a new full frame; a failed send is only logged.
	 */
	public void refreshVideo(ActionEvent e) {
		TcpSender ts = (TcpSender) ioc.getSingleBean("TcpSender");
		if (!ts.cmdTcpSend(CmdType.KVM_CMD_FORCE_IFRAME, null, 0)) {
			Log.jcLog.warn("refresh  video  failed!!");
		}
	}
	
	/**
	 * Time in ms of the last re-encoded audit frame; negative until the first audit call.
	 */
	private long lastAuditV = -1;
	/**
	 * Same value as VideoDataVar.block_l, the payload size of one full slot.
	 */
	public static final int IBlock = 16368;
	/**
	 * Queues the frame whose ring slots run from headoffset to readoffset as packets, each a
	 * 23-byte header (4 sync bytes, 4-byte big-endian length, type 3, first-pack, pend, attribute,
	 * mode/depth, check, resolution, 4-byte seconds, 4-byte ms) followed by the payload. Does
	 * nothing unless is_audit is 1, audit_mode has bit 0x02 set and the audit socket is connected.
	 */
	private void auditVideoCore(int headoffset,int readoffset){
		AuditSocket as =  (AuditSocket)ioc.getSingleBean("AuditSocket");
		Kvm_dev_session_info kdsi = (Kvm_dev_session_info)ioc.getSingleBean("Kvm_dev_session_info");
		if(!(1==kdsi.is_audit && (0x02 & kdsi.audit_mode)==0x02 && as.isConnectedToAuditServer()))
			return;		
		boolean isFirst = false;
		if(lastAuditV<0){
			isFirst = true;
			lastAuditV = System.currentTimeMillis();
		}
		byte isIFrameFirstPack = 0;
		VideoDataVar vdv = (VideoDataVar)ioc.getSingleBean("VideoDataVar");
		AuditThread at = (AuditThread)ioc.getSingleBean("AuditThread");
		
		long cur = System.currentTimeMillis();
		
		// Seconds and leftover ms of the wall clock, stamped into every packet this call builds;
		// the seconds are cut to int.
		int t_s = (int)(cur/1000L);
		int t_ms = (int)(cur%1000L);
		// on the first call and then every 15 seconds a full I-frame is re-encoded and sent
		if(isFirst || ((cur>lastAuditV) && ((cur-lastAuditV)/1000)>(15))){

			// Whole seconds are compared, so after the first call a re-encode only happens once at
			// least 16000 ms have passed; if the clock goes back, cur stays below lastAuditV and
			// the slots are replayed instead.
			lastAuditV = cur;
			Encode encode = (Encode)ioc.getSingleBean("Encode");
			ClSession s = (ClSession)ioc.getSingleBean("ClSession");			
			// One dst_buf entry per pixel, in rows as wide as the width rounded up to 32, as the
			// decoder lays them out.
			int realLen = s.targetResolution().width*s.targetResolution().height;
			int width = s.targetResolution().width;
			int stride = (width + 31) / 32 * 32;
			
			// Each pixel becomes three bytes, lowest byte first: bits 0-7, then 8-15, then 16-23.
			// Bits 24-31 are dropped. The encoder pads the picture in place to whole 32x32 blocks.
			ByteBuffer bb = ByteBuffer.allocate(stride * ((s.targetResolution().height + 31) / 32 * 32) * 3);
			 // Only realLen*3 bytes are filled, and the padded rows and columns stay zero.
			 // Example: with width 1366, pixel i=1366 is read from dst_buf[1376], the start of the
			 // second stride row.
			 for(int i=0;i<realLen;i++){
				 int pixel = vdv.dst_buf[i / width * stride + i % width];
				 bb.put( (byte)(0xff&pixel)  );
				 bb.put( (byte)(0xff&(pixel>>8))  );
				 bb.put( (byte)(0xff&(pixel>>16))  );
			 }
			 Encode.IFrame frame = encode.outIFrame(s.targetResolution().width, s.targetResolution().height,bb.array() );
			 
			 // The payload is cut into full block_l pieces plus a remainder: a 40000-byte frame
			 // gives pc=2 and lc=7264, so head 16368, mid 16368, end 7264.
			 int pc = frame.length/VideoDataVar.block_l;
			 int lc = frame.length%VideoDataVar.block_l;
			 
			 
			 byte flag=0;
			 byte differente_attribute = 0;
			 byte encrypt_mode__colordepth = 0;
			 byte iframe = 0;
			 /*
			  packet flag: 0 head, 1 mid, 2 end, 3 head and end in one packet
			  */	
			 byte check_byte = (byte) ((3 + vdv.v_encrypt_pend[readoffset]) & 0xFF);
			 // A frame of up to exactly block_l bytes goes out as one packet with flag 3 (head and
			 // end) and iframe 2.
			 if(frame.length<=VideoDataVar.block_l){
				 flag=3;	//head end
				 iframe=2;
				 isIFrameFirstPack = (byte) 1;
				 // iframe goes into bits 6-7 and flag into bits 4-5, so iframe 2 and flag 3 give
				 // 0x80|0x30 = 0xB0. Colordepth fills the top five bits of the next byte and
				 // encrypt mode the low three.
				 differente_attribute = (byte)((((iframe <<6) & 0xC0)|((flag <<4) & 0x30)));
				 encrypt_mode__colordepth=(byte)((( vdv.colordepth[readoffset] <<3) & 0xF8)|(vdv.encrypt_mode[readoffset] & 0x07));
				 
				 // Pend, colordepth, encrypt mode and resolution all come from the slot at
				 // readoffset, the last slot of the received frame.
				 ByteBuffer out = ByteBuffer.allocate(23+frame.length);
				 out.position(0);
				 out.put(at.sync_head[0]);
				 out.put(at.sync_head[1]);
				 out.put(at.sync_head[2]);
				 out.put(at.sync_head[3]);
				 out.putInt(frame.length);
				 out.put((byte)3);
				 
				out.put(isIFrameFirstPack);
				out.put(vdv.v_encrypt_pend[readoffset]);
				out.put(differente_attribute);
				out.put(encrypt_mode__colordepth);
				out.put(check_byte);   //checksum
				out.put(vdv.v_resolution[readoffset]);
				out.putInt(t_s);
				out.putInt(t_ms);
				out.put(frame.data,0,frame.length);
				
								
				at.addVAKData(new VAKData(out));
				
				 
			 }else if(lc>0){
 				 // This branch is for a frame longer than block_l with a remainder. Each of the pc
 				 // full packets is a head or a mid packet, and the remainder becomes a separate
 				 // end packet.
 				 for(int i=0;i<pc;i++){
					 if(i==0){
							 flag=0;  //head
							 iframe=1;
							 isIFrameFirstPack = (byte) 1;
							 differente_attribute = (byte)((((iframe <<6) & 0xC0)|((flag <<4) & 0x30)));
							 encrypt_mode__colordepth=(byte)((( vdv.colordepth[readoffset] <<3) & 0xF8)|(vdv.encrypt_mode[readoffset] & 0x07));
							
							
					 }else{
						 flag=1;  //mid
						 iframe=1;
						 isIFrameFirstPack = (byte) 0;
						 differente_attribute = (byte)((((iframe <<6) & 0xC0)|((flag <<4) & 0x30)));
						 encrypt_mode__colordepth=(byte)((( vdv.colordepth[readoffset] <<3) & 0xF8)|(vdv.encrypt_mode[readoffset] & 0x07));
						
					 }
					 // Sized for a full piece: 16368 payload bytes plus the 23-byte header.
					 ByteBuffer out = ByteBuffer.allocate(16368+23);
					 out.position(0);
					 out.put(at.sync_head[0]);
					 out.put(at.sync_head[1]);
					 out.put(at.sync_head[2]);
					 out.put(at.sync_head[3]);
					 out.putInt(VideoDataVar.block_l);
					 out.put((byte)3);//vt
					 out.put(isIFrameFirstPack);
					 out.put(vdv.v_encrypt_pend[readoffset]);
					 out.put(differente_attribute);
					 out.put(encrypt_mode__colordepth);
					 
					 out.put(check_byte);   //checksum
					 out.put(vdv.v_resolution[readoffset]);
					 out.putInt(t_s);
					 out.putInt(t_ms);
					 out.put(frame.data,i*VideoDataVar.block_l ,VideoDataVar.block_l);
						
					at.addVAKData(new VAKData(out));										 
				 }
				 //last one : end
				 flag=2;  
				 iframe=2;
				 isIFrameFirstPack = (byte) 0;
				 differente_attribute = (byte)((((iframe <<6) & 0xC0)|((flag <<4) & 0x30)));
				 encrypt_mode__colordepth=(byte)((( vdv.colordepth[readoffset] <<3) & 0xF8)|(vdv.encrypt_mode[readoffset] & 0x07));
				 // The end packet carries only the lc leftover bytes, starting at pc*block_l.
				 ByteBuffer out = ByteBuffer.allocate(23+lc);
				 out.position(0);
				 out.put(at.sync_head[0]);
				 out.put(at.sync_head[1]);
				 out.put(at.sync_head[2]);
				 out.put(at.sync_head[3]);
				 out.putInt(lc);
				 out.put((byte)3); //vt
				 
				 out.put(isIFrameFirstPack);
					out.put(vdv.v_encrypt_pend[readoffset]);
					out.put(differente_attribute);
					out.put(encrypt_mode__colordepth);
					
					out.put(check_byte);   //checksum
					out.put(vdv.v_resolution[readoffset]);
					out.putInt(t_s);
					out.putInt(t_ms);
				 out.put(frame.data,pc*VideoDataVar.block_l,lc);
					
					
				at.addVAKData(new VAKData(out));
			 }else{
				 // This branch is for an exact multiple of block_l. pc is at least 2 here, so
				 // index 0 is the head and index pc-1 the end. For example, 32736 bytes gives a
				 // head and then an end, with no mid.
				 for(int i=0;i<pc;i++){
					 if(i==0){
							 flag=0;  //head
							 iframe=1;
							 isIFrameFirstPack = (byte) 1;
							 differente_attribute = (byte)((((iframe <<6) & 0xC0)|((flag <<4) & 0x30)));
							 encrypt_mode__colordepth=(byte)((( vdv.colordepth[readoffset] <<3) & 0xF8)|(vdv.encrypt_mode[readoffset] & 0x07));
							
							
					 }else if(i>0 && i<pc-1){
						 flag=1;  //mid
						 iframe=1;
						 isIFrameFirstPack = (byte) 0;
						 differente_attribute = (byte)((((iframe <<6) & 0xC0)|((flag <<4) & 0x30)));
						 encrypt_mode__colordepth=(byte)((( vdv.colordepth[readoffset] <<3) & 0xF8)|(vdv.encrypt_mode[readoffset] & 0x07));
					
					 }else{//last one : end
						 flag=2;  
						 iframe=2;
						 isIFrameFirstPack = (byte) 0;
						 differente_attribute = (byte)((((iframe <<6) & 0xC0)|((flag <<4) & 0x30)));
						 encrypt_mode__colordepth=(byte)((( vdv.colordepth[readoffset] <<3) & 0xF8)|(vdv.encrypt_mode[readoffset] & 0x07));
						
					 }
					 ByteBuffer out = ByteBuffer.allocate(16368+23);
					 out.position(0);
					 out.put(at.sync_head[0]);
					 out.put(at.sync_head[1]);
					 out.put(at.sync_head[2]);
					 out.put(at.sync_head[3]);
					 out.putInt(VideoDataVar.block_l);
					 out.put((byte)3);  //vt
					 
					 out.put(isIFrameFirstPack);
					 out.put(vdv.v_encrypt_pend[readoffset]);
					 out.put(differente_attribute);
					 out.put(encrypt_mode__colordepth);
					 
					 out.put(check_byte);   //checksum
					 out.put(vdv.v_resolution[readoffset]);
					 out.putInt(t_s);
					 out.putInt(t_ms);
					 out.put(frame.data,i*VideoDataVar.block_l,VideoDataVar.block_l);
						
					at.addVAKData(new VAKData(out));										 
				 }
			 }
							
		}else{
			// forward the received packets of the current frame as they are
			isIFrameFirstPack = 0;
			// Replays the stored per-slot headers and payloads unchanged, with first-pack always
			// 0.
			// The frame's slots may wrap past the end of the ring back to slot 0.
			for(int ii=headoffset, n=0;n<=(readoffset-headoffset+VideoDataVar.block_c)%VideoDataVar.block_c;ii=(ii+1)%VideoDataVar.block_c, n++){
				ByteBuffer out = ByteBuffer.allocate(23+vdv.v_length[ii]);
				out.position(0);
				out.put(at.sync_head[0]);
				out.put(at.sync_head[1]);
				out.put(at.sync_head[2]);
				out.put(at.sync_head[3]);
				out.putInt(vdv.v_length[ii]);
				out.put((byte)3);  //vt
				out.put(isIFrameFirstPack);
				out.put(vdv.v_encrypt_pend[ii]);
				out.put(vdv.v_differente_attribute[ii]);
				out.put(vdv.v_encrypt_mode__colordepth[ii]);
				out.put(vdv.v_video_check_sum[ii]);
				out.put(vdv.v_resolution[ii]);
				out.putInt(vdv.v_t_s[ii]);
				out.putInt(vdv.v_t_ms[ii]);
				// Slot ii's payload starts at ii*block_l in src_buf, and v_length[ii] bytes of it
				// are copied.
				out.put(vdv.src_buf,ii*VideoDataVar.block_l,vdv.v_length[ii]);
				at.addVAKData(new VAKData(out));
			}
		}
		
	}
	/**
	 * Takes at most one ring slot per call. Returns true when a slot joined a frame or a frame was
	 * decoded, and false when no slot is ready or a slot was skipped. A slot is ready when its
	 * datalen is nonzero, writeoffset is no longer -1 and writeoffset points to another slot.
	 */
	public boolean dealwithVideoStreamData() {
		int dstCount = 0;
		boolean halfframe = false;
		VideoDataVar vdv = (VideoDataVar)ioc.getSingleBean("VideoDataVar");
		ClSession s = (ClSession)ioc.getSingleBean("ClSession");
		if (vdv.datalen[vdv.readoffset] != 0 && vdv.writeoffset >= 0
				&& vdv.writeoffset != vdv.readoffset) {
			// Until the first head slot arrives, each other slot is dropped and its datalen
			// cleared, so later calls treat it as empty.
			if (vdv.waitforiframe) {
				if (vdv.flag[vdv.readoffset] != 0
						&& vdv.flag[vdv.readoffset] != 3) {
					Log.jcLog.debug("can't receive i frame!"
							+ " frame flag = " + vdv.iframe[vdv.readoffset]
							+ "  packet flag = " + vdv.flag[vdv.readoffset]);
					vdv.datalen[vdv.readoffset] = 0;
					vdv.readoffset++;
					if (vdv.readoffset >= vdv.block_c) {
						vdv.readoffset = 0;
					}

					return false;
				} else {
					vdv.waitforiframe = false;
					Log.jcLog.debug("#################receive i frame#######################");
				}
			}

			// iframe values 1 and 0 (VIDEO_FRAME_HEAD) mark a half frame, which is decoded and
			// audited but neither counted nor shown.
			if (vdv.iframe[vdv.readoffset] == 1
					|| vdv.iframe[vdv.readoffset] == vdv.VIDEO_FRAME_HEAD) {
				halfframe = true;
			} else {
				halfframe = false;
			}

			// After a frame ends, non-head slots are stepped over without clearing their datalen.
			if (vdv.waitforhead) {
				if (vdv.flag[vdv.readoffset] != 0
						&& vdv.flag[vdv.readoffset] != 3) {
					vdv.readoffset++;
					if (vdv.readoffset >= vdv.block_c) {
						vdv.readoffset = 0;
					}

					return false;
				}
			}

			// A head slot starts a new frame. Its index is kept as headoffset for the decoder and
			// the audit, and its differente byte sets the target resolution.
			if (vdv.flag[vdv.readoffset] == vdv.VIDEO_FRAME_HEAD
					|| vdv.flag[vdv.readoffset] == vdv.VIDEO_FRAME_HEAD_END) {
				vdv.waitforhead = false;
				vdv.headoffset = vdv.readoffset;
				vdv.framelen = 0;
				s.targetResolution = vdv.differente[vdv.readoffset];
				if(vdv.differente[vdv.readoffset] != s.typeSpec){
					s.typeSpec = (vdv.differente[vdv.readoffset]);
					this.manualVideoAdjustDialog.setParamsWhenResChange(s.typeSpec);
				}
				// When the width or height changes, the scale item is clicked again on the Swing
				// thread, and the decoder is set up for the new size before this frame is decoded.
				if (s.lastResolution.width != Resolution
						.getResolution(vdv.differente[vdv.readoffset]).width
						|| s.lastResolution.height != Resolution
								.getResolution(vdv.differente[vdv.readoffset]).height) {// 定格画面或者屏幕分辨率发生了改变
					s.lastResolution = Resolution
							.getResolution(vdv.differente[vdv.readoffset]);

					BUtil.runOrLaterInSwing(new Runnable() {
						public void run() {
							s.currentScaleItem().doClick();
						}
					});

					Decode decode = (Decode)ioc.getSingleBean("Decode");
					decode.decode_init(s.targetResolution().width, s.targetResolution().height, vdv.src_buf,
							vdv.dst_buf);

				}
			}
			vdv.framelen += vdv.datalen[vdv.readoffset];

			// Clearing datalen marks the slot as consumed once its length has been added.
			vdv.datalen[vdv.readoffset] = 0;
			if (vdv.flag[vdv.readoffset] == vdv.VIDEO_FRAME_END
					|| vdv.flag[vdv.readoffset] == vdv.VIDEO_FRAME_HEAD_END) {
				Decode decode = (Decode)ioc.getSingleBean("Decode");
				dstCount = decode.decode_single_frame(vdv.framelen,
								vdv.headoffset, vdv.colordepth[vdv.readoffset],
								halfframe);
				// Audit errors are caught and printed so that they do not stop display of the
				// frame.
				try{
					int vh = vdv.headoffset;
					int ve = vdv.readoffset;
					this.auditVideoCore(vh,ve);
				}catch(Exception ex){
					ex.printStackTrace();
				}
				vdv.waitforhead = true;
				vdv.framelen = 0;
			} else {
				vdv.readoffset++;
				if (vdv.readoffset >= VideoDataVar.block_c) {
					vdv.readoffset = 0;
				}
				// Only a slot shorter than block_l leaves a remainder. framelen is rounded up to
				// whole slots, e.g. 20000 becomes 32736.
				if ((vdv.framelen % vdv.block_l) != 0) {
					Log.jcLog.error("Middle frame block len not 16368  !!");
					vdv.framelen = ((vdv.framelen / vdv.block_l) + 1)
							* vdv.block_l;
				}
				return true;
			}

			vdv.readoffset++;
			if (vdv.readoffset >= vdv.block_c) {
				vdv.readoffset = 0;
			}

			// A result of -2 asks the device for a new I-frame, at most once per adjust_min_int
			// (3000 ms, measured with nanoTime) apart from the first request while
			// last_adjust_time is 0.
			if (dstCount != -1) {
				if (dstCount == -2) {
					TcpSender tcpSend = (TcpSender)ioc.getSingleBean("TcpSender");
					if (null != tcpSend) {
						long now_ms_time = System.nanoTime() / (1000 *1000);
						if(vdv.last_adjust_time == 0 || (now_ms_time-vdv.last_adjust_time)>vdv.adjust_min_int){
							vdv.last_adjust_time = now_ms_time;
							if (!tcpSend.cmdTcpSend(CmdType.KVM_CMD_FORCE_IFRAME, null,
									0)) {
								Log.jcLog.warn("refresh  video  failed!!");
							}else{
								Log.jcLog.info(">>>>>>解码出错了刷新视频...");
							}
						}
					} else {
						Log.jcLog.warn("Auto video adjust: tcpSend invalid!");
					}
				}
			}
			if (halfframe == true) {
				vdv.halfframe_count++;
				return true;
			}

			vdv.framecount++;
			// curFrameRate is frames per second times 100: 25 frames in 1000 ms gives
			// 25*100*1000/1000 = 2500.
			if (vdv.framecount >= 25) {
				vdv.curtime = System.nanoTime() / (1000 * 1000);
				if (vdv.curtime - vdv.lasttime > 0) {
					s.curFrameRate = (int) (25 * 100 * 1000 / (vdv.curtime - vdv.lasttime));
				}
				vdv.lasttime = vdv.curtime;
				vdv.framecount = 0;
			}

			// Only full frames reach the panel; half frames returned earlier.
			UiClVideoPanel mp = (UiClVideoPanel)ioc.getSingleBean("UiClVideoPanel");
			mp.setBufferedImage(vdv.dst_buf, s.targetResolution().width, s.targetResolution().height);
			return true;
		} else {
			return false;
		}

	}
	
	/**
	 * Created by init; null until then.
	 */
	public ManualVideoAdjustDialog manualVideoAdjustDialog = null;
	/**
	 * The parameter request runs on its own thread so the caller does not wait on the network. The
	 * dialog is shown on the Swing thread, centered on the main frame: x = frame x + frame width/2
	 * - dialog width/2, and the same for y.
	 */
	public void manuVideoAdjust_service(final ActionEvent e) {
		new Thread(new Runnable(){
			public void run(){
				Log.jcLog.debug(">>>>>>>>>>>>>>>>>>>>>>>手动视频调整");
				TcpSender tcpSend = (TcpSender)ioc.getSingleBean("TcpSender");
				if (null != tcpSend) {
					boolean f = tcpSend.getOperaTcpSend(CmdType.KVM_PARAM_MODE_GROUP,
							(byte) KvmSysConstance.G_VIDEO_PARAM_INFO, (byte)0);
					if(!f){
						Log.jcLog.warn(">>>>>>手动视频调整时，获取目标机视频参数失败!!");	
					}
				}
			}
		}).start();
		
		BUtil.runOrLaterInSwing(new Runnable(){
			public void run(){
				UiClMainFrame mf = (UiClMainFrame) ioc.getSingleBean("UiClMainFrame");
				manualVideoAdjustDialog.init();
				manualVideoAdjustDialog.setLocation(mf.getLocation().x + mf.getWidth()/2 - manualVideoAdjustDialog.getWidth()/2, mf.getLocation().y + mf.getHeight()/2 - manualVideoAdjustDialog.getHeight()/2);
				manualVideoAdjustDialog.setCanSendVideoParam(true);
				manualVideoAdjustDialog.setVisible(true);	
			}
		});
	}
	
	/**
	 * Returns at once in debug mode, sending nothing and leaving the dialog as it is. Otherwise
	 * the dialog is reset even when no sender is found.
	 */
	public void autoVideoAdjust_service(ActionEvent e) {
		if(AppConfig.isDebug)
			return ;
		Log.jcLog.warn(">>>>>>>>>>>>>>>>>>>>>>>自动视频调整");
		TcpSender tcpSend = (TcpSender)ioc.getSingleBean("TcpSender");
		if (null != tcpSend) {
			// The device adjusts by itself, and the dialog is then reset to its defaults.
			tcpSend.cmdTcpSend(CmdType.KVM_CMD_VIDEO_AUTO_ADJUST, null, 0);
		} else {
			Log.jcLog.warn("Auto video adjust: tcpSend invalid!");
		}	
		manualVideoAdjustDialog.setDefaultParams();
	}
	
}
