/*
 * Decodes compressed frames made of 32-by-32 pixel blocks from a circular byte buffer into an ARGB
 * int image. decode_init must run first: it binds both buffers, pads the size up to whole blocks
 * and builds posTable, which maps a block's 1024 pixels in raster order to offsets in the padded
 * image. decode_single_frame then finds each slice header, whose block coordinates place up to 16
 * following blocks in raster order, and hands each block to decode_single_block_0. Blocks mix
 * literal pixels with skip, repeat-left, copy-from-above and two-colour bitmask runs; colorSet
 * keeps the two latest distinct literal colours across blocks and frames and supplies the bitmask
 * colours.
 */
package com.x.kvm.cl.kvm;

import com.x.base.ioc.AnnoBeanAttachToIoc;
import com.x.base.ioc.AnnoIocBean;
import com.x.base.ioc.Ioc;
import com.x.base.log.Log;

import java.awt.Dimension;

@AnnoIocBean(beanName="Decode")
@AnnoBeanAttachToIoc
public class Decode {
	@SuppressWarnings("unused")
	private Ioc ioc = null;
	
	static final int MAX_FILE_LEN = 8*1024*1024 ;
	static final int IMG_BIT_USE = 15;
	/**
	 * Every source read takes its index modulo this length, so srcBuf is read as a ring and must
	 * hold at least this many bytes.
	 */
	static final int SRC_BUF_LEN = 6547200;

	// 起始数据
	int width;
	/**
	 * width and height are the real size rounded up to a multiple of 32; real_width and
	 * real_height keep the size passed to decode_init.
	 */
	int height;
	int real_width;
	int real_height;

	/**
	 * Counts of 32-pixel blocks across and down the padded image.
	 */
	int block_x_num;
	int block_y_num;

	/**
	 * Block coordinates of the next block to decode; each slice header sets them and they advance
	 * left to right, wrapping to the next block row.
	 */
	int index_x;
	int index_y;
	
	int len;//length of source image buf

	/**
	 * Added to every source index before the modulo; decode_single_frame sets it to 16368 times
	 * its offset argument.
	 */
	int offset_byte;
	int color_depth;

	/**
	 * Both are the caller's arrays, held by reference from decode_init; dstBuf needs room for the
	 * padded width*height, since edge blocks also write into the padding.
	 */
	byte[] srcBuf;
	int[] dstBuf;

	/**
	 * Reports the unpadded size.
	 */
	public Dimension curRes(){return new Dimension(real_width,real_height);}

	/**
	 * colorSet[0] is the most recent distinct literal colour and colorSet[1] the one before; only
	 * decode_init clears them.
	 */
	int[] colorSet = new int[2];
	/**
	 * posTable[i] is the image offset of block pixel i relative to the block's top-left corner,
	 * filled by init_pos_table.
	 */
	int[] posTable = new int[1024];
	int frame_count;
	/**
	 * 1-based block column and row from the latest slice header.
	 */
	int slice_x = 0;
	int slice_y = 0;

	/**
	 * Maps block pixel i to an absolute image offset; an i outside 0..1023 or a sum that is not
	 * positive yields offset 0.
	 */
	final int GETPOS(int s,int i) {
		if(i >= 0 && i <= 1023)
		{
			return s + posTable[i] > 0 ? s + posTable[i] : 0;
		}
		else
		{
			return 0;
		}
	}

