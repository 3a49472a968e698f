/*
 * Holds one device session record and converts it between a DataInputStream and a big-endian
 * ByteBuffer. createKvmDevSessionInfo fills the fields from the stream in wire order, then fetches
 * the ClSession bean through ioc and sets its keyboard mode from keyboardType. Both writers emit
 * the same fields in the same order, headed by the sync word, length and op code, into a buffer of
 * 11 + dataLength bytes.
 */
package com.x.kvm.cl.kvm;

import com.x.base.ioc.AnnoBeanAttachToIoc;
import com.x.base.ioc.AnnoIocBean;
import com.x.base.ioc.Ioc;
import com.x.base.log.Log;
import com.x.base.util.KUtil;
import com.x.kvm.cl.model.ClSession;

import java.io.DataInputStream;
import java.nio.ByteBuffer;

@AnnoIocBean(beanName="Kvm_dev_session_info")
@AnnoBeanAttachToIoc
public class Kvm_dev_session_info
{
	/**
	 * Starts null and must hold a container before createKvmDevSessionInfo runs, because that
	 * method fetches ClSession from it.
	 */
	private  Ioc ioc=null;
	
	/**
	 * Not read from the stream: createKvmDevSessionInfo sets it to the constant 0xFCFDFEFF, and
	 * both writers emit it first.
	 */
	public  int 		sync_header;
	/**
	 * Comes from the caller. The fields written need 155 bytes, so with 11 + dataLength allocated,
	 * any value below 144 makes a put throw BufferOverflowException.
	 */
	public  int 		dataLength;
	public  byte                 op_code;
	public byte                 encrypt_pend;
	public byte                 encrypt_mode;
	public byte                 session_type;
	public byte                 session_state;
	
	/**
	 * Only the first byte of iq_eid is checked: 'P' (80) gives 2, while 'U' (85), any other byte
	 * or a null array gives 1.
	 */
	public int keyboardType()
	{
	    if(null!=this.iq_eid)
	    {
		if(this.iq_eid[0]==85) //U
		  return 1;
		else if(this.iq_eid[0]==80) //P
		  return 2;
		else return 1;
	    }
	    else
	      return 1;
	}
	
	/**
	 * The array sizes come from KvmSysConstance, but reads and writes use the literal counts 32,
	 * 32, 13, 32 and 13; an array shorter than its count makes those calls throw.
	 */
	public byte[]                 user_name =new byte[KvmSysConstance.MAX_USERNAME_LEN];
	public byte[] 		user_domain =new byte[32];
	public byte[]                 kvm_eid =new byte[KvmSysConstance.MAX_EID_STRING_LEN];
	public byte[]                 td_name =new byte[KvmSysConstance.MAX_TARGET_NAME_LEN];
	public byte[]                 iq_eid =new byte[KvmSysConstance.MAX_EID_STRING_LEN];
	public byte                 port_id;
	public byte                 chan_id;
	public int 		session_sn;
	public byte 		session_mode;
	public byte                 kvm_rights;
	public int 		time;
	
	public byte                 is_audit=0;
	public byte                 audit_mode;
	public int 		audit_server_ip;
	public short 		audit_server_port;

