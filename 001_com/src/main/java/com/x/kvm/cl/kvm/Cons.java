/*
 * Shared constants: thread state codes, video signal states, an audio packet length, keyboard
 * kinds, double-session layout codes and session type names.
 */
package com.x.kvm.cl.kvm;

public interface Cons {

	//共享模式选择的类型
	int RightMode_shareModeSelect = 1;
	
	/**
	 * The thread states are numbered 1..5, one value per state.
	 */
	int thread_run = 1;
	int thread_wait = 2;
	int thread_idle = 3;
	int thread_quit = 4;
	int thread_wait_timed = 5;
	
	//视频重用信号
	int SignalMode_NoVideo          = 0x01;
	int SignalMode_TimeOut          = 0x02;
	int SignalMode_ConnectionBreak  = 0x03;
	int SignalMode_NoVideoTimeOut   = 0x04;
	int SignalMode_connecting       = 0x05;
	int SignalMode_VideoAdjusting  = 0x06;
	
	//audio_package_length
	int audio_package_length = 248;
	
	//Keyboard_Type
	int Keyboard_usb = 1;
	int Keyboard_ps2 = 2;
	// 二次开发模式
	int DoubleSession_Horizontal_Master = 0X10;
	/**
	 * Layout codes step by 0x10 from 0x10 to 0x40, keeping the low nibble clear.
	 */
	int DoubleSession_Horizontal_Slave = 0X20;
	int DoubleSession_Vertical_Master = 0X30;
	int DoubleSession_Vertical_Slave = 0X40;
	
		
	
	String SessionType_Common = "common";
	String SessionType_Roundview = "roundView";
	String SessionType_Doubleview = "doubleView";
}
