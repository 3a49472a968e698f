/*
 * Collects the fixed numbers shared by the KVM client code: upper bounds on counts and byte
 * lengths, two-valued flags, sixteen parameter group codes and, for many of those groups, a run of
 * parameter IDs. Every PARAM_ID run restarts at 0X01, so a parameter ID means something only
 * together with the G_ group code it belongs to. Kvm_dev_session_info sizes its fixed byte arrays
 * from the length constants here, so those values are tied to the layout of the session record it
 * reads and writes.
 */
package com.x.kvm.cl.kvm;

public interface KvmSysConstance {

	//////////////////////////////////////////////////////////////////////////////////
	public static final int   CC_MAX_VIDEO_SESSION_NUM   =	12;
	/**
	 * Ports are held as char, Java's unsigned 16-bit type, so any value up to 65535 stays
	 * non-negative; the file-transfer port is the value right after REMP_PORT.
	 */
	public static final char  REMP_PORT                  =	'\u20f9';
	public static final char  REMP_FILE_TRANSFER_PORT    =	'\u20fa';
	//////////////////////////////////////////////////////////////////////////////////
	
	//////////////////////////////////////////////////////////////////////////////////
	public static final int   MAX_PORT_NUM   =	64;
	/**
	 * These are upper bounds only; a byte-wide id such as port_id covers -128..127, which holds
	 * both 0..63 and 0..7.
	 */
	public static final int   MAX_CHAN_NUM   =	8;
	/**
	 * Kvm_dev_session_info allocates kvm_eid and iq_eid with this length but reads and writes them
	 * with a literal 13, so changing this value alone makes the arrays and the wire sizes
	 * disagree.
	 */
	public static final int   MAX_EID_STRING_LEN   =	13;				/*EID长度     */
	public static final int   MAX_IQ_VERSION_STRING_LEN   =	3;				/* 版本号*/
	/**
	 * Size of td_name in Kvm_dev_session_info, which is also read and written as a literal 32
	 * bytes.
	 */
	public static final int   MAX_TARGET_NAME_LEN   =	32;
	//////////////////////////////////////////////////////////////////////////////////
	/* KVM参数项长度定义*/
	public static final int   MAX_AUDIT_SERVER_NUM   =	4;				/* 稽核服务器个数*/
	public static final int   MAX_DEV_TYPE_STRING_LEN   =	11;
	public static final int   MAX_USER_NUM   =	128;
	public static final int   MAX_ACL_NUM   =	20;
	public static final int   MAX_STRING_LEN   =	64;
	/**
	 * Size of user_name, which is serialized as a literal 32 bytes; user_domain is also 32 bytes
	 * but is not tied to any constant here.
	 */
	public static final int   MAX_USERNAME_LEN   =	32;
	public static final int   MAX_PASSWD_LEN   =	16;
	public static final int   MAX_PORTNAME_LEN   =	64;
	public static final int   MAX_IMS_NUM   =	6;		/* IMS服务器最大个数*/
	public static final int   MAX_LOG_DESCRIPT_LEN   =	232;			/* LOG描述信息长度*/
	public static final int   MAX_LOG_DATE_LEN   =	22;				/* LOG时间描述长度*/
	public static final int   MAX_LOG_DEBUGINFO_LEN   =	512;				/* log调试信息长度*/
	public static final int   MAX_VERSION_STRING_LEN   =	12;
	/**
	 * Both this and KVM_LOCAL_USER_ID are 0xff, which is 255 as an int but -1 once narrowed to a
	 * Java byte, so a byte holding either value must be masked with 0xff before it is compared
	 * with them.
	 */
	public static final int   KVM_ONLINE_MAX_USER_NUM   =	0xff;
	/**
	 * 255 lies outside the indexes 0..127 of a table of MAX_USER_NUM (128) entries.
	 */
	public static final int   KVM_LOCAL_USER_ID   =	0xff;				/*本地用户在数据库中的序号*/
	public static final int   MAX_PARAM_NUM   =	30;				/*最大参数项个数*/
	public static final int   MAX_GROUP_NUM   =	16;				/*最大group项个数*/
	/* KVM参数项数值定义*/
	public static final int   ENABLE   =	1;
	public static final int   DISABLE   =	0;
	/**
	 * These use the same 1 and 0 as ENABLE and DISABLE, so a comparison against either pair gives
	 * the same result.
	 */
	public static final int   IS_VALID   =	1;
	public static final int   IS_INVALID   =	0;
	/**
	 * Typed byte, unlike the int flags above, so they can be stored in a byte field without a
	 * cast.
	 */
	public static final byte  ACL_ACCEPT   =	1;
	public static final byte  ACL_DENY   =	0;
	/* KVM参数类型定义*/
	public static final int   G_PORT_INFO_LIST   =	1;
	/**
	 * Group codes run from 1 through 16 with no gaps, starting with G_PORT_INFO_LIST; the
	 * PARAM_ID_ blocks further down carry the same group names.
	 */
	public static final int   G_USER_INFO_LIST   =	2;
	public static final int   G_USER_DATABASE_INFO   =	3;
	public static final int   G_LOGIN_LIMITATION_INFO   =	4;
	public static final int   G_GLOBAL_ACL_INFO   =	5;
	public static final int   G_ENCRYPTION_SHARE_INFO   =	6;
	public static final int   G_VIRTUAL_MEDIA_INFO   =	7;
	public static final int   G_NETWORK_INFO   =	8;
	public static final int   G_DATE_TIME_INFO   =	9;
	public static final int   G_EVENT_SETTING_INFO   =	10;
	public static final int   G_EVENT_TYPE_INFO   =	11;
	public static final int   G_LOCAL_UI_INFO   =	12;
	public static final int   G_CENTR_MANAGER_INFO   =	13;
	public static final int   G_DEV_BASIC_INFO   =	14;
	public static final int   G_VIDEO_PARAM_INFO   =	15;
	public static final int   G_PORT_DATABASE_INFO   =	16;
	/* 用户类型定义*/
	public static final byte  USER   =	1;				/*一般用户*/
	/**
	 * Values start at 1, so 0 matches no user type.
	 */
	public static final byte  USER_ADMINISTRATOR   =	2;				/*用户管理员*/
	public static final byte  APPLIANCE_ADMINISTRATOR   =	3;				/*配置管理员*/
	/* 用户的优先级*/
	public static final byte  LEVEL_ONE   =	1;				/*最高级*/
	/**
	 * A lower number means a higher priority: LEVEL_ONE (1) outranks LEVEL_FOUR (4), so a outranks
	 * b exactly when a < b.
	 */
	public static final byte  LEVEL_TWO   =	2;
	public static final byte  LEVEL_THREE   =	3;
	public static final byte  LEVEL_FOUR   =	4;				/*最低级别*/
	/* 加密模式定义*/
	public static final byte     NONE_ENCRYPTION_MODE   =	0x00;
	/**
	 * 0x00 means no encryption; the other modes are plain codes compared for equality, and unlike
	 * the KVM_RIGHT_ flags they are not all powers of two (0x03 is not).
	 */
	public static final byte     AES_MODE   =	0x01;
	public static final byte     DES_MODE   =	0x02;
	public static final byte     DES3_MODE   =	0x03;
	public static final byte     SSL_ARCFOUR_MODE   =	0x04;
	/* 虚拟媒体访问模式定义*/
	public static final int      NONE_VIRTUAL_MEDIA_ACCESS_MODE   =	0;
	public static final int      ONLY_READ   =	1;
	public static final int      READ_WRITE   =	2;
	/* 系统时间设置模式定义*/
	public static final int      USER_SET   =	0;
	public static final int      NTP_SYNC   =	1;
	/* 网络模式定义*/
	public static final int      AUTO_DETECT   =	0;
	public static final int      FULL_DUPLEX_100M   =	1;
	public static final int      FULL_DUPLEX_1G   =	2;
	/* 升级类型定义*/
	public static final byte     KVM_UPGRADE_KERNEL   =	0X01;
	public static final byte     KVM_UPGRADE_RAMDISK   =	0X02;
	public static final byte     KVM_UPGRADE_FPGA   =	0X03;
	public static final byte     KVM_UPGRADE_CIM   =	0X04;
	/* 升级模式*/
	public static final byte     KVM_FM_UPGRADE_LOCAL   =	0x01;
	/**
	 * Upgrade modes reuse 0x01 and 0x02, the same numbers as the first two upgrade types, so a
	 * byte's meaning depends on which field it sits in.
	 */
	public static final byte     KVM_FM_UPGRADE_FTP   =	0x02;
	/* 设置或获得UserDatabase的参数考虑到参数项之间的数值不连续的问题，分别定义*/
	public static final int      PARAM_ID_USER_DATABASE_NAME   =	0X01;
	public static final int      PARAM_ID_USER_DATABASE_PASSWD   =	0X02;
	public static final int      PARAM_ID_USER_DATABASE_VALID   =	0X03;
	public static final int      PARAM_ID_USER_DATABASE_ACCESS_LEVEL   =	0X04;
	public static final int      PARAM_ID_USER_DATABASE_PREEMPTION   =	0X05;
	public static final int      PARAM_ID_USER_DATABASE_PORT_PERM   =	0X06;
	public static final int      PARAM_ID_USER_DATABASE_ACL   =	0X07;
	/* 端口权限定义*/
	public static final byte     KVM_RIGHT_KEYBOARD   =	0X01;
	/**
	 * These are single-bit flags combined with OR: keyboard plus left mouse is 0x01|0x04 = 0x05,
	 * all four together give 0x0F, and a right is present when (rights & flag) != 0.
	 */
	public static final byte     KVM_RIGHT_AUDIO   =	0X02;
	public static final byte     KVM_RIGHT_L_MOUSE   =	0X04;
	public static final byte     KVM_RIGHT_R_MOUSE   =	0X08;
	/* 设置或获得Login limitation Info参数定义*/
	public static final int      PARAM_ID_LOGIN_LIMIT_SESSION_ENABLE = 0X01;
	public static final int      PARAM_ID_LOGIN_LIMIT_SESSION_TIME   =	0X02;
	public static final int      PARAM_ID_LOGIN_LIMIT_LOGIN_ENABLE   =	0X03;
	public static final int      PARAM_ID_LOGIN_LIMIT_LOGIN_TIME   =	0X04;
	/* 设置或获得Global ACL Info参数定义*/
	public static final int      PARAM_ID_GLOBAL_ACL_ENABLE   =			0X01;
	public static final int      PARAM_ID_GLOBAL_ACL_POLICY   =	    	0X02;
	public static final int      PARAM_ID_GLOBAL_ACL_LIST   =   		0X03;
	/* 设置或获得Encryption Share Info参数定义*/
	public static final int      PARAM_ID_ENCRYPTION_HID_MODE         =	0X01;
	public static final int      PARAM_ID_ENCRYPTION_VIDEO_MODE       =	0X02;
	
