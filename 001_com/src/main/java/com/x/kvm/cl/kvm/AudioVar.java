/*
 * IoC bean holding audio buffering state: a fixed byte buffer, a volatile length and two volatile
 * offsets, aoffset_w and aoffset_r, all starting at zero.
 */
package com.x.kvm.cl.kvm;

import com.x.base.ioc.AnnoBeanAttachToIoc;
import com.x.base.ioc.AnnoIocBean;
import com.x.base.ioc.Ioc;

@AnnoIocBean(beanName = "AudioVar" )
@AnnoBeanAttachToIoc
public class AudioVar {

	private Ioc ioc = null;
	
	public static final byte THREAD_RUN = 1;
	public static final byte THREAD_STOP = 2;
	public static final byte THREAD_IDLE = 3;
	
	/**
	 * 62 * 1024 = 63,488 bytes, which is the size inBuf is allocated with.
	 */
	public static final int AUDIO_BUF_SIZE = 62 * 1024;

	public volatile int length = 0;
	public volatile int aoffset_w = 0;
	public volatile int aoffset_r = 0;				
	public byte[] inBuf = new byte[AUDIO_BUF_SIZE];
	
	public int count1 = 0;

}
