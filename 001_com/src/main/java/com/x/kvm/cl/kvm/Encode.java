/*
 * Compresses a 24-bit frame into a byte stream of run commands and raw 15-bit pixels. outIFrame,
 * or main for a BMP file, sets the frame size and source bytes. encode_pre_process pads the frame
 * to multiples of 32 and builds the in-block position map. frame_encode then converts the pixels
 * to 15 bits and passes each 32x32 block to block_encode, writing an 8-byte header before blocks
 * 0, 16, 32 and so on. block_encode extends runs of pixels that match the previous frame, the
 * previous pixel in the block or the pixel above, and writes a raw pixel when no run applies.
 * Every step shares the p_frame_info and frame_encode_stat fields that encode_init creates, so
 * encode_init must run first.
 */
package com.x.kvm.cl.kvm;

import com.x.base.ioc.AnnoBeanAttachToIoc;
import com.x.base.ioc.AnnoIocBean;
import com.x.base.ioc.Ioc;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

/**
 * Encoding state lives in instance fields, so encode_init, encode_pre_process and frame_encode
 * must run on the same instance and in that order.
 */
@AnnoIocBean(beanName = "Encode")
@AnnoBeanAttachToIoc
public class Encode {
	
	@SuppressWarnings("unused")
	private Ioc ioc = null;
	
	//cmd define
	final static byte CMD_CO = 0x00;// co命令
	/**
	 * A command byte keeps its command in the top three bits: CO, CL, CA and MS leave the top bit
	 * clear and hold a 5-bit count in the low bits, while CMD_MP sets the top bit and opens a
	 * two-byte raw pixel.
	 */
	final static byte CMD_CL = 0x20;// cl命令
	final static byte CMD_CA = 0x40;// ca命令
	final static byte CMD_MS = 0x60;// ms命令
	final static byte CMD_MP = (byte) 0x80;// mp命令
	
	// short message mask
	final static byte MS_MF = (byte) 0x80;
	final static byte MS_FIRST_MF = 0x10;
	
	// state define
	final static byte STATE_CO = 0x01;
	/**
	 * Each predictor has its own state bit, so one state byte can hold several predictors that all
	 * still match; block_encode uses 0 to mean no run is open.
	 */
	final static byte STATE_CL = 0x02;
	final static byte STATE_CA = 0x04;
	final static byte STATE_MS = 0x08;
	final static byte STATE_MP = 0x10;
	
	/**
	 * The match tests compare with >, so a channel may differ by 0, 1 or 2 of its 31 steps and the
	 * pixels still match.
	 */
	final static byte PIXEL_THRESHOLD = 0x02;
	
	/**
	 * Blocks are 32 by 32 pixels, so BLOCK_LEN is 1024 pixels per block.
	 */
	final static byte BLOCK_WIDTH = 32;
	final static int  BLOCK_LEN = BLOCK_WIDTH * BLOCK_WIDTH;
	
	/**
	 * Sizes the byte buffers in encode_init and, halved, the short pixel buffers; 6,291,456 bytes
	 * hold 2,097,152 pixels at three bytes each.
	 */
	final static int  MAX_FILE_LEN = 6 * 1024 * 1024;// 最大关注文件大小
	
	byte[] frame_header = new byte[54];
	int[] pos_map = new int[BLOCK_LEN];
	/**
	 * These totals add up the pixels covered by each command kind and are not reset in this class,
	 * so they grow across frames on one instance; a 40-pixel CO run adds 40 to co_total_num.
	 */
	int co_total_num = 0;
	int ca_total_num = 0;
	int cl_total_num = 0;
	int ms_total_num = 0;
	int mp_total_num = 0;
	int total_num = 0;
	/**
	 * Per-frame command counts, zeroed by each frame_encode; a 40-pixel CO run adds 2 to
	 * co_total_count because its count takes two bytes.
	 */
	FRAME_ENCODE_STAT frame_encode_stat;
	/**
	 * The frame being encoded; GETPOS reads its pos_map directly, so this must be the object that
	 * init_pos_map filled.
	 */
	FRAME_INFO p_frame_info;
	
	/**
	 * A predictor may be tested when no run is open (state 0) or when it matched the previous
	 * pixel; once it fails inside a run it stays off until that run ends.
	 */
	boolean IS_CO_ENABLE(byte s) {
		return (0 == s || (s & STATE_CO) != 0);
	}
	
	boolean IS_CL_ENABLE(byte s) {
		return (0 == s || (s & STATE_CL) != 0);
	}
	
	boolean IS_CA_ENABLE(byte s) {
		return (0 == s || (s & STATE_CA) != 0);
	}
	
	boolean IS_MS_ENABLE(byte s) {
		return (0 == s || (s & STATE_MS) != 0);
	}
	