	/**
	 * Decodes one block from source index index into the image at offset bpos, reading opcodes
	 * until 1024 pixels are placed or len is reached. Returns the index just past the block, or -1
	 * if the block did not end at exactly 1024 pixels, including when a run would overflow it.
	 */
	int decode_single_block(int bpos,int index,int len)
	{
		int dst_count = 0;
		int dst_pos = 0;
		int src_pos = 0;
		byte[] src_buf = srcBuf;
		int[] dst_buf = dstBuf;
		int[] color_set = colorSet;
		int[] pos_table = posTable;

		int block_dec_err = 0;//块解码错误标志

		while(dst_count < 1024 && index < len)//块不完整
		{
			byte srctmp = src_buf[(index+offset_byte)%SRC_BUF_LEN];		
			// Top bit set: a literal pixel in two bytes whose colour bits depend on color_depth.
			if(0x80 == (srctmp & 0x80))//两字节像素值
			{		
				int nxtsrctmp = src_buf[(index+1+offset_byte)%SRC_BUF_LEN];
				
				dst_pos = GETPOS(bpos,dst_count);
				
				int r,g,b;
				// Depth 8 packs 5 bits per channel and shifts each to the top of an 8-bit channel;
				// e.g. bytes 0xFF 0xFF give r=0xF8, g=0xC0|0x38=0xF8, b=0xF8. Depth 4 uses 4 bits
				// per channel, depth 2 uses 3, and any other value, including the 15 set by
				// decode_init, reads a 3-bit grey level from the second byte.
				if(8 == color_depth)
				{
					r = (srctmp & 0x7C) << 1;
					g = ((srctmp&0x3) << 6)|((nxtsrctmp & 0xE0) >> 2);
					b = (nxtsrctmp & 0x1F) << 3;
				}
				else if(4 == color_depth)
				{
					r = (srctmp & 0x3C) << 2;
					g = ((srctmp&0x1) << 7)|((nxtsrctmp & 0xE0) >> 1);
					b = (nxtsrctmp & 0xF) << 4;
				}
				else if(2 == color_depth)
				{
					r = (srctmp & 0x1C) << 3;
					g = (nxtsrctmp & 0xE0);
					b = (nxtsrctmp & 0x7) << 5;
				}
				else //1 == color_depth)
				{
					r = (nxtsrctmp & 0x7) << 5;
					g = r;
					b = r;
				}

				// Opaque alpha goes in the top byte. A colour equal to neither colorSet entry
				// pushes the older one out, so the set holds the two latest distinct literal
				// colours.
				dst_buf[dst_pos]=0xff<<24 | r << 16 | g << 8 | b;
				if(dst_buf[dst_pos]!=color_set[0] && dst_buf[dst_pos]!=color_set[1])	
								
				{
					color_set[1] = color_set[0];
					color_set[0] = dst_buf[dst_pos];
				}

				index = index + 2;
				dst_count++;
			}
			else
			{
				// Prefix 000 skips pixels, leaving what dstBuf already holds. The low 5 bits give
				// the count; each following byte with the same prefix adds its 5 bits at the next
				// higher position, e.g. 0x03 then 0x01 gives 3 | 1<<5 = 35.
				if(0x0 == (srctmp & 0xE0))  //xrun序列
				{
					int factor = 5;
					int repeat_count = (srctmp & 0x1F);	
					index++;
					while(0x0 == (src_buf[(index + offset_byte)%SRC_BUF_LEN] & 0xE0))
					{
						// Extension stops once the count already fills the block or the source
						// runs out.
						if(dst_count+repeat_count>=1024) break;
						
						if(index>=len) break;
							
						repeat_count |= ((src_buf[(index + offset_byte)%SRC_BUF_LEN] & 0x1F) << factor);
						factor += 5;		
						index++;
					}								

					// A run that would pass 1024 pixels aborts the block, which then returns -1.
					if(dst_count + repeat_count <= 1024)//结果不超过块范围
					{
						dst_count += (repeat_count);
					}
					else
					{
						block_dec_err = 1;
						break;
					}
				}
				else if(0x20 == (srctmp & 0xE0))  //cand序列
				{
					// Prefix 001 repeats the previous pixel in block order repeat_count times,
					// with the count built as for the skip run.
					int factor = 5;
					int repeat_count = (srctmp & 0x1F);
					index++;
					while(0x20 == (src_buf[(index + offset_byte)%SRC_BUF_LEN] & 0xE0))
					{
						if(dst_count+repeat_count>=1024) break;
						
						if(index>=len) break;
						
						repeat_count |= ((src_buf[(index + offset_byte)%SRC_BUF_LEN] & 0x1F) << factor);
						factor += 5;		
						index++;
					}									

					if(dst_count + repeat_count <= 1024)
					{
						for(int roundit = 0;roundit < repeat_count;roundit ++)
						{	
							dst_pos = GETPOS(bpos,dst_count);
							src_pos = GETPOS(bpos,dst_count-1);
							
							dst_buf[dst_pos] = dst_buf[src_pos];
								dst_count++;//前一个点也要复制	
						}					
					}
					else
					{
						block_dec_err = 1;
						break;
					}
				}
				else if(0x40 == (srctmp & 0xE0)) //copy序列
				{
					// Prefix 010 copies each pixel from 32 steps earlier in block order, the pixel
					// one row up in the same block. Positions whose image offset is under 32 are
					// left unwritten but still counted.
					int factor = 5;
					int repeat_count = (srctmp & 0x1F);
					index++;
					while(0x40 == (src_buf[(index + offset_byte)%SRC_BUF_LEN] & 0xE0))
					{
						if(dst_count+repeat_count>=1024) break;
						
						if(index>=len) break;
						
						repeat_count |= ((src_buf[(index + offset_byte)%SRC_BUF_LEN] & 0x1F) << factor);
						factor += 5;		
						index++;
					}									

					if(dst_count + repeat_count <= 1024)
					{
						for(int roundit = 0;roundit < repeat_count;roundit ++)
						{	
							dst_pos = GETPOS(bpos,dst_count);
							src_pos = dst_pos-32;			
							if(src_pos >= 0)
							{
								dst_buf[dst_pos] = dst_buf[GETPOS(bpos,dst_count-32)];
							}

							dst_count++;//copy前32个像素
						}					
					}
					else
					{
						block_dec_err = 1;
						break;
					}
				}
				else if(0x60 == (srctmp & 0xE0))  //单双色序列
				{
					
					// Prefix 011 is a bitmask of pixels, most significant bit first, where 1
					// selects colorSet[1] and 0 colorSet[0]. The low 4 bits give 4 pixels and bit
					// 0x10 says a continuation byte follows; each continuation gives 7 pixels from
					// its low 7 bits, and its top bit says whether another follows. E.g. 0x75 then
					// 0x2A give 0101 then 0101010, 11 pixels.
					byte result = (byte) ((srctmp & 0xF));
					byte mask = (byte) 0x8;
					char ms_mf = (char) (0xff & (srctmp & 0x10));

					while(mask!=0)
					{						
						dst_pos = GETPOS(bpos,dst_count);
							if((result & mask)!=0)
						dst_buf[dst_pos] = color_set[1];							
							else 
								dst_buf[dst_pos] = color_set[0];
		
							mask = (byte) (mask >> 1);
							dst_count++; //4个点
					}

					index++; //再读1个字节的点
					if(ms_mf!=0 && dst_count<1024 && index<len)
					{
						do
						{
							result = (byte) (0x7F & src_buf[(index + offset_byte)%SRC_BUF_LEN]);
							mask = (byte) 0x40;														
	
							ms_mf = (char) (0xff & (0x80 & src_buf[(index + offset_byte)%SRC_BUF_LEN]));
							
		        			while(mask!=0)
		    				{
								dst_pos = GETPOS(bpos,dst_count);
									if((result & mask)!=0)
								dst_buf[dst_pos] = color_set[1];							
									else
										dst_buf[dst_pos] = color_set[0];
			
									mask = (byte) (mask >> 1);
									dst_count++; //每多1字节7个点
		    				}				                                            																				

							index++;
						}while(ms_mf!=0 && dst_count<1024 && index<len);//最高位不为0表示后继字节还有颜色值
					}							
				}
				else 
				{
					index++;
				}
			}		
		}

		if(dst_count != 1024)
			return -1;
		else
			return index;
	}

