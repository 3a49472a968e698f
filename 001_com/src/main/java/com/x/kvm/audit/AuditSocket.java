/*
 * Holds the single connection to the audit server and the data streams over it. init only stores
 * the address; connectToAuditServer first opens a direct TCP link and, if that throws, asks
 * DragonProxyApi for a proxy channel using the proxy address kept in ClSession. out() and in()
 * return null until a connect has succeeded, and AuditThread uses them for the channel handshake
 * before sending buffers through sendVAKData.
 */
package com.x.kvm.audit;

import com.x.base.ioc.AnnoBeanAttachToIoc;
import com.x.base.ioc.AnnoIocBean;
import com.x.base.ioc.Ioc;
import com.x.base.log.Log;
import com.x.kvm.cl.model.ClSession;
import com.x.kvm.cl.proxy.CommandRspCreateProxyChannel;
import com.x.kvm.cl.proxy.DragonProxyApi;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

@AnnoIocBean(beanName = "AuditSocket")
@AnnoBeanAttachToIoc()
public class AuditSocket 
 {
	private Ioc ioc 				= null;
	
	private Socket socket 			= null;
	
	private String serverIp;
	private int    serverPort;
	
	private DataOutputStream out 	= null;
	private DataInputStream  in  	= null;
	
	
	public void init(String auditIp,int auditPort)
	 {
		serverIp = auditIp;
		serverPort = auditPort;
	 }
	
	public DataOutputStream out()
	 {
		return out;
	 }
	
	public DataInputStream in()
	 {
		return in;
	 }
	
	public boolean sendVAKData(VAKData data)
	 {
		try
		 {
		    if( !isConnectedToAuditServer() ) {
		    	return false;
		    }
		    
		    // Rewinding to 0 makes the write start at the first byte even if the buffer was read
		    // before, and the length is the limit, so everything up to it is sent; any exception
		    // returns false, which AuditThread treats as a lost connection.
		    data.getVakDate().position(0); 
		     
		    out.write(data.getVakDate().array(),data.getVakDate().position(),data.getVakDate().limit());
		     
		    out.flush();
		    
		    return true;
		 }
		catch( Exception ex )
		 {
			return false;
		 }
	 }
	
	public boolean connectToAuditServer()
	 {
		// A held socket that reports connected is reused, so repeated calls do not open a second
		// link.
		if( null != socket && socket.isConnected() )
		 {
			return true;
		 }
		
		try
		 {
			socket = new Socket();
			
			socket.setTcpNoDelay(true);
			socket.setReuseAddress(true);
		    socket.setSendBufferSize(1024*1024);
			socket.setReceiveBufferSize(1024*1024);
			
			// The connect waits up to 3000 ms; a timeout or any other exception falls through to
			// the proxy path below.
			socket.connect(new InetSocketAddress(serverIp, serverPort), 3000);
			
			out = new DataOutputStream(socket.getOutputStream());
			in  = new DataInputStream(socket.getInputStream());
			
			return true;
		 }
		catch( Exception ex )
		 {
			Log.jcLog.warn("直接连接审计服务器失败 auditIp="+serverIp+"   auditPort="+serverPort);
			
			//使用代理连接审计服务器
			ClSession s = (ClSession)ioc.getSingleBean("ClSession");
			
			DragonProxyApi api = (DragonProxyApi)ioc.getSingleBean("DragonProxyApi");
			api.init(s.proxyIp, s.proxyPort);
			
			CommandRspCreateProxyChannel rt = api.reqCreateProxyChannel(serverIp, serverPort);
			// null: the relay could not be reached.
			if( null != rt && rt.isSuccess() )
			 {
				socket = rt.getSocket();
				out    = rt.getSocket().out();
				in     = rt.getSocket().in();
				
				Log.jcLog.info("尝试使用代理连接审计服务器成功");
				
				return true;
			 }
			else
			 {
				Log.jcLog.info("尝试使用代理连接审计服务器失败");
			 }
			
			return false;
		 }
	 }
	
	/**
	 * Closing first nulls the socket field, so connectToAuditServer cannot return early on the old
	 * socket.
	 */
	public boolean reConnectToAuditServer()
	 {
		this.closeAuditSocket();
		return connectToAuditServer();
	 }
	
	public boolean isConnectedToAuditServer()
	 {
		return (null != socket && socket.isConnected());
	 }
	
	public void closeAuditSocket()
	 {
		if( null != socket )
		 {
			try
			 {
				Log.jcLog.debug("关闭audit socket !!");
				socket.close();
				// Nulling the field is what makes isConnectedToAuditServer return false
				// afterwards; if close throws, the field keeps the old socket.
				socket = null;
			 }
			catch(Exception ex )
			 {
				Log.jcLog.warn(ex.getMessage());
			 }
		 }
	 }
 }