	/**
	 * Turns an index inside the block (0 to 1023, row by row) into a pixel index in src_buf by
	 * adding the block's top-left pixel index s; it reads the field p_frame_info, not the
	 * FRAME_INFO handed to its caller.
	 */
	int GETPOS(int s, int i) {
		return s + p_frame_info.pos_map[i];
	}

	/**
	 * Holds the sizes, buffers and position map of one frame; width and height are the padded
	 * sizes, multiples of 32, while real_width and real_height are the caller's.
	 */
	class FRAME_INFO {
		int real_width;//未对齐前的实际宽度
		int real_height;//未对齐前的实际高度
		int width;// 每行扫描的宽度
		int height;// 每列扫描的高度
		int len;// 需要扫描的长度，可能是对齐后的长度
		short block_x_num;// block在水平方向的个数
		short block_y_num;// block在竖直方向的个数
		/**
		 * src_buf holds one 15-bit pixel per short, filled by convert_to_15bit from
		 * src_origin_buf; co_equal compares it with prev_buf at the same index.
		 */
		short[] src_buf;
		short[] prev_buf;
		byte[] dst_buf;
		
		byte[] src_origin_buf;//原始待编码数据
		byte[] prev_origin_buf;//用于对比的先前帧数据
		
		byte color_depth;
		byte pixel_threshold;// 像素阈值
		short block_threshold;// 会话阈值
		short[] color_set = new short[2];  // 最近使用的两个颜色
		/**
		 * Offset of each in-block pixel from the block's top-left pixel, built by init_pos_map for
		 * the padded width.
		 */
		int[] pos_map = new int[BLOCK_LEN];
	}

	/**
	 * Counts the commands written for the current frame: one per run command byte and one per raw
	 * pixel.
	 */
	@SuppressWarnings("unused")
	class FRAME_ENCODE_STAT {
		int co_total_count;
		int ca_total_count;
		int cl_total_count;
		int mp_total_count;
		int ms_total_count;
	}
	
	/** The largest difference between the two pixels' 5-bit red, green and blue channels. */
	int channel_diff(short a, short b) {
		int diff = 0;
		// Shifts 0, 5 and 10 select the three channels; for 0x7FFF and 0x7BFD the channel
		// differences are 2, 0 and 1, so the result is 2.
		for (int shift = 0; shift < 15; shift += 5) {
			diff = Math.max(diff, Math.abs(((a >> shift) & 0x1f) - ((b >> shift) & 0x1f)));
		}
		return diff;
	}

	/**
	 * Returns 1 when the pixel at this block index matches the same pixel in prev_buf and 0
	 * otherwise; this is the test behind CO runs.
	 */
	int co_equal(int bpos, int index, FRAME_INFO p_frame_info) {
		int real_index = GETPOS(bpos, index);
		
		// The difference is taken per channel. A difference of up to PIXEL_THRESHOLD (2) in each
		// still counts as equal.
		if (channel_diff(p_frame_info.src_buf[real_index], p_frame_info.prev_buf[real_index]) > PIXEL_THRESHOLD)
			return 0;
		else
			return 1;
	}
	
	/**
	 * Matches the pixel against the one before it in block scan order, the test behind CL runs;
	 * callers pass only index 1 or higher.
	 */
	int cl_equal(int bpos, int index, FRAME_INFO p_frame_info) {
		if (channel_diff(p_frame_info.src_buf[GETPOS(bpos, index)], p_frame_info.src_buf[GETPOS(bpos, index - 1)]) > PIXEL_THRESHOLD)
			return 0;
		else
			return 1;
	}
	
	/**
	 * Matches the pixel against the one 32 block indices earlier, the pixel directly above in the
	 * same block, for CA runs; only the loop over rows 1 to 31 calls it, so index - BLOCK_WIDTH is
	 * never negative.
	 */
	int ca_equal(int bpos,int index, FRAME_INFO p_frame_info) {	
		if (channel_diff(p_frame_info.src_buf[GETPOS(bpos, index)], p_frame_info.src_buf[GETPOS(bpos, index - BLOCK_WIDTH)]) > PIXEL_THRESHOLD)
			return 0;
		else
			return 1;
	}
	
	// 用来检查在第一个像素时encode_unit的匹配关系
	@SuppressWarnings("unused")
	int is_ms_fit_first_pixel() {// FIXME:暂缺
		return 0;
	}
	
	// 用来检查像素在第一行时encode_unit的匹配关系
	@SuppressWarnings("unused")
	int is_ms_fit_first_line() {// FIXME:暂缺
		return 0;
	}
	
	// 用来检查临近像素encode_unit的匹配关系
	@SuppressWarnings("unused")
	int is_ms_fit() {// FIXME:暂缺
		return 0;
	}
	
