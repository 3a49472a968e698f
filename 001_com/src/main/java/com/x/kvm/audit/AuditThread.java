/*
 * Runs one consumer thread that forwards queued VAKData buffers to the audit server. Other threads
 * call the synchronized addVAKData methods, which push onto the shared deque and call notifyAll;
 * run connects through AuditSocket, requests an audit channel, then drains the queue, calling
 * BUtil.commonLockWait(this) while it is empty. shutdownAuditThread ends the loop quietly, while
 * any other exit in a serious-audit session shows a notice and quits the application.
 */
package com.x.kvm.audit;

import com.x.base.ioc.AnnoBeanAttachToIoc;
import com.x.base.ioc.AnnoIocBean;
import com.x.base.ioc.Ioc;
import com.x.base.log.Log;
import com.x.base.util.BUtil;
import com.x.base.util.KUtil;
import com.x.kvm.cl.action.ActionAppGlobal;
import com.x.kvm.cl.kvm.Kvm_dev_session_info;
import com.x.kvm.cl.model.ClSession;
import com.x.kvm.cl.ui.component.UiClMainFrame;

import java.util.ArrayDeque;
import java.util.List;

import javax.swing.JOptionPane;

@AnnoIocBean(beanName = "AuditThread")
@AnnoBeanAttachToIoc()
public class AuditThread extends Thread 
 {
	private Ioc ioc                       = null;
	
	/**
	 * 2048 is only the deque's initial capacity; the real bound comes from the nearly-full checks
	 * in addVAKData, which drop every pending item, not just the oldest, once fewer than 10 slots
	 * would remain.
	 */
	private static int QueueSize 		  = 2048;//队列最大容量，将满时清空队列
	
	private ArrayDeque<VAKData> queue = new ArrayDeque<VAKData>(QueueSize);
	
	private boolean isQuit = false;
	
	public AuditThread()
	 {
	 }
	
	
	public synchronized void addVAKData(VAKData data)
	 {
		if( (QueueSize-queue.size()) < 10 )
		 {
			clearAllVakData();
			Log.jcLog.warn("~~~~~~   audit queue will full , clear !!!   ~~~~~~");
		 }
		
		// Adding at the front while getVakData polls the back gives FIFO order: add A then B, the
		// deque is [B, A], and A is sent first.
		queue.addFirst(data);
		notifyAll();
	 }
	
	public synchronized void addVAKData(List<VAKData> ds)
	 {
		// The batch needs its own size plus 10 free slots: with 2000 queued and 40 new items, 48
		// free is below 50, so the queue is cleared first.
		if( (QueueSize-queue.size()) < (ds.size()+10) )
		 {
			clearAllVakData();
			Log.jcLog.warn("~~~~~~   audit queue will full , clear !!!   ~~~~~~");
		 }
		
		for( VAKData d : ds )
		 {
			queue.addFirst(d);
		 }
		notifyAll();
	 }
	
	public synchronized void clearAllVakData()
	 {
		queue.clear();
	 }
	
	public synchronized VAKData getVakData()
	 {
		return queue.pollLast();
	 }
	
	public synchronized boolean isEmpty()
	 {
		return queue.isEmpty();
	 }
	
	
	private byte reqAuditChanel(AuditSocket as)
	 {
		byte rt = 0;
		
		try
		 {
			NetPackReqAuditChanel req = new NetPackReqAuditChanel();
			
			as.out().write(req.get().array());
			
			int hc = 0;
			
			// NetPack's sync bytes 0xFC..0xFF read as signed bytes are -4..-1; all four bytes are
			// consumed even if an early one does not match.
			if( -4 == as.in().readByte() ) { hc ++; };
			
			if( -3 == as.in().readByte() ) { hc ++; };
			
			if( -2 == as.in().readByte() ) { hc ++; };
			
			if( -1 == as.in().readByte() ) { hc ++; };
			
			if( 4 != hc )
			 {
				Log.jcLog.debug("无效的同步头");
				return rt;
			 }
			
			// The response length, opcode and data-header bytes are skipped; only the byte after
			// them is returned as the result code.
			as.in().readInt();
			as.in().readByte();
			as.in().readByte();
			
			byte rsp = as.in().readByte();
			
			return rsp;
		 }
		catch(Exception ex )
		 {
			Log.jcLog.warn(ex.getMessage());
		 }
		
		return rt;
	 }
	
	public byte   []sync_head = new byte[4];//同步头
	public int    length = 0;        //数据长度
	public byte  op_code = 0;      //操作码
	public int    t_s;             //秒
	public int    t_ms;            //毫秒
	public byte  encrypt_pend;
	public byte  differente_attribute;
	public byte  encrypt_mode__colordepth;
	public byte  video_check_sum;
	public byte  resolution;
	public byte  encrypt_mode__sample_ratio__track_num;
	
	private String quitMsg = "正常关闭";
	
	public void run()
	 {
		isQuit = false;
		
		AuditSocket as = (AuditSocket)ioc.getSingleBean("AuditSocket");
		
		Kvm_dev_session_info info = (Kvm_dev_session_info)ioc.getSingleBean("Kvm_dev_session_info");
		
		as.init(KUtil.getIpString(info.audit_server_ip), info.audit_server_port);
		if( !as.connectToAuditServer() )
		 {
			Log.jcLog.warn("连接审计服务器失败 ！！");
			quitMsg = "连接审计服务器失败";
			isQuit = true;
		 }
		
		// Without a connection no channel is requested, and the failure message stays.
		byte rt = isQuit ? (byte) -1 : reqAuditChanel(as);
		
		//=1表示通道可用，=2表示审计服务器存储空间不足，=0表示申请失败
		if( 1 == rt )
		 {
			Log.jcLog.debug("申请审计通道成功...");
			
			ClSession s = (ClSession)ioc.getSingleBean("ClSession");
			
			//发送kvm_dev_session_info结构
			addVAKData(new VAKData(info.toByteArray_buffer()));
			
			//发送NetPackKvmSession
			NetPackKvmSession ks = new NetPackKvmSession(s.domain,s.userName,s.kvmIp,(byte)s.tPort);
			// The NetPackKvmSession buffer is queued right after the session info record, so the
			// server receives it second.
			addVAKData(new VAKData(ks.get()));
			
			while( !isQuit )
			 {
				while( !isEmpty() && !isQuit )
				 {
					boolean suc = as.sendVAKData(getVakData());
					if( !suc )
					 {
						isQuit = true;
						quitMsg = "与审计服务器连接已断开";
						break;
					 }
				 }
				if( isEmpty() && !isQuit )
				 {
					BUtil.commonLockWait(this);
				 }
			 }
			
			//发送kvm_dev_session_info结构
			info.session_state = 0;
			// This closing record goes straight to the socket after the loop rather than through
			// the queue, so items still queued are not sent; the time is whole seconds since the
			// epoch.
			info.time = (int) (System.currentTimeMillis()/1000);
			as.sendVAKData(new VAKData(info.toByteArray_buffer()));
		 }
		else
		 {
			isQuit = true;
			
			// An rt of -1 from a failed connect matches neither case, so quitMsg keeps the
			// connection-failure text.
			if( 0 == rt ) {
				Log.jcLog.warn("申请审计通道失败！！");
				quitMsg = "申请审计通道失败";
			}
			else if( 2 == rt ) {
				Log.jcLog.warn("审计服务器存储空间不足");
				quitMsg = "审计服务器存储空间不足";
			}
		 }
		
		Log.jcLog.info("Audit Thread  退出 ...");
		as.closeAuditSocket();
		
		// An exit requested through shutdownAuditThread returns here and skips the notice and quit
		// below.
		if( isShutdownCalled ) {
			return;
		}
		
		// 意外退出
		Kvm_dev_session_info kdsi = (Kvm_dev_session_info)ioc.getSingleBean("Kvm_dev_session_info");
		// Only an unexpected exit in an audited session with serious audit set shows the dialog
		// and quits; both steps are handed to BUtil.runOrLaterInSwing.
		if( 1 == kdsi.is_audit ) {
			
			ClSession s = (ClSession)ioc.getSingleBean("ClSession");
			if( s.isSeriousAudit ) 
			{
				// 界面通知
				BUtil.runOrLaterInSwing(new Runnable(){
					@Override
					public void run() 
					{
						UiClMainFrame mf = (UiClMainFrame)ioc.getSingleBean("UiClMainFrame");
						JOptionPane.showMessageDialog(mf,
								"审计线程退出 ["+quitMsg+"],"+
								"\n又由于是严肃审计，"+
								"\n故将关闭当前KVM会话 ！"
								);
						
						ActionAppGlobal aag = (ActionAppGlobal)ioc.getSingleBean("ActionAppGlobal");
						aag.quitAppAction("审计线程退出，由于是严肃审计，故关闭kvm客户端！");
					}
				});
			}
		}
	 }
	
	private boolean isShutdownCalled = false;
	/**
	 * Sets isShutdownCalled along with isQuit, then wakes the waiting loop so it sends the closing
	 * session record and exits without the quit notice.
	 */
	public void shutdownAuditThread()
	 {
		isQuit = true;
		isShutdownCalled = true;
		BUtil.commonLockNotifyAll(this);
	 }
 }
