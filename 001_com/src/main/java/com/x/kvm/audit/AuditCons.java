/*
 * Byte constants for the audit path: a two-value audit switch, two bit flags, and the opcode and
 * data-header bytes that NetPack subclasses write into the header of packets sent to the audit
 * server.
 */
package com.x.kvm.audit;

/*
 * 审计常量
 */
public interface AuditCons
 {
	/*********************************************************************
	 *                                                                   *
	 *                       audit data 的处理常量                       *
	 *                                                                   *
	 ********************************************************************/
	public static final byte DoAudit 	= (byte)1;
	public static final byte DoNotAudit = (byte)0;
	
	/**
	 * Audit_K and Audit_VA are distinct bits (1 and 2), so they can be combined with OR; both set
	 * gives 3.
	 */
	public static final byte Audit_K  	= (byte)(1<<0);
	public static final byte Audit_VA 	= (byte)(1<<1);
	
	/*********************************************************************
	 *                                                                   *
	 *                       AuditSocket ,向审计服务器发送的包的定义          *
	 *                                                                   *
	 ********************************************************************/
	public static final byte KvmClient_AuditServer 		= (byte)0xf1;
	
	public static final byte ReqAuditServerChanel 		= (byte)0x01;
	
	public static final byte RspAuditServerChanel 		= (byte)0x02;
	
	
 }