	/**
	 * Decodes like decode_single_block but returns the starting index, not -1, whenever the block
	 * does not finish at exactly 1024 pixels; decode_single_frame reads that as no progress. Runs
	 * are not checked against the block end here.
	 */
	int decode_single_block_0(int bpos,int index,int len)
	{
		int dst_count = 0;
		int dst_pos = 0;
		int src_pos = 0;
		byte[] src_buf = srcBuf;
		int[] dst_buf = dstBuf;
		int[] color_set = colorSet;
		int[] pos_table = posTable;
		int idx = index;
		while(dst_count < 1024 && index < len)//块不完整
		{
			byte srctmp = src_buf[(index+offset_byte)%SRC_BUF_LEN];		
			if(0x80 == (srctmp & 0x80))//两字节像素值
			{		
				int nxtsrctmp = src_buf[(index+1+offset_byte)%SRC_BUF_LEN];
				
				dst_pos = GETPOS(bpos,dst_count);
				
				int r,g,b;
				if(8 == color_depth)
				{
					r = (srctmp & 0x7C) << 1;
					g = ((srctmp&0x3) << 6)|((nxtsrctmp & 0xE0) >> 2);
					b = (nxtsrctmp & 0x1F) << 3;
				}
				else if(4 == color_depth)
				{
					r = (srctmp & 0x3C) << 2;
					g = ((srctmp&0x1) << 7)|((nxtsrctmp & 0xE0) >> 1);
					b = (nxtsrctmp & 0xF) << 4;
				}
				else if(2 == color_depth)
				{
					r = (srctmp & 0x1C) << 3;
					g = (nxtsrctmp & 0xE0);
					b = (nxtsrctmp & 0x7) << 5;
				}
				else //1 == color_depth)
				{
					r = (nxtsrctmp & 0x7) << 5;
					g = r;
					b = r;
				}

				try
				{
					dst_buf[dst_pos]=0xff<<24 | r << 16 | g << 8 | b;
				}
				catch(Exception exx)
				{
					Log.jcLog.error("dst_pos="+dst_pos, exx);
				}
				if(dst_buf[dst_pos]!=color_set[0] && dst_buf[dst_pos]!=color_set[1])	
								
				{
					color_set[1] = color_set[0];
					color_set[0] = dst_buf[dst_pos];
				}

				index = index + 2;
				dst_count++;
			}
			else
			{
				if(0x0 == (srctmp & 0xE0))  //xrun序列
				{
					int factor = 5;
					int repeat_count = (srctmp & 0x1F);	
					index++;
					while(0x0 == (src_buf[(index + offset_byte)%SRC_BUF_LEN] & 0xE0))
					{
						if(dst_count+repeat_count>=1024) break;
						else if(index>=len) break;
						else
						{
							repeat_count |= ((src_buf[(index + offset_byte)%SRC_BUF_LEN] & 0x1F) << factor);
							factor += 5;		
							index++;
						}
					}								
					// The count is added without a bound; if it passes 1024 the outer loop stops
					// and the start index is returned.
					dst_count += (repeat_count);
				}
				else if(0x20 == (srctmp & 0xE0))  //cand序列
				{
					int factor = 5;
					int repeat_count = (srctmp & 0x1F);
					index++;
					while(0x20 == (src_buf[(index + offset_byte)%SRC_BUF_LEN] & 0xE0))
					{
						if(dst_count+repeat_count>=1024) break;
						else if(index>=len) break;
						else
						{
							repeat_count |= ((src_buf[(index + offset_byte)%SRC_BUF_LEN] & 0x1F) << factor);
							factor += 5;		
							index++;
						}
					}

					for(int roundit = 0;roundit < repeat_count;roundit ++)
					{	
						dst_pos = GETPOS(bpos,dst_count);
						src_pos = GETPOS(bpos,dst_count-1);
						
						dst_buf[dst_pos] = dst_buf[src_pos];
							dst_count++;//前一个点也要复制
					}							
				}
				else if(0x40 == (srctmp & 0xE0)) //copy序列
				{
					int factor = 5;
					int repeat_count = (srctmp & 0x1F);
					index++;
					while(0x40 == (src_buf[(index + offset_byte)%SRC_BUF_LEN] & 0xE0))
					{
						if(dst_count+repeat_count>=1024) break;
						else if(index>=len) break;
						else
						{
							repeat_count |= ((src_buf[(index + offset_byte)%SRC_BUF_LEN] & 0x1F) << factor);
							factor += 5;		
							index++;
						}
					}
										
					for(int roundit = 0;roundit < repeat_count;roundit ++)
					{	
						dst_pos = GETPOS(bpos,dst_count);
						src_pos = dst_pos-32;			
						if(src_pos >= 0)
						{
							dst_buf[dst_pos] = dst_buf[GETPOS(bpos,dst_count-32)];
						}

						dst_count++;//copy前32个像素
					}							
				}
				else if(0x60 == (srctmp & 0xE0))  //单双色序列
				{
					
					byte result = (byte) ((srctmp & 0xF));
					byte mask = (byte) 0x8;
					char ms_mf = (char) (0xff & (srctmp & 0x10));

					while(mask!=0)
					{						
						dst_pos = GETPOS(bpos,dst_count);
							if((result & mask)!=0)
						dst_buf[dst_pos] = color_set[1];							
							else 
								dst_buf[dst_pos] = color_set[0];
		
							mask = (byte) (mask >> 1);
							dst_count++; //4个点
					}

					index++; //再读1个字节的点
					if(ms_mf!=0 && dst_count<1024 && index<len)
					{
						do
						{
							result = (byte) (0x7F & src_buf[(index + offset_byte)%SRC_BUF_LEN]);
							mask = (byte) 0x40;														

							ms_mf = (char) (0xff & (0x80 & src_buf[(index + offset_byte)%SRC_BUF_LEN]));
							
		        			while(mask!=0)
		    				{
								dst_pos = GETPOS(bpos,dst_count);
									if((result & mask)!=0)
								dst_buf[dst_pos] = color_set[1];							
									else
										dst_buf[dst_pos] = color_set[0];
			
									mask = (byte) (mask >> 1);
									dst_count++; //每多1字节7个点
		    				}				                                            																				

							index++;
						}while(ms_mf!=0 && dst_count<1024 && index<len);//最高位不为0表示后继字节还有颜色值
					}							
				}
				else
				{
					index++;
					return idx;
				}
					
			}				
		}
		
		// Returning idx signals failure to the caller, which compares it with the index it passed.
		if(dst_count != 1024) 
		 return idx;
		else
			return index;
	}