	/**
	 * Encodes the block that starts at pixel block_start_index into dst_buf from position
	 * dst_count and returns the position after its last byte. It scans the block in three loops:
	 * the first pixel, the rest of row 0, then rows 1 to 31. Each loop tests only predictors whose
	 * reference pixel lies inside the block. prev_state carries over between loops, so a run can
	 * span them.
	 */
	int block_encode(int block_start_index, int dst_count, FRAME_INFO p_frame_info) {
		int index = 0, real_index;
		int co_num = 0, ca_num = 0, cl_num = 0;
		byte prev_state = 0, cur_state = 0, cmd = 0;
		byte ret = 0;
		// The first pixel has no earlier or upper neighbour in the block, so only the previous
		// frame is tried.
		while (index < 1) { // 处理第一个像素的情况
			cur_state = 0;
			real_index = GETPOS(block_start_index, index);
			
			ret = (byte) is_ms_fit_first_pixel();
			if (ret == 1) {
				// 匹配成功，暂不处理
			} else if(ret > 1) {// 有短命令但是长度不确定
				cur_state = STATE_MS;
				co_num = ret;
				index += ret;
				ret = 0;
			} else { // 没有相同命令
				if(IS_CO_ENABLE(prev_state) && co_equal(block_start_index, index, p_frame_info) == 1) {
					co_num++;
					cur_state |= STATE_CO;
				}
				// 当前帧与前帧不能匹配
				if(0 == cur_state) {
					// A raw pixel takes two bytes: the top bit marks MP, the next seven bits hold
					// pixel bits 8 to 14 and the second byte holds bits 0 to 7, so pixel 0x61F
					// gives 0x86 and 0x1F.
					p_frame_info.dst_buf[dst_count++] = (byte) (CMD_MP | p_frame_info.src_buf[real_index] >> 8);
					p_frame_info.dst_buf[dst_count++] = (byte) (p_frame_info.src_buf[real_index] & 0xFF);
					mp_total_num++;
					frame_encode_stat.mp_total_count++;
					// color_set keeps the last two raw colours written, the newest in slot 0.
					p_frame_info.color_set[1] = p_frame_info.color_set[0];
					p_frame_info.color_set[0] = p_frame_info.src_buf[real_index];	
					index++;
					
					//run结束
					co_num = 0;
					cl_num = 0;
					ca_num = 0;
				} else {
					index++;
				}
			}
			prev_state = cur_state;
		}

		while (index < BLOCK_WIDTH) {
			cur_state = 0;
			real_index = GETPOS(block_start_index, index);
			// With no run open, the flush tests below see prev_state 0 and never pass, so an
			// unmatched pixel here always goes out raw; a matching pixel opens a run and advances
			// index.
			if (prev_state == 0) {// 原始命令向后处理
				ret = (byte) is_ms_fit_first_line();
				if (ret == 1) {
					// 匹配成功，暂不处理
				} else if(ret > 1) {// 开始短命令
					cur_state = STATE_MS;
					co_num = ret;
					index += ret;
					ret = 0;
				} else { // 向后查找各个数列
					if(IS_CO_ENABLE(prev_state) && co_equal(block_start_index, index, p_frame_info) == 1) {
						co_num++;
						cur_state |= STATE_CO;
					}
                    // 当前帧与前帧不能匹配且当前帧与临近像素不能匹配
					if(0 == cur_state) {
						if ((prev_state & STATE_CO) != 0) {
							co_total_num += co_num;
							do {
								// co命令
								frame_encode_stat.co_total_count++;
								// Counts go out 5 bits at a time, lowest bits first, one command
								// byte per group while higher bits remain; a count of 40 becomes
								// CMD_CO|8 and then CMD_CO|1.
								if (0 != (co_num >> 5)) {
									p_frame_info.dst_buf[dst_count++] = (byte) (CMD_CO | (co_num & 0x1F));
									co_num >>= 5;
								} else {
									p_frame_info.dst_buf[dst_count++] = (byte) (CMD_CO | (co_num & 0x1F));
									break;
								}
							} while (true);
						} else if ((prev_state & STATE_CL) != 0) {
							cl_total_num += cl_num;
							do {
								// cl命令
								frame_encode_stat.cl_total_count++;
								if (0 != (cl_num >> 5)) {
									p_frame_info.dst_buf[dst_count++] = (byte) (CMD_CL | (cl_num & 0x1F));
									cl_num >>= 5;
								} else {
									p_frame_info.dst_buf[dst_count++] = (byte) (CMD_CL | (cl_num & 0x1F));
									break;
								}
							} while (true);
						} else {
							// 原始像素命令
							p_frame_info.dst_buf[dst_count++] = (byte) (CMD_MP | p_frame_info.src_buf[real_index] >> 8);
							p_frame_info.dst_buf[dst_count++] = (byte) (p_frame_info.src_buf[real_index] & 0xFF);
							mp_total_num++;
							frame_encode_stat.mp_total_count++;
							p_frame_info.color_set[1] = p_frame_info.color_set[0];
							p_frame_info.color_set[0] = p_frame_info.src_buf[real_index];	
							index++;
						}
					
						//run结束
						co_num = 0;
						cl_num = 0;
						ca_num = 0;
					} else {
						index++;
					}
				}
			} else { // 处于匹配状态
				// Inside a run only predictors that matched the previous pixel are tested, so the
				// set of live predictors can only shrink until the run ends.
				if(IS_CO_ENABLE(prev_state) && co_equal(block_start_index, index, p_frame_info) == 1) {
					co_num++;
					cur_state |= STATE_CO;
				}
				if(IS_CL_ENABLE(prev_state) && cl_equal(block_start_index, index, p_frame_info) == 1) {
					cl_num++;
					cur_state |= STATE_CL;
				}
				// 当前帧与前帧不能匹配且当前帧与临近像素不能匹配
				if(0 == cur_state) {
					// When no live predictor matches, the run is written with the first of CO, CL
					// and CA still set in prev_state; that predictor matched every pixel since the
					// run opened, so its count is the run length.
					if ((prev_state & STATE_CO) != 0) {
						co_total_num += co_num;
						do {
							// co命令
							frame_encode_stat.co_total_count++;
							if (0 != (co_num >> 5)) {
								p_frame_info.dst_buf[dst_count++] = (byte) (CMD_CO | (co_num & 0x1F));
								co_num >>= 5;
							} else {
								p_frame_info.dst_buf[dst_count++] = (byte) (CMD_CO | (co_num & 0x1F));
								break;
							}
						} while (true);
					} else if ((prev_state & STATE_CL) != 0) {
						cl_total_num += cl_num;
						do {
							// cl命令
							frame_encode_stat.cl_total_count++;
							if (0 != (cl_num >> 5)) {
								p_frame_info.dst_buf[dst_count++] = (byte) (CMD_CL | (cl_num & 0x1F));
								cl_num >>= 5;
							} else {
								p_frame_info.dst_buf[dst_count++] = (byte) (CMD_CL | (cl_num & 0x1F));
								break;
							}
						} while (true);
					} else {
						// 原始像素命令
						p_frame_info.dst_buf[dst_count++] = (byte) (CMD_MP | p_frame_info.src_buf[real_index] >> 8);
						p_frame_info.dst_buf[dst_count++] = (byte) (p_frame_info.src_buf[real_index] & 0xFF);
						mp_total_num++;
						frame_encode_stat.mp_total_count++;
						p_frame_info.color_set[1] = p_frame_info.color_set[0];
						p_frame_info.color_set[0] = p_frame_info.src_buf[real_index];
						// Only the raw branch advances index; after a run command the unmatched
						// pixel stays at index and is examined again with prev_state 0, where it
						// may open a new run or go out raw.
						index++;
					}
					//run结束
					co_num = 0;
					cl_num = 0;
					ca_num = 0;
				} else {
					index++;
				}
			}
			prev_state = cur_state;
		}

		// From row 1 on, the pixel above lies inside the block, so CA runs become possible
		// alongside CO and CL.
		while (index < BLOCK_LEN) {
			cur_state = 0;
			real_index = GETPOS(block_start_index, index);
			if (prev_state == 0) {// 原始命令向后处理
				ret = (byte) is_ms_fit();
				if (ret == 1) {
					// 匹配成功，暂不处理
				} else if(ret > 1) {// 开始短命令
					cur_state = STATE_MS;
					co_num = ret;
					index += ret;
					ret = 0;
				} else { // 向后查找各个数列
					// 前帧
					if(IS_CO_ENABLE(prev_state) && co_equal(block_start_index, index, p_frame_info) == 1) {
						co_num++;
						cur_state |= STATE_CO;
					}
					// 临近像素（左）
					if(IS_CL_ENABLE(prev_state) && cl_equal(block_start_index, index, p_frame_info) == 1) {
						cl_num++;
						cur_state |= STATE_CL;
					}
					// 临近像素（上）
					if(IS_CA_ENABLE(prev_state) && ca_equal(block_start_index, index, p_frame_info) == 1) {
						ca_num++;
						cur_state |= STATE_CA;
					}
					// 当前帧与前帧不能匹配且当前帧与临近像素不能匹配
					if(0 == cur_state) {
						if ((prev_state & STATE_CO) != 0) {
							co_total_num += co_num;
							do {
								// co命令
								frame_encode_stat.co_total_count++;
								if (0 != (co_num >> 5)) {
									p_frame_info.dst_buf[dst_count++] = (byte) (CMD_CO | (co_num & 0x1F));
									co_num >>= 5;
								} else {
									p_frame_info.dst_buf[dst_count++] = (byte) (CMD_CO | (co_num & 0x1F));
									break;
								}
							} while (true);
						} else if ((prev_state & STATE_CL) != 0) {
							cl_total_num += cl_num;
							do {
								// cl命令
								frame_encode_stat.cl_total_count++;
								if (0 != (cl_num >> 5)) {
									p_frame_info.dst_buf[dst_count++] = (byte) (CMD_CL | (cl_num & 0x1F));
									cl_num >>= 5;
								} else {
									p_frame_info.dst_buf[dst_count++] = (byte) (CMD_CL | (cl_num & 0x1F));
									break;
								}
							} while (true);
						} else if ((prev_state & STATE_CA) != 0) {
							ca_total_num += ca_num;
							do {
								// ca命令
								frame_encode_stat.ca_total_count++;
								if (0 != (ca_num >> 5)) {
									p_frame_info.dst_buf[dst_count++] = (byte) (CMD_CA | (ca_num & 0x1F));
									ca_num >>= 5;
								} else {
									p_frame_info.dst_buf[dst_count++] = (byte) (CMD_CA | (ca_num & 0x1F));
									break;
								}
							} while (true);
						} else {
							// 原始像素命令
							p_frame_info.dst_buf[dst_count++] = (byte) (CMD_MP | p_frame_info.src_buf[real_index] >> 8);
							p_frame_info.dst_buf[dst_count++] = (byte) (p_frame_info.src_buf[real_index] & 0xFF);
							mp_total_num++;
							frame_encode_stat.mp_total_count++;
							p_frame_info.color_set[1] = p_frame_info.color_set[0];
							p_frame_info.color_set[0] = p_frame_info.src_buf[real_index];
							index++;
						}
					
						//run结束
						co_num = 0;
						cl_num = 0;
						ca_num = 0;
					} else {
						index++;
					}
				}
			} else { // 处于匹配状态
				// A run that opens in state 0x03 (CO and CL match) and next matches only CL
				// continues in state 0x02; when CL then fails, one CL command carries cl_num.
				if(IS_CO_ENABLE(prev_state) && co_equal(block_start_index, index, p_frame_info) == 1) {
					co_num++;
					cur_state |= STATE_CO;
				}
				if(IS_CL_ENABLE(prev_state) && cl_equal(block_start_index, index, p_frame_info) == 1) {
					cl_num++;
					cur_state |= STATE_CL;
				}
				if(IS_CA_ENABLE(prev_state) && ca_equal(block_start_index, index, p_frame_info) == 1) {
					ca_num++;
					cur_state |= STATE_CA;
				}
				// 当前帧与临近像素不能匹配
				if(0 == cur_state) {
					if ((prev_state & STATE_CO) != 0) {
						co_total_num += co_num;
						do {
							// co命令
							frame_encode_stat.co_total_count++;
							if (0 != (co_num >> 5)) {
								p_frame_info.dst_buf[dst_count++] = (byte) (CMD_CO | (co_num & 0x1F));
								co_num >>= 5;
							} else {
								p_frame_info.dst_buf[dst_count++] = (byte) (CMD_CO | (co_num & 0x1F));
								break;
							}
						} while (true);
					} else if ((prev_state & STATE_CL) != 0) {
						cl_total_num += cl_num;
						do {
							// cl命令
							frame_encode_stat.cl_total_count++;
							if (0 != (cl_num >> 5)) {
								p_frame_info.dst_buf[dst_count++] = (byte) (CMD_CL | (cl_num & 0x1F));
								cl_num >>= 5;
							} else {
								p_frame_info.dst_buf[dst_count++] = (byte) (CMD_CL | (cl_num & 0x1F));
								break;
							}
						} while (true);
					} else if ((prev_state & STATE_CA) != 0) {
						ca_total_num += ca_num;
						do {
							// ca命令
							frame_encode_stat.ca_total_count++;
							if (0 != (ca_num >> 5)) {
								p_frame_info.dst_buf[dst_count++] = (byte) (CMD_CA | (ca_num & 0x1F));
								ca_num >>= 5;
							} else {
								p_frame_info.dst_buf[dst_count++] = (byte) (CMD_CA | (ca_num & 0x1F));
								break;
							}
						} while (true);
					} else {
						// 原始像素命令
						p_frame_info.dst_buf[dst_count++] = (byte) (CMD_MP | p_frame_info.src_buf[real_index] >> 8);
						p_frame_info.dst_buf[dst_count++] = (byte) (p_frame_info.src_buf[real_index] & 0xFF);
						mp_total_num++;
						frame_encode_stat.mp_total_count++;
						p_frame_info.color_set[1] = p_frame_info.color_set[0];
						p_frame_info.color_set[0] = p_frame_info.src_buf[real_index];
						index++;
					}
					//run结束
					co_num = 0;
					cl_num = 0;
					ca_num = 0;
				} else {
					index++;
				}
			}
			prev_state = cur_state;
		}		
	
		// 比完整个block，编码进buf
		if ((prev_state & STATE_CO) != 0) {
			co_total_num += co_num;
			do {
				// co命令
				frame_encode_stat.co_total_count++;
				if (0 != (co_num >> 5)) {
					p_frame_info.dst_buf[dst_count++] = (byte) (CMD_CO | (co_num & 0x1F));
					co_num >>= 5;
				} else {
					p_frame_info.dst_buf[dst_count++] = (byte) (CMD_CO | (co_num & 0x1F));
					break;
				}
			} while (true);
		} else if ((prev_state & STATE_CL) != 0) {
			cl_total_num += cl_num;
			do {
				// cl命令
				frame_encode_stat.cl_total_count++;
				if (0 != (cl_num >> 5)) {
					p_frame_info.dst_buf[dst_count++] = (byte) (CMD_CL | (cl_num & 0x1F));
					cl_num >>= 5;
				} else {
					p_frame_info.dst_buf[dst_count++] = (byte) (CMD_CL | (cl_num & 0x1F));
					break;
				}
			} while (true);
		} else if ((prev_state & STATE_CA) != 0) {
			ca_total_num += ca_num;
			do {
				// ca命令
				frame_encode_stat.ca_total_count++;
				if (0 != (ca_num >> 5)) {
					p_frame_info.dst_buf[dst_count++] = (byte) (CMD_CA | (ca_num & 0x1F));
					ca_num >>= 5;
				} else {
					p_frame_info.dst_buf[dst_count++] = (byte) (CMD_CA | (ca_num & 0x1F));
					break;
				}
			} while (true);
		}
		
		return dst_count;
	}
	