	/* 设置或获得Virtual Media Info参数定义*/
	public static final int      PARAM_ID_VIRTUAL_MEDIA_ENABLE        =  0X01;
	public static final int      PARAM_ID_VIRTUAL_MEDIA_SESSION       =  0X02;
	public static final int      PARAM_ID_VIRTUAL_MEDIA_ACCESS_MODE   =  0X03;
	public static final int      PARAM_ID_VIRTUAL_MEDIA_ENCRYP_MODE   =  0X04;
	
	/* 设置或获得Network Info参数定义*/
	public static final int      PARAM_ID_NETWORK_IP					= 0X01;
	public static final int      PARAM_ID_NETWORK_NETMASK           	= 0X02;
	public static final int      PARAM_ID_NETWORK_GATEWAY           	= 0X03;
	public static final int      PARAM_ID_NETWORK_MAC                	= 0X04;
	public static final int      PARAM_ID_NETWORK_LAN_MODE           	= 0X05;
	public static final int      PARAM_ID_NETWORK_DHCP_ENABLE      		= 0X06;
	public static final int      PARAM_ID_NETWORK_ICMP_ENABLE       	= 0X07;
	public static final int      PARAM_ID_NETWORK_DNS1         			= 0X08;
	public static final int      PARAM_ID_NETWORK_DNS2              	= 0X09;
	public static final int      PARAM_ID_NETWORK_DNS3              	= 0X0a;
	