	/**
	 * Scans from index for the bytes 'O','N','L'; on a match it stores the two bytes after 'L' as
	 * slice_x and slice_y and returns the index six bytes past 'L', where block data starts.
	 * Returns -1 if the scan reaches src_len without a match.
	 */
	int search_slice_header(
	int src_len,
	int index
	)
	{
		int ret = -1;
		int idx = index;
		byte bs_data;

		byte[] src_buf = srcBuf;

		while( idx < src_len )
		{
			bs_data = src_buf[(idx+offset_byte)%SRC_BUF_LEN];
			
			if( bs_data != 0x4F ) //O
			{
				idx++;
				continue;
			}
			else
			{
				idx++;
				bs_data = src_buf[(idx+offset_byte)%SRC_BUF_LEN];
				if( bs_data != 0x4E ) //N
				{
					// idx is left on this byte, which may start the header itself.
					continue;
				}
				else
				{
					idx++;
					bs_data = src_buf[(idx+offset_byte)%SRC_BUF_LEN];
					if( bs_data != 0x4C ) //L
					{
						continue;
					}
					else //找到slice header
					{
						// Java bytes are signed, so header values above 127 arrive negative.
						slice_x = src_buf[(idx+1+offset_byte)%SRC_BUF_LEN];
						slice_y = src_buf[(idx+2+offset_byte)%SRC_BUF_LEN];
						idx+=6;
						ret = 1;
						break;
					}
						
				}
			}
		}

		if( ret > 0 )
			return idx;
		else
			return -1;
	}
	
