/*
 * Base thread whose init throws unless overridden; quit does nothing.
 */
package com.x.kvm.cl.thread;

public class ClThread extends Thread {

	 public boolean init(){
		 throw new RuntimeException("init  method  dose  not  impl!!");
	 }
	 
	 public void quit(){
		 
	 }
}
