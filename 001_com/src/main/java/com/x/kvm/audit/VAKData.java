/*
 * Holds one ByteBuffer, set at construction or later, and hands back that same reference without
 * copying it.
 */
package com.x.kvm.audit;

import java.nio.ByteBuffer;

public class VAKData {
	private ByteBuffer vakDate;

	public VAKData(ByteBuffer vakDate){
		this.vakDate = vakDate;
	}

	public ByteBuffer getVakDate() {
		return vakDate;
	}

	public void setVakDate(ByteBuffer vakDate) {
		this.vakDate = vakDate;
	}
}
