/*
 * Holds a user name and a short video serial number, registered as a bean with isSingle set to
 * false; both fields are set through the constructor or the setters and printed together by
 * toString.
 */
package com.x.kvm.cl.kvm;

import com.x.base.ioc.AnnoBeanAttachToIoc;
import com.x.base.ioc.AnnoIocBean;
import com.x.base.ioc.Ioc;

@AnnoIocBean(beanName = "ShareUser",isSingle = false)
@AnnoBeanAttachToIoc
public class ShareUser {

	private Ioc ioc=null;
	
	private short video_sn;
	private String user_name;
			
	public ShareUser(String user_name) {
		this.user_name = user_name;
	}	
	
	public ShareUser() {

	}
	
	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}	

	public short getVideo_sn() {
		return video_sn;
	}

	public void setVideo_sn(short video_sn) {
		this.video_sn = video_sn;
	}

	@Override
	public String toString() {
		// A null name prints as null.
		return "[video_sn:"+video_sn+"    user_name:"+user_name+"]";
	} 
	
}