	/* 设置或获得Date Time Info参数定义*/
	public static final int      PARAM_ID_DATE_TIME_SET_MODE 			= 0X01;
	public static final int      PARAM_ID_DATE_TIME_DATE				= 0X02;
	public static final int      PARAM_ID_DATE_TIME_TIME				= 0X03;
	public static final int      PARAM_ID_DATE_TIME_TIME_ZONE 			= 0X04;
	public static final int      PARAM_ID_DATE_TIME_NTP1				= 0X05;
	public static final int      PARAM_ID_DATE_TIME_NTP2				= 0X06;
	
	/* 设置或获得Event Setting Info参数定义*/
	public static final int      PARAM_ID_EVENT_SETTING_SNMP_ENABLE         		= 0X01;
	public static final int      PARAM_ID_EVENT_SETTING_SNMP_CONTACT			    = 0X02;
	public static final int      PARAM_ID_EVENT_SETTING_SNMP_ADDR1					= 0X03;
	public static final int      PARAM_ID_EVENT_SETTING_SNMP_ADDR2					= 0X04;
	public static final int      PARAM_ID_EVENT_SETTING_SNMP_ADDR3					= 0X05;
	public static final int      PARAM_ID_EVENT_SETTING_SNMP_ADDR4					= 0X06;
	public static final int      PARAM_ID_EVENT_SETTING_SMTP_SERVER					= 0X07;
	public static final int      PARAM_ID_EVENT_SETTING_SMTP_PORT					= 0X08;
	public static final int      PARAM_ID_EVENT_SETTING_SMTP_USER_NAME				= 0X09;
	public static final int      PARAM_ID_EVENT_SETTING_SMTP_PASSWD					= 0X0a;
	public static final int      PARAM_ID_EVENT_SETTING_EMAIL_SENDER_ADDR			= 0X0b;
	public static final int      PARAM_ID_EVENT_SETTING_EMAIL_RECEIVER_ADDR1		= 0X0c;
	public static final int      PARAM_ID_EVENT_SETTING_EMAIL_RECEIVER_ADDR2		= 0X0d;
	public static final int      PARAM_ID_EVENT_SETTING_EMAIL_RECEIVER_ADDR3		= 0X0e;
	public static final int      PARAM_ID_EVENT_SETTING_EMAIL_RECEIVER_ADDR4		= 0X0f;
	public static final int      PARAM_ID_EVENT_SETTING_SMS_USER_NAME				= 0X10;
	public static final int      PARAM_ID_EVENT_SETTING_SMS_PASSWD					= 0X11;
	public static final int      PARAM_ID_EVENT_SETTING_PHONE_NUM1					= 0X12;
	public static final int      PARAM_ID_EVENT_SETTING_PHONE_NUM2					= 0X13;
	public static final int      PARAM_ID_EVENT_SETTING_PHONE_NUM3					= 0X14;
	public static final int      PARAM_ID_EVENT_SETTING_PHONE_NUM4					= 0X15;
	public static final int      PARAM_ID_EVENT_SETTING_PHONE_SMS_HOSTNAME			= 0X16;
	