	/**
	 * Fills pos_map with offsets for width, so it must run after width holds its padded value;
	 * with width 1600, index 31 maps to 31 and index 32 to 1600.
	 */
	void init_pos_map(FRAME_INFO p_frame_info) {
		int block_index = 0;
		int pos = 0;

		for (int index_y = 0; index_y < BLOCK_WIDTH; index_y++) {
			for (int index_x = 0; index_x < BLOCK_WIDTH; index_x++) {
				p_frame_info.pos_map[block_index++] = pos++;
			}
			
			// Jumps from the end of one block row to the start of the next frame row, width - 32
			// pixels further on.
			pos += (p_frame_info.width - BLOCK_WIDTH);
		}
	}
	
	/* 编码预处理：将高度补齐为块宽的整数倍，并初始化块参数 */
	void encode_pre_process(FRAME_INFO p_frame_info){	
		byte[] src_buf = p_frame_info.src_origin_buf;
		p_frame_info.width = p_frame_info.real_width;
		int real_height = p_frame_info.real_height;
		
		int comp_height;// 填充的像素的高度
		int index_y, comp_x;
		// Width and height are padded up to a multiple of 32, as the decoder pads them: 1200 gives
		// comp_height 16 and height 1216. Each row moves to the wider stride, from the last row
		// up so none is overwritten before it moves, and its padding pixels are zeroed.
		if (0 != p_frame_info.real_width % BLOCK_WIDTH) {
			// For width 1000, 1000 % 32 is 8, so width becomes 1024 and each row gains 24 zero
			// pixels.
			p_frame_info.width = p_frame_info.real_width + BLOCK_WIDTH - p_frame_info.real_width % BLOCK_WIDTH;
			for (index_y = real_height - 1; index_y >= 0; index_y--) {
				System.arraycopy(src_buf, index_y * p_frame_info.real_width * 3, src_buf, index_y * p_frame_info.width * 3, p_frame_info.real_width * 3);
				Arrays.fill(src_buf, index_y * p_frame_info.width * 3 + p_frame_info.real_width * 3, (index_y + 1) * p_frame_info.width * 3, (byte) 0);
			}
		}
		if (0 == real_height % BLOCK_WIDTH) {// 高度是32的整数倍
			p_frame_info.height = real_height;
		} else {// 高度不是32的整倍数，需要添加一些冗余像素
			comp_height = BLOCK_WIDTH - (real_height % BLOCK_WIDTH);
			p_frame_info.height = real_height + comp_height;
			
			// 将补齐的行填上全0
			for (index_y = real_height; index_y < p_frame_info.height; index_y++) {
				// Padding rows are zeroed in src_origin_buf itself, three bytes per pixel, so that
				// array must hold the padded width and height. 1600x1216 needs 5,836,800 bytes of
				// the 6,291,456 that encode_init allocates.
				Arrays.fill(src_buf, index_y * p_frame_info.width * 3, index_y * p_frame_info.width * 3 + p_frame_info.width * 3, (byte) 0);				
			}
		}
		
		// A 1600x1200 frame gives 50 by 38 blocks; len counts bytes, three per pixel, and bounds
		// the loop in convert_to_15bit.
		p_frame_info.block_x_num = (short) (p_frame_info.width / BLOCK_WIDTH);
		p_frame_info.block_y_num  = (short) (p_frame_info.height / BLOCK_WIDTH);
		p_frame_info.len = p_frame_info.width * p_frame_info.height * 3;
		
		// 初始化pos_map
		init_pos_map(p_frame_info);

		p_frame_info.color_depth = 0;
		p_frame_info.block_threshold = 0;
		p_frame_info.pixel_threshold = 1;
	}
	
