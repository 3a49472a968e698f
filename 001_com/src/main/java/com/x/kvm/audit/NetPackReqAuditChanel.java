/*
 * A header-only 10-byte packet that asks the audit server for a channel.
 */
package com.x.kvm.audit;

public class NetPackReqAuditChanel extends NetPack 
 {
	public NetPackReqAuditChanel()
	 {
		this.setPackHeader(0, AuditCons.KvmClient_AuditServer, AuditCons.ReqAuditServerChanel);
	 }
 }