	/**
	 * Decodes one frame slice by slice from source bytes 0..len-1 of the ring, read from
	 * offset*16368. Returns real_width*real_height*4, the byte size of the ARGB image, on success;
	 * -1 for a missing header, a slice past the frame or a block outside the grid; -2 if any block
	 * failed. A failed block drops the rest of its slice, and the header search resumes from where
	 * that block began.
	 */
	public int decode_single_frame(int len, int offset, int color_depth, boolean first_half_frame)
	{
		int index = 0;
		int block_start_index = 0;
		byte[] src_buf = srcBuf;
		int ret = 0;
		int block_error = 0;
		int slice_num = 0;
		int slice_idx = 0;
		int block_cnt = 0;
		int index_old = 0;

		offset_byte = 16368*offset;

		this.color_depth = color_depth;

		// Each slice header sets index_x and index_y again below.
		if(first_half_frame)
		{
			index_x = 0;
			index_y = 0;
		}
		
		// (blocks + 16) / 16, e.g. 40 blocks give 56/16 = 3.
		slice_num = (block_x_num * block_y_num + 16) / 16;		

		while (index < len)
		{
			ret = search_slice_header(len, index);
			if( ret == -1 )
			{
				Log.jcLog.info(">>>>>>解码出错：没找到slice头");
				return -1;
			}
			else
				index = ret;

			// 1-based linear block number plus 16, divided by 16; e.g. with 40 blocks per row, a
			// header at column 17, row 1 gives (0+17+16)/16 = 2.
			slice_idx = ((slice_y-1) * block_x_num + slice_x + 16) / 16;

			if(slice_idx > slice_num)
			{
				Log.jcLog.info(">>>>>>解码出错：slice超出边界");
				return -1;
			}

			index_x = slice_x-1;
			index_y = slice_y-1;

			// A slice holds at most 16 blocks in raster order from its header position.
			for(block_cnt = 0;block_cnt<16; block_cnt++)
			{			
				if(index_x >= block_x_num || index_y >= block_y_num)
				{
					return -1;				
				}
				else
				{
					// Offset of the block's top-left pixel: 32 image rows per block row times the
					// padded width 32*block_x_num, plus 32 pixels per block column; e.g.
					// block_x_num 40 and block (2,1) give 40960+64 = 41024.
					block_start_index = index_y * 1024 * block_x_num + index_x * 32;
					index_old = index;
					index = decode_single_block_0(block_start_index, index, len);
					if(index_old == index)
					{
						block_error = 1;
						Log.jcLog.info(">>>>>>解码出错：块解码出错");
						break;
					}
					else
					{
						// An error in an earlier slice stays reported.
						if ( ++index_x == block_x_num ) {
							index_x = 0;
							index_y ++;
						}
					}
				}				
			}		
		}

		
		if(block_error == 1)
			return -2;
		else
			return (real_width *  real_height * 4 );
	}

