/*
 * Builds a 10-byte header of four sync bytes 0xFC..0xFF, a big-endian int body length, the opcode
 * and a data-header byte, then lets a subclass append its body through fillDataBody.
 */
package com.x.kvm.audit;

import java.nio.ByteBuffer;

public abstract class NetPack 
 {
	private byte []synHeader  = {(byte)0xFC,(byte)0xFD,(byte)0xFE,(byte)0xFF};
	private int    dataBodyLength = 0;
	private byte  opCode      = 0;
	private byte  dataHeader  = 0;
	
	public NetPack()
	 {
	 }
	
	public ByteBuffer get()
	 {
		// The buffer is sized exactly 10 plus the declared body, so writing past it throws
		// BufferOverflowException; it is returned with its position at the end, so callers use
		// array() or rewind it.
		ByteBuffer bb = ByteBuffer.allocate(10+this.dataBodyLength);
		
		for( int i = 0 ; i < synHeader.length ; ++i )
		 {
			bb.put(synHeader[i]);
		 }
		
		bb.putInt(this.dataBodyLength);
		bb.put(opCode);
		bb.put(dataHeader);
		
		this.fillDataBody(bb);
		
		return bb;
	 }
	
	public void fillDataBody(ByteBuffer db)
	 {
	 }
	
	public void setPackHeader(int dataBodyLength,byte opCode,byte dataHeader)
	 {
		this.dataBodyLength = dataBodyLength;
		this.opCode = opCode;
		this.dataHeader = dataHeader;
	 }
	
	public int getDataBodyLength() 
	 {
		return dataBodyLength;
	 }
	
	public byte getOpCode() 
	 {
		return opCode;
	 }
	
	public byte getDataHeader() 
	 {
		return dataHeader;
	 }
 }
