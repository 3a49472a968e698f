/*
 * Packs the user name, KVM address, target port and domain into fixed-width fields behind opcode
 * 0xF1 and data header 0x03, giving a packet of 10 + 169 = 179 bytes.
 */
package com.x.kvm.audit;

import java.nio.ByteBuffer;

public class NetPackKvmSession extends NetPack
 {
	private String  userName;
	private String  kvmIp;
	private byte targetPort;
	private String domain;
	
	public NetPackKvmSession(String domain,String userName,String kvmIp,byte targetPort)
	 {
		// userName(64) + kvmIp(40) + targetPort(1) + domain(64)
		this.setPackHeader((64+40+1+64),AuditCons.KvmClient_AuditServer,(byte)0x03);
		
		this.userName   = userName; 
		this.kvmIp      = kvmIp;
		this.targetPort = targetPort;
		this.domain     = domain;
	 }
	
	public void fillDataBody(ByteBuffer db)
	 {
		// Strings use the platform default charset and are truncated or zero-padded to 64, 40 and
		// 64 bytes; the wire order differs from the constructor's, where domain comes first.
		byte []un = userName.getBytes();
		byte []buf = new byte[64];
		System.arraycopy(un, 0, buf, 0, Math.min(un.length, buf.length));
		db.put(buf);
		
		byte []ip = kvmIp.getBytes();
		buf = new byte[40];
		System.arraycopy(ip, 0, buf, 0, Math.min(ip.length, buf.length));
		db.put(buf);
		
		db.put(targetPort);
		
		byte []dm = domain.getBytes();
		buf = new byte[64];
		System.arraycopy(dm, 0, buf, 0, Math.min(dm.length, buf.length));
		db.put(buf);
	 }
 }
