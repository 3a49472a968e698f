/*
 * IoC bean holding two public int offsets, offset and aoffset, both starting at zero.
 */
package com.x.kvm.cl.kvm;

import com.x.base.ioc.AnnoBeanAttachToIoc;
import com.x.base.ioc.AnnoIocBean;
import com.x.base.ioc.Ioc;

@AnnoIocBean(beanName = "DataReciveVar" )
@AnnoBeanAttachToIoc
public class DataReciveVar {

	private Ioc ioc = null;
	
	public int offset = 0;
	public int aoffset = 0;
	
}