	/* 设置或获得Event Type Info参数定义*/
	public static final int      PARAM_ID_EVENT_TYPE_SNMP_MASK 						= 0X01;
	public static final int      PARAM_ID_EVENT_TYPE_EMAIL_MASK						= 0X02;
	public static final int      PARAM_ID_EVENT_TYPE_SYSLOG_MASK					= 0X03;
	public static final int      PARAM_ID_EVENT_TYPE_SMS_MASK					= 0X04;
	
	
	/* 设置或获得Local UI Info参数定义*/
	public static final int      PARAM_ID_LOCAL_UI_HOTKEY 							= 0X01;
	public static final int      PARAM_ID_LOCAL_UI_AUTH_ENABLE							= 0X02;
	public static final int      PARAM_ID_LOCAL_UI_ACCESS_LEVEL						= 0X03;
	public static final int      PARAM_ID_LOCAL_UI_PREEMPTION							= 0X04;
	
	/* 设置或获得Centralized manager info 参数定义*/
	public static final int      PARAM_ID_CENTR_MANAGER_SERVER_IP 					= 0X01;
	public static final int      PARAM_ID_CENTR_MANAGER_SAFE_IMS_ID					= 0X02;
	/* 设置或获得Device Basic info 参数定义*/
	public static final int      PARAM_ID_DEV_BASIC_FIRMWARE_VERSION 				= 0X01;
	public static final int      PARAM_ID_DEV_BASIC_HARDWARE_VERSION				= 0X02;
	public static final int      PARAM_ID_DEV_BASIC_NAME							= 0X03;
	public static final int      PARAM_ID_DEV_BASIC_SERIAL_NUM						= 0X04;
}
