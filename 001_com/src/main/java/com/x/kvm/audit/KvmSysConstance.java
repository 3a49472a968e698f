/*
 * Shared numeric constants for the KVM device protocol: size limits for names, strings and tables,
 * port numbers, on/off and valid/invalid flags, user roles and levels, encryption and media modes,
 * upgrade types, permission bits, and group and parameter ids for device settings. Each member is
 * an implicitly static final constant of an interface, so a class can use the names unqualified by
 * implementing it or reach them through the interface name.
 */
package com.x.kvm.audit;

public interface KvmSysConstance 
 {
	public static final int  CC_MAX_VIDEO_SESSION_NUM = 12;
	
	/**
	 * Declared as char, so the two ports are unsigned 16-bit values; 8441 and 8442 are adjacent.
	 */
	public static final char REMP_PORT             = 8441;
	public static final char REMP_FILE_TRANSFER_PORT  = 8442;
	public static final int  MAX_AUDIT_SERVER_NUM  = 4;
	/**
	 * Length limits such as MAX_USERNAME_LEN 32 and MAX_PASSWD_LEN 16 are plain counts; nothing
	 * here enforces them, so code packing a field has to keep to them itself.
	 */
	public static final int  MAX_DEV_TYPE_STRING_LEN = 11;
	public static final int  MAX_EID_STRING_LEN    = 13;
	public static final int  MAX_IQ_VERSION_STRING_LEN = 3;
	public static final int  MAX_TARGET_NAME_LEN   = 32;
	public static final int  MAX_PORT_NUM          = 64;
	public static final int  MAX_CHAN_NUM          = 8;
	public static final int  MAX_USER_NUM          = 128;
	public static final int  MAX_ACL_NUM           = 20;
	public static final int  MAX_STRING_LEN        = 64;
	public static final int  MAX_USERNAME_LEN      = 32;
	public static final int  MAX_PASSWD_LEN        = 16;
	public static final int  MAX_PORTNAME_LEN      = 64;
	public static final int  MAX_IMS_NUM           = 6;
	public static final int  MAX_LOG_DESCRIPT_LEN  = 232;
	public static final int  MAX_LOG_DATE_LEN      = 22;
	public static final int  MAX_LOG_DEBUGINFO_LEN = 512;
	public static final int  MAX_VERSION_STRING_LEN = 12;
	
	/**
	 * Both values are 255, the largest an unsigned byte can hold, so the local user id equals the
	 * online user limit.
	 */
	public static final int  KVM_ONLINE_MAX_USER_NUM         = 255;
	public static final int  KVM_LOCAL_USER_ID               = 255;
	/**
	 * MAX_PARAM_NUM 30 is above the largest PARAM_ID defined below, 22 in the event setting group.
	 */
	public static final int  MAX_PARAM_NUM         = 30; 
	/**
	 * MAX_GROUP_NUM 16 matches the sixteen G_ group ids, numbered 1 through 16.
	 */
	public static final int  MAX_GROUP_NUM         = 16;
	
	/**
	 * ENABLE/DISABLE, IS_VALID/IS_INVALID and ACL_ACCEPT/ACL_DENY all use 1 for the positive case
	 * and 0 for the negative one.
	 */
	public static final int ENABLE                 = 1;
	public static final int DISABLE                = 0;
	
	public static final int IS_VALID               = 1;
	public static final int IS_INVALID             = 0;
	
	/**
	 * The ACL pair is byte rather than int, so it fits a one-byte field without a cast.
	 */
	public static final byte ACL_ACCEPT            = 1;
	public static final byte ACL_DENY              = 0;
	
	/**
	 * Group ids start at 1, so 0 never names a group.
	 */
	public static final int G_PORT_INFO_LIST          = 1;
	public static final int G_USER_INFO_LIST          = 2;
	public static final int G_USER_DATABASE_INFO      = 3;
	public static final int G_LOGIN_LIMITATION_INFO   = 4;
	public static final int G_GLOBAL_ACL_INFO         = 5;
	public static final int G_ENCRYPTION_SHARE_INFO   = 6;
	public static final int G_VIRTUAL_MEDIA_INFO      = 7;
	public static final int G_NETWORK_INFO            = 8;
	public static final int G_DATE_TIME_INFO          = 9;
	public static final int G_EVENT_SETTING_INFO      = 10;
	public static final int G_EVENT_TYPE_INFO         = 11;
	public static final int G_LOCAL_UI_INFO           = 12;
	public static final int G_CENTR_MANAGER_INFO      = 13;
	public static final int G_DEV_BASIC_INFO          = 14;
	public static final int G_VIDEO_PARAM_INFO        = 15;
	public static final int G_PORT_DATABASE_INFO      = 16;
	
	/**
	 * Roles run from 1 to 3, with no 0 value.
	 */
	public static final byte USER              = 1;
	public static final byte USER_ADMINISTRATOR= 2;
	public static final byte APPLIANCE_ADMINISTRATOR = 3;
	
	/**
	 * Levels run from 1 to 4; as with roles, 0 is left unassigned.
	 */
	public static final byte LEVEL_ONE  = 1;
	public static final byte LEVEL_TWO  = 2;
	public static final byte LEVEL_THREE= 3;
	public static final byte LEVEL_FOUR = 4;
	
	/**
	 * Mode 0 means no encryption and the others are 1 to 4, one per cipher; all are bytes.
	 */
	public static final byte NONE_ENCRYPTION_MODE= 0;
	public static final byte AES_MODE            = 1;
	public static final byte DES_MODE            = 2;
	public static final byte DES3_MODE           = 3;
	public static final byte SSL_ARCFOUR_MODE    = 4;
	
	/**
	 * Access modes are 0 for none, 1 for read-only and 2 for read-write.
	 */
	public static final int NONE_VIRTUAL_MEDIA_ACCESS_MODE = 0;
	public static final int ONLY_READ                   = 1;
	public static final int READ_WRITE                  = 2;
	
    /**
     * Time source is 0 when set by the user and 1 when synchronised by NTP.
     */
    public static final int USER_SET                    = 0;
    public static final int NTP_SYNC                    = 1;
    
    /**
     * Link mode 0 auto-detects, while 1 and 2 fix full duplex at the named speed.
     */
    public static final int AUTO_DETECT                 = 0;
	public static final int FULL_DUPLEX_100M            = 1;
	public static final int FULL_DUPLEX_1G              = 2;
	
	//KVM系统升级类型
	public static final byte KVM_UPGRADE_KERNEL      = 1;
	public static final byte KVM_UPGRADE_RAMDISK     = 2;
	public static final byte KVM_UPGRADE_FPGA        = 3;
	public static final byte KVM_UPGRADE_CIM         = 4;
	
	//KVM文件管理器升级方式
	public static final byte KVM_FM_UPGRADE_LOCAL    = 1;
	public static final byte KVM_FM_UPGRADE_FTP      = 2;
	
	//param_id userdatabase info:
	public static final int PARAM_ID_USER_DATABASE_NAME           = 1;
	public static final int PARAM_ID_USER_DATABASE_PASSWD         = 2;
	public static final int PARAM_ID_USER_DATABASE_VALID          = 3;
	public static final int PARAM_ID_USER_DATABASE_ACCESS_LEVEL   = 4;
	public static final int PARAM_ID_USER_DATABASE_PREEMPTION     = 5;
	public static final int PARAM_ID_USER_DATABASE_PORT_PERM      = 6;
	public static final int PARAM_ID_USER_DATABASE_ACL            = 7;
	
	//权限掩码定义
	public static final byte KVM_RIGHT_KEYBOARD  = (byte)(0x00000001);
	public static final byte KVM_RIGHT_AUDIO     = (byte)(0x00000001<<1);
	public static final byte KVM_RIGHT_L_MOUSE   = (byte)(0x00000001<<2);
	public static final byte KVM_RIGHT_R_MOUSE   = (byte)(0x00000001<<3);
	
	//param_id logon limitation info 
	public static final int PARAM_ID_LOGIN_LIMIT_SESSION_ENABLE    = 1;
	public static final int PARAM_ID_LOGIN_LIMIT_SESSION_TIME      = 2;
	public static final int PARAM_ID_LOGIN_LIMIT_LOGIN_ENABLE      = 3;
	public static final int PARAM_ID_LOGIN_LIMIT_LOGIN_TIME        = 4;
	
	//param_id global acl info
	public static final int PARAM_ID_GLOBAL_ACL_ENABLE            = 1;
	public static final int PARAM_ID_GLOBAL_ACL_POLICY            = 2;
	public static final int PARAM_ID_GLOBAL_ACL_LIST              = 3;
	
	//param_id encryption and sharing info
	public static final int PARAM_ID_ENCRYPTION_HID_MODE          = 1;
	public static final int PARAM_ID_ENCRYPTION_VIDEO_MODE        = 2;
	
	//param_id virtual media info
	public static final int PARAM_ID_VIRTUAL_MEDIA_ENABLE        = 1;
	public static final int PARAM_ID_VIRTUAL_MEDIA_SESSION       = 2;
	public static final int PARAM_ID_VIRTUAL_MEDIA_ACCESS_MODE   = 3;
	public static final int PARAM_ID_VIRTUAL_MEDIA_ENCRYP_MODE   = 4;
	
	//param_id network info
	public static final int PARAM_ID_NETWORK_IP      = 1;
	public static final int PARAM_ID_NETWORK_NETMASK = 2;
	public static final int PARAM_ID_NETWORK_GATEWAY = 3;
	public static final int PARAM_ID_NETWORK_MAC     = 4;
	public static final int PARAM_ID_NETWORK_LAN_MODE= 5;
	public static final int PARAM_ID_NETWORK_DHCP_ENABLE= 6;
	public static final int PARAM_ID_NETWORK_ICMP_ENABLE= 7;
	public static final int PARAM_ID_NETWORK_DNS1    = 8;
	public static final int PARAM_ID_NETWORK_DNS2    = 9;
	public static final int PARAM_ID_NETWORK_DNS3    = 10;
	
	//param_id date and time info
	public static final int PARAM_ID_DATE_TIME_SET_MODE     = 1;
	public static final int PARAM_ID_DATE_TIME_DATE         = 2;
	public static final int PARAM_ID_DATE_TIME_TIME         = 3;
	public static final int PARAM_ID_DATE_TIME_TIME_ZONE    = 4;
	public static final int PARAM_ID_DATE_TIME_NTP1         = 5;
	public static final int PARAM_ID_DATE_TIME_NTP2         = 6;
	
	//param_id event setting info
	public static final int PARAM_ID_EVENT_SETTING_SNMP_ENABLE      = 1;
	public static final int PARAM_ID_EVENT_SETTING_SNMP_CONTACT     = 2;
	public static final int PARAM_ID_EVENT_SETTING_SNMP_ADDR1       = 3;
	public static final int PARAM_ID_EVENT_SETTING_SNMP_ADDR2       = 4;
	public static final int PARAM_ID_EVENT_SETTING_SNMP_ADDR3       = 5;
	public static final int PARAM_ID_EVENT_SETTING_SNMP_ADDR4       = 6;
	public static final int PARAM_ID_EVENT_SETTING_SMTP_SERVER      = 7;
	public static final int PARAM_ID_EVENT_SETTING_SMTP_PORT        = 8;
	public static final int PARAM_ID_EVENT_SETTING_SMTP_USER_NAME   = 9;
	public static final int PARAM_ID_EVENT_SETTING_SMTP_PASSWD      = 10;
	public static final int PARAM_ID_EVENT_SETTING_EMAIL_SENDER_ADDR= 11;
	public static final int PARAM_ID_EVENT_SETTING_EMAIL_RECEIVER_ADDR1= 12;
	public static final int PARAM_ID_EVENT_SETTING_EMAIL_RECEIVER_ADDR2= 13;
	public static final int PARAM_ID_EVENT_SETTING_EMAIL_RECEIVER_ADDR3= 14;
	public static final int PARAM_ID_EVENT_SETTING_EMAIL_RECEIVER_ADDR4= 15;
	public static final int PARAM_ID_EVENT_SETTING_SMS_USER_NAME    = 16;
	public static final int PARAM_ID_EVENT_SETTING_SMS_PASSWD       = 17;
	public static final int PARAM_ID_EVENT_SETTING_PHONE_NUM1       = 18;
	public static final int PARAM_ID_EVENT_SETTING_PHONE_NUM2       = 19;
	public static final int PARAM_ID_EVENT_SETTING_PHONE_NUM3       = 20;
	public static final int PARAM_ID_EVENT_SETTING_PHONE_NUM4       = 21;
	public static final int PARAM_ID_EVENT_SETTING_PHONE_SMS_HOSTNAME= 22;
	
	//param_id event type info
	public static final int PARAM_ID_EVENT_TYPE_SNMP_MASK   = 1;
	public static final int PARAM_ID_EVENT_TYPE_EMAIL_MASK  = 2;
	public static final int PARAM_ID_EVENT_TYPE_SYSLOG_MASK = 3;
	public static final int PARAM_ID_EVENT_TYPE_SMS_MASK    = 4;
	
	//param_id local ui info
	public static final int PARAM_ID_LOCAL_UI_HOTKEY       = 1;
	public static final int PARAM_ID_LOCAL_UI_AUTH_ENABLE  = 2;
	public static final int PARAM_ID_LOCAL_UI_ACCESS_LEVEL = 3;
	public static final int PARAM_ID_LOCAL_UI_PREEMPTION   = 4;
	
	//param_id centr manager info
	public static final int PARAM_ID_CENTR_MANAGER_SERVER_IP     = 1;
	public static final int PARAM_ID_CENTR_MANAGER_SAFE_IMS_ID  = 2;
	
	//param_id devbasic info
	public static final int PARAM_ID_DEV_BASIC_FIRMWARE_VERSION = 1;
	public static final int PARAM_ID_DEV_BASIC_HARDWARE_VERSION = 2;
	public static final int PARAM_ID_DEV_BASIC_NAME             = 3;
	public static final int PARAM_ID_DEV_BASIC_SERIAL_NUM       = 4;
 }
