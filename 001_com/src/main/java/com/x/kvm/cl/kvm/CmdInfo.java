/*
 * Mutable command and session state registered as the IoC bean CmdInfo. It has only public fields
 * and no methods: flags, a channel byte, two char sequence counters, a timeout in seconds, and
 * rights and capacity masks.
 */
package com.x.kvm.cl.kvm;

import com.x.base.ioc.AnnoBeanAttachToIoc;
import com.x.base.ioc.AnnoIocBean;
import com.x.base.ioc.Ioc;

@AnnoIocBean(beanName = "CmdInfo" )
@AnnoBeanAttachToIoc
public class CmdInfo {

	private Ioc ioc = null;

	public boolean occupyflag = false; 		//是否有独占的命令类型
	public boolean timeoutEnable = false; 	//超时等待的命令
	public boolean connectflag = false;		//video connect reuqest
	public boolean hidfdflag = false;  		//add hid fd 
	public boolean waitfortcpsend = false; //  发送cmd命令时用
	
	public byte typeSpec = 0;
	public byte audioonflag = 0x00;  
	public byte channel = 0;        //视频通道号
	
	public byte errcode = 0;
	
	/**
	 * char is unsigned 16-bit, so the counter runs 0..65535 and wraps to 0 on overflow.
	 */
	public char seq = 0;      //收到一包包的视频数据需要包顺序号 
	public char videoSN = 0;  //每个视频发送包是序列的序号，阶段结束用来应答数据包
  
	public int timeout = 0;   //条件等待的超时值，单位：秒
	
	public int videoMode = 0;	//共享、视频被动、设置共享用
	
	public int port = 0;          //收到udp视频包时，对应的video通道号： type--port

	/**
	 * This starts at KVM_RIGHT_AUDIO (2), so the HID bit (1) starts clear.
	 */
	public int kvmRights = CmdType.KVM_RIGHT_AUDIO;
	public int cim_capacity = 0;

}