	/**
	 * Packs each three-byte pixel into 15 bits, keeping the top five bits of each byte: the third
	 * byte goes to bits 10 to 14, the second to bits 5 to 9 and the first to bits 0 to 4. It reads
	 * len bytes, so it must follow encode_pre_process.
	 */
	void convert_to_15bit(FRAME_INFO p_frame_info){
		byte[] src_origin_buf = p_frame_info.src_origin_buf;
		short[] src_buf = p_frame_info.src_buf;
		int index = 0;
		int dst_index = 0;
		
		while( index < p_frame_info.len) // 每个颜色分量取高5位，合成15位像素
		{
			// Bytes 0xFF, 0x80 and 0x08 give 31, 16 and 1 in the low, middle and high fields, so
			// the pixel is 0x61F.
			src_buf[dst_index]= (short) ((src_origin_buf[index + 2] & 0xf8) << 7 | (src_origin_buf[index + 1] & 0xf8) << 2 | (src_origin_buf[index] & 0xf8) >> 3);
			 
			index += 3;
			dst_index++;
		}
	}
	
	/**
	 * Encodes the whole frame into dst_buf and returns the number of bytes written; blocks go left
	 * to right, then top to bottom, and each block's bytes follow the previous block's directly.
	 */
	int frame_encode(FRAME_INFO p_frame_info){
		int block_start_index = 0;
		int block_index = 0;
		int start_count = 0, end_count = 0;
		int dst_count = 0;
		
		// Only the per-frame stats are zeroed; the *_total_num fields keep adding up.
		frame_encode_stat.ca_total_count = 0;
		frame_encode_stat.cl_total_count = 0;
		frame_encode_stat.co_total_count = 0;
		frame_encode_stat.mp_total_count = 0;
		frame_encode_stat.ms_total_count = 0;
		
		p_frame_info.color_set[0] = 0;
		p_frame_info.color_set[1] = 0;
		
		convert_to_15bit(p_frame_info);// 将24位转换为15位
		for (int index_y = 0; index_y < p_frame_info.block_y_num; index_y++) {
			for (int index_x = 0; index_x < p_frame_info.block_x_num; index_x++) {
				// In pixel units, block (2, 1) at width 1600 starts at 1 * 32 * 1600 + 2 * 32 =
				// 51,264.
				block_start_index = index_y * BLOCK_WIDTH * p_frame_info.width + index_x * BLOCK_WIDTH;
				
				// 每16个block加一个8字节的头部：'O','N','L'、block坐标（从1开始）和3个0字节
				if (block_index % 16 == 0) {
					// The header fills the next eight bytes, so block data starts after them.
					start_count =  dst_count + 8;
					p_frame_info.dst_buf[dst_count++] = 'O';
					p_frame_info.dst_buf[dst_count++] = 'N';
					p_frame_info.dst_buf[dst_count++] = 'L';
					// Coordinates are 1-based and stored in one byte each; at width 1600 (50
					// blocks per row), block 64 is at index_x 14, index_y 1 and writes 15 and 2.
					p_frame_info.dst_buf[dst_count++] = (byte) (index_x + 1);
					p_frame_info.dst_buf[dst_count++] = (byte) (index_y + 1);
					p_frame_info.dst_buf[dst_count++] = 0;
					p_frame_info.dst_buf[dst_count++] = 0;
					p_frame_info.dst_buf[dst_count++] = 0;
				} else {
					start_count = dst_count;
				}
				
				// block_encode returns the write position after the block, which becomes the start
				// for the next block.
				end_count = block_encode(block_start_index, start_count, p_frame_info);
				
				dst_count = end_count;
				block_index++;
		    }
		}
		
		return dst_count;
	}
	