	/**
	 * Stores block row y, column x at y*width + x using the padded width; e.g. width 64 maps block
	 * pixel 33 to 65. width must be set before this runs.
	 */
	void init_pos_table()
	{
		int index = 0;
		int pos = 0;
		int[] pos_table = posTable;
		int x,y;
		int offset = width - 32;

		for(y=0;y<32;y++)
		{
			for(x=0;x<32;x++)
			{
				pos_table[index++] = pos++;
			}

			pos += offset;
		}	
	}

	/**
	 * Pads each dimension up to a multiple of 32, e.g. width 1366 leaves remainder 22, pads by 10
	 * to 1376 and gives 43 block columns. Always returns 0.
	 */
	public int decode_init(int width,
		int height,
		byte[] src_buf,
		int[] dst_buf
	)
	{
		srcBuf = src_buf;
		dstBuf = dst_buf;

		real_height = height;
		if(0 == real_height % 32)
		{
			this.height = real_height;
		}
		else
		{
			int comp_height = 32 - real_height % 32;
			this.height = height + comp_height;
		}

		real_width = width;
		if(0 == real_width % 32)
		{
			this.width = real_width;
		}
		else
		{
			int comp_width = 32 - real_width % 32;
			this.width = width + comp_width;
		}
		
		block_x_num = this.width / 32;
		block_y_num = this.height / 32;
		index_x = 0;
		index_y = 0;
		frame_count = 0;
		colorSet[0] = 0;
		colorSet[1] = 0;
		// Each decode_single_frame call overwrites this with its color_depth argument.
		color_depth = 15;
		
		init_pos_table();
		
		return 0;
	}
}
