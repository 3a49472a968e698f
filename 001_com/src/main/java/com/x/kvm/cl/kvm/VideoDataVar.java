/*
 * Holds the state that VideoAction reads: a ring of block_c slots, each up to block_l bytes in
 * src_buf, with header arrays indexed by slot, plus the read and write positions and the decoded
 * pixel buffer. A slot counts as holding data while its datalen is nonzero, and VideoAction clears
 * datalen once the slot is consumed.
 */
package com.x.kvm.cl.kvm;

import com.x.base.ioc.AnnoBeanAttachToIoc;
import com.x.base.ioc.AnnoIocBean;
import com.x.base.ioc.Ioc;

@AnnoIocBean(beanName = "VideoDataVar")
@AnnoBeanAttachToIoc
public class VideoDataVar {
	private Ioc ioc = null;

	/**
	 * 400 slots of 16368 bytes make src_buf 6,547,200 bytes.
	 */
	public static final int block_c = 400;
	public static final int block_l = 16368;
	public static final byte VIDEO_FRAME_HEAD = 0;
	public static final byte VIDEO_FRAME_END = 2;
	public static final byte VIDEO_FRAME_MID = 1;
	public static final byte VIDEO_FRAME_HEAD_END = 3;
	public final static long adjust_min_int = 3000;// 解码出错后多长时间
	public int headoffset = 0;
	public int framelen = 0;
	public boolean waitforhead = true;
	public boolean waitforiframe = true;
	public int readoffset = 0;
	/**
	 * Stays -1 until a slot is first written; dealwithVideoStreamData reads nothing while it is
	 * negative.
	 */
	public int writeoffset = -1;
	public int decode_failed_count = 0;
	public int halfframe_count = 0;
	public long last_adjust_time = 0;
	public int framecount = 0;
	public long lasttime = 0;
	public long curtime = 0;

	public byte[] flag = new byte[block_c];
	public byte[] encrypt_pend = new byte[block_c];
	public byte[] iframe = new byte[block_c];
	public byte[] differente = new byte[block_c];
	public byte[] encrypt_mode = new byte[block_c];
	public byte[] colordepth = new byte[block_c];
	public byte[] src_buf = new byte[block_c * block_l];// block_c * block_l
	public int[] datalen = new int[block_c];

	/**
	 * Decoded pixels, one int each, sized for up to 2048x1536; the audit re-encode uses the low 24
	 * bits.
	 */
	public int[] dst_buf = new int[2048 * 1536];

	
	/**
	 * The v_ arrays keep each slot's header fields as received, so that an audit can replay the
	 * slot unchanged.
	 */
	public int[] v_length = new int[block_c];
	public byte[] v_encrypt_pend = new byte[block_c]; // 10

	public byte[] v_differente_attribute = new byte[block_c]; // 11
	public byte[] v_encrypt_mode__colordepth = new byte[block_c]; // 12

	public byte[] v_video_check_sum = new byte[block_c]; // 13
	public byte[] v_resolution = new byte[block_c]; // 14
	public int[] v_t_s = new int[block_c]; // 15~18
	public int[] v_t_ms = new int[block_c]; // 19~22

	public byte[] v_flag = new byte[block_c];
	public byte[] v_iframe = new byte[block_c];
	public byte[] v_differente = new byte[block_c];
	public byte[] v_encrypt_mode = new byte[block_c];
	public byte[] v_colordepth = new byte[block_c];

}