	/**
	 * Creates a fresh FRAME_INFO with its five buffers and a fresh stat object, replacing any
	 * earlier ones on this instance; it returns 0.
	 */
	int encode_init() {
		p_frame_info = new FRAME_INFO();
		p_frame_info.src_buf = new short[MAX_FILE_LEN/2];
		p_frame_info.prev_buf = new short[MAX_FILE_LEN/2];
		p_frame_info.dst_buf = new byte[MAX_FILE_LEN];
		p_frame_info.src_origin_buf = new byte[MAX_FILE_LEN];
		p_frame_info.prev_origin_buf = new byte[MAX_FILE_LEN];
		
		frame_encode_stat = new FRAME_ENCODE_STAT();

		return 0;
	}
	
	/**
	 * Writes the first dst_count bytes of dst_buf to filePath, replacing the file's contents, and
	 * closes the stream even when writing throws; it returns 0.
	 */
	int send_frame(String filePath, int dst_count, FRAME_INFO p_frame_info) throws FileNotFoundException, IOException{
		File file = new File(filePath);
		DataOutputStream dout = null;
		try {
			dout = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(file)));
			dout.write(p_frame_info.dst_buf, 0, dst_count);
		} finally {
			if (null != dout) {
				dout.close();
			}
		}
		
		return 0;
	}

	public static class IFrame {
		public byte[] data = null;
		public int length;
	}
	/**
	 * Width and Height are in pixels, and src_buf holds 3 bytes per pixel. src_buf is padded in
	 * place and must have room for the width and the height rounded up to 32. Only the first
	 * length bytes of the returned data are output.
	 */
	public IFrame outIFrame(int Width,int  Height,byte[] src_buf) {
		int dst_count = 0;
		// encode_init runs on every call, so each returned IFrame gets its own dst_buf and a later
		// call does not overwrite an earlier frame.
		encode_init();
		p_frame_info.real_height = Height;
		p_frame_info.real_width  = Width;
		// The caller's array replaces the one encode_init allocated, so padding and conversion
		// read and write the caller's bytes.
		p_frame_info.src_origin_buf = src_buf;
		encode_pre_process(p_frame_info);
		long time = System.currentTimeMillis();
		dst_count = frame_encode(p_frame_info);
		System.out.println("编码 I 帧时间=" + (System.currentTimeMillis()-time) + "(ms)");
		
		IFrame frame = new IFrame();
		frame.data = p_frame_info.dst_buf;
		frame.length = dst_count;
		return frame;
	}
	
	/**
	 * Encodes one BMP file from a fixed path and writes the encoded bytes to another fixed path,
	 * printing the size, row padding, bytes read and encode time.
	 */
	public static void main(String[] args) throws FileNotFoundException, IOException {
		DataInputStream din = null;
		String img="D:\\w_kvm_prj\\dragon_platform_design\\audit_server\\AuditClient\\Desktop_1600x1200.bmp";
		boolean first_frame = true;
		int total_src_len = 0;
		int total_dst_len = 0;
		int dst_count = 0;
		int first_dst_len = 0;
		
		try {
			din = new DataInputStream(new BufferedInputStream(new FileInputStream(new File(img))));
			Encode encode = new Encode();
			encode.encode_init();//encodes模块初始化
			// Skipping 18 bytes puts the stream at the width and then the height, each four bytes
			// little-endian; skipping 28 more reaches byte 54, where the pixel data starts.
			din.skip(18);// 跳过BMP文件头
			byte[] b1 = new byte[4];
			din.read(b1);
			byte[] b2 = new byte[4];
			din.read(b2);
			int Width = byte2Int(b1);
			int Height = byte2Int(b2);
			System.out.println("Hight:"+Height+" Width:"+Width);
			encode.p_frame_info.real_height = Height;
			encode.p_frame_info.real_width  = Width;
			int[][] data = new int[Height][Width];
			int skipnum = 0;
			// BMP rows are padded to a multiple of four bytes; width 1601 has 4803-byte rows, so
			// skipnum is 1.
			if((Width*3)%4!=0){
				skipnum = 4-(Width*3)%4;
			}
			System.out.println(skipnum);
			din.skip(28);
			// A single read fills src_origin_buf from byte 54 onward and may return fewer bytes
			// than the file holds.
			int real_len= din.read(encode.p_frame_info.src_origin_buf);// 读取像素数据
			System.out.println("real_len=" + real_len);
			// Drops a trailing partial pixel: 5,760,055 bytes become 5,760,054.
			real_len = (real_len / 3) * 3;
			System.out.println("real_len=" + real_len);
			
			if(first_frame) {//初始化后 第一次
				// Padding happens in place in src_origin_buf, so it must come after the pixel
				// bytes are read and before frame_encode.
				encode.encode_pre_process(encode.p_frame_info);
			}
			total_src_len += encode.p_frame_info.len;
			
			long time = System.currentTimeMillis();
			dst_count = encode.frame_encode(encode.p_frame_info);
			System.out.println("编码IFram time=" + (System.currentTimeMillis() - time) + "(ms)");
			
			if(first_frame){
				first_dst_len = dst_count;
			}
			
			total_dst_len += dst_count;
			encode.send_frame("D:\\w_kvm_prj\\dragon_platform_design\\audit_server\\AuditClient\\_Desktop_1600x1200.bmp", dst_count, encode.p_frame_info);
			first_frame = false;
		} finally {
			if (null != din) {
				din.close();
			}
		}
	}
	
    /**
     * Assembles a little-endian int with b[0] as the lowest byte; bytes 0x40, 0x06, 0x00, 0x00
     * give 1600.
     */
    private static int byte2Int(byte[] b) throws IOException {
        return b[3] & ~0xffffff | (b[2]&0xff)<<16 | (b[1]&0xff)<<8 | (b[0]&0xff);
    }
}