	/**
	 * Returns the whole backing array, so a dataLength above 144 leaves trailing zero bytes in the
	 * result.
	 */
	public byte[] toByteArray()
	{
	  ByteBuffer buff = ByteBuffer.allocate(11+dataLength);
	  
		buff.putInt(sync_header); 
		buff.putInt(dataLength);
		buff.put(op_code); 
		buff.put(encrypt_pend); 
		buff.put(encrypt_mode); 
		buff.put(session_type); 
		buff.put(session_state); 
		buff.put( user_name ,0,32);
		buff.put(user_domain ,0,32);
		buff.put(kvm_eid ,0,13);
		buff.put(td_name ,0,32);
		buff.put(iq_eid ,0,13);
		buff.put(port_id); 
		buff.put(chan_id); 
		buff.putInt(session_sn); 
		buff.put(session_mode); 
		buff.put(kvm_rights); 
		buff.putInt(time); 
		buff.put(is_audit); 
		buff.put(audit_mode); 
		buff.putInt(audit_server_ip); 
		buff.putShort(audit_server_port); 
	    
		  return buff.array();
    }
	
	
	public ByteBuffer toByteArray_buffer()
	{
	  ByteBuffer buff = ByteBuffer.allocate(11+dataLength);
	  buff.position(0);
	  buff.limit(11+dataLength);
		buff.putInt(sync_header); 
		buff.putInt(dataLength);
		buff.put(op_code); 
		buff.put(encrypt_pend); 
		buff.put(encrypt_mode); 
		buff.put(session_type); 
		buff.put(session_state); 
		buff.put( user_name ,0,32);
		buff.put(user_domain ,0,32);
		buff.put(kvm_eid ,0,13);
		buff.put( td_name ,0,32);
		buff.put(iq_eid ,0,13);
		buff.put(port_id); 
		buff.put(chan_id); 
		buff.putInt(session_sn); 
		buff.put(session_mode); 
		buff.put(kvm_rights); 
		buff.putInt(time); 
		buff.put(is_audit); 
		buff.put(audit_mode); 
		buff.putInt(audit_server_ip); 
		buff.putShort(audit_server_port); 
	    // flip sets the limit to the 155 bytes written and the position to 0; the position and
	    // limit calls above only restate a fresh buffer's defaults.
	    buff.flip();
		  return buff;
    }
	
	
	/**
	 * The stream must start at encrypt_pend, because the sync word, length and op code are not
	 * read from it here.
	 */
	public void createKvmDevSessionInfo(DataInputStream readBuf,int length,byte kvm_dev_session)
	{
		try 
		{
                    sync_header=0xFCFDFEFF;
                    dataLength=length;
                    op_code=  kvm_dev_session;
                        encrypt_pend=readBuf.readByte();
                        encrypt_mode=readBuf.readByte();
                        session_type=readBuf.readByte();
                        session_state=readBuf.readByte();
                        readBuf.read(user_name, 0, 32);
                        readBuf.read(user_domain, 0, 32);
                        readBuf.read(kvm_eid, 0, 13);
                        readBuf.read(td_name, 0, 32);
                        readBuf.read(iq_eid, 0, 13);
                        port_id=readBuf.readByte() ;
                        chan_id=readBuf.readByte() ;
                        session_sn=readBuf.readInt();
                        session_mode=readBuf.readByte() ;
                        kvm_rights=readBuf.readByte() ;
                        time=readBuf.readInt();
                        // the received time is replaced by the local time in seconds
                        time=(int)(System.currentTimeMillis()/1000);
                        
                        is_audit=readBuf.readByte();
                        audit_mode=readBuf.readByte() ;
                        audit_server_ip=readBuf.readInt();
                        audit_server_port=readBuf.readShort();
                        
                        // This runs after every field is read, so keyboardType sees the new
                        // iq_eid.
                        ClSession s;
                        s=(ClSession)ioc.getSingleBean("ClSession");
                       
                         s.keyboardMode=keyboardType();
                        
                        Log.jcLog.info(">>>>>>>>>>>>>CIM类型:"+s.keyboardMode+"<<<<<<<<<<<<<<<<<");
                        
                        Log.jcLog.info(new String(user_name));
                        Log.jcLog.info(new String(iq_eid));
                        Log.jcLog.info("IQ_EID ------> key type="+iq_eid[9]);
			
                        Log.jcLog.info("AuditMode:"+audit_mode+"   IsAudit:"+is_audit+
                                "   AuditIp:"+KUtil.getIpString(audit_server_ip)+"   AuditPort:"+audit_server_port);
		} 
		catch (Exception ex)
		{
		  // Any failure, such as EOFException from a short stream or a null ioc, is logged by
		  // message only; fields read before it keep their new values and the rest stay unchanged.
		  Log.jcLog.error(ex.getMessage());
		}
	}

}
