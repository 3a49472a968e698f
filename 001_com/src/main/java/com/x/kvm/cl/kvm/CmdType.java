/*
 * Protocol constants for the KVM message channel: message type codes, command codes for the
 * command type, video mode values, rights bitmasks, trap codes, reply status and error codes, and
 * CIM capacity bits.
 */
package com.x.kvm.cl.kvm;

public interface CmdType {

	//Type Section
	byte KVM_SET_TYPE 	= 1;
	byte KVM_GET_TYPE	= 2;
	byte KVM_VIDEO_TYPE	= 3;
	byte KVM_AUDIO_TYPE = 4;
	byte KVM_CMD_TYPE	= 5;
	byte KVM_TRAP_TYPE	= 6;
	byte KVM_HID_TYPE 	= 7;
	byte KVM_SESSION_INFO_TYPE = 8;
	/**
	 * Each reply type is its request type with 0x10 added: SET 1 gives 0x11, GET 2 gives 0x12, CMD
	 * 5 gives 0x15.
	 */
	byte KVM_SET_REPLY_TYPE = 0x11;
	byte KVM_GET_REPLY_TYPE = 0x12;
	byte KVM_CMD_REPLY_TYPE = 0x15;
	
	
	
	//KVM_SET_TYPE
	byte KVM_PARAM_MODE_SINGLE = 1;
	/**
	 * Mode values run 1..3 in sequence and are not bit flags.
	 */
	byte KVM_PARAM_MODE_MULTI  = 2;
	byte KVM_PARAM_MODE_GROUP  = 3;
	
	//KVM_SESSION_INFO_TYPE
	byte KVM_CMD_IMS_TERMINAL_SESSION = 0x59;
	
	
	//KVM_CMD_TYPE cmd Section
	byte KVM_CMD_VIDEO_USER_EXIT   		= 1;
	byte KVM_CMD_VIDEO_CONNECT_REQ 		= 2;
	byte KVM_CMD_VIDEO_MODE_SELECT 		= 3;
	byte KVM_CMD_JAVA_HEARTBEAT    		= 4;
	byte KVM_CMD_VIDEO_AUTO_ADJUST 		= 5;
	byte KVM_CMD_FORCE_IFRAME      		= 6;
	byte KVM_CMD_ADD_HID_FD        		= 7;
	byte KVM_CMD_PROCESS_INIT_FINISH	= 8;
	byte KVM_CMD_AUDIO_SWITCH 	   		= 9;
	byte KVM_CMD_SET_CONNECT_SPEED 		= 0x0a;
	byte KVM_CMD_GET_CONNECT_SPEED 		= 0x0b;
	byte KVM_CMD_QUERY_SHARE_USERS 		= 0x0c;
	byte KVM_CMD_QUERY_DEVICE_NAME 		= 0x0e;
	
	/**
	 * This is declared as char so its value is 128. Cast to byte it becomes -128, which is why
	 * callers mask with 0xff before comparing.
	 */
	char KVM_VIDEO_MODE_CHIEF       	= (char)0x80;
	/**
	 * Passive 0x01, share 0x02 and occupy 0x04 are distinct single bits, as is chief 0x80.
	 */
	byte KVM_VIDEO_MODE_PASSIVE         = 0x01;
	byte KVM_VIDEO_MODE_SHARE           = 0x02;
	byte KVM_VIDEO_MODE_OCCUPY			= 0x04;
	
	
	//添加KVM权限
	int KVM_RIGHT_NONE 					= 0;
	int KVM_RIGHT_HID 					= 1;
	int KVM_RIGHT_AUDIO					= 2;
	/**
	 * 1 | 2 = 3. Rights are tested bit by bit, for example kvmRights & KVM_RIGHT_AUDIO.
	 */
	int KVM_RIGHT_ALL 					= KVM_RIGHT_HID | KVM_RIGHT_AUDIO;
	byte KVM_RIGHT_VM                  = 0x10;
	
	//KVM_TRAP_TYPE cmd Section
	byte KVM_TRAP_OCCUPY          	    = 0x01;
	byte KVM_CHIEF_USER_NOTIFY    	    = 0x02;
	byte KVM_FD_DELETE_NOTIFY     	    = 0x03;
	byte KVM_CMD_SET_FAILED    			= 0x04;
	
	byte KVM_TRAP_VIDEO_CLOSE	        = 0x0e;
	byte CIM_TRAP_KEYBOARD_LED_MSG      = 0x14;
	
	//Reply Section
	int KVM_REPLY_TYPE_SUCCEED = 0x55;
	int KVM_REPLY_TYPE_FAILED = 0xaa; 
	byte KVM_REPLY_ERROR_NO_ERROR 		  = 0;
	byte KVM_REPLY_ERROR_NO_PERMIT        = 1;
	byte KVM_REPLY_ERROR_NO_USER          = 2;
	byte KVM_REPLY_ERROR_WRONG_PASSWD     = 3;
	
	byte KVM_REPLY_ERROR_NO_FILE          = 4;
	byte KVM_REPLY_ERROR_TIMEOUT          = 5;
	byte KVM_REPLY_ERROR_OPEN             = 6;
	byte KVM_REPLY_ERROR_WRONG_RDFILE     = 7;
	
	byte KVM_REPLY_ERROR_WRONG_WRFILE     = 8;
	byte KVM_REPLY_ERROR_WRONG_RDFLASH    = 9;
	byte KVM_REPLY_ERROR_WRONG_WRFLASH    = 10;
	byte KVM_REPLY_ERROR_WRONG_ERASEFLASH = 11;
	
	byte KVM_REPLY_ERROR_ALREADY_INUSE    = 12;
	byte KVM_REPLY_ERROR_WRONG_MAGICNUM   = 13;
	byte KVM_REPLY_ERROR_TOO_MANY_USER    = 14;
	byte KVM_REPLY_ERROR_GET_PARAM        = 15;
	
	byte KVM_REPLY_ERROR_SET_PARAM        = 16;
	byte KVM_REPLY_ERROR_INVALID_ID       = 17;
	
	//CPS能力
	byte CIM_CAPACITY_ABS_MOUSE 	= 1;
	/**
	 * Capacity bits 1, 2 and 4 are combined in one mask and tested with &, as
	 * doCimCapacityAndKvmRights does for the audio bit.
	 */
	byte CIM_CAPACITY_AUDIO         = 2;
	byte CIM_CAPACITY_VM           = 4;


}
