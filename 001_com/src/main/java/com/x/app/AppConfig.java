/*
 * Holds process-wide static settings that the rest of the client reads: the debug switch, the
 * client version, the packages scanned for beans, log level and paths, and fixed pixel sizes for
 * the main window's bars. Paths are resolved once, at class load, against the working directory. A
 * static block fills installedLookAndFeels. main only prints the bean class names found by
 * scanning.
 */
package com.x.app;

import com.x.base.log.Logger;
import com.x.base.util.ScanUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javax.swing.UIManager;

public class AppConfig {

	/** 是否是 调试模式 */
	public static boolean isDebug = false;

	/** kvm 程序版本 */
	public static String KvmClientVersion = "1.0.0.9";
	/** 默认扫描的包名 */
	public static String[] scanpackageNames = { "com.x.kvm.cl", "com.x.kvm.audit", "com.bit.vm" };

	/** 日志配置的日志级别 */
	public static Logger.LogLevel logLevel = Logger.LogLevel.debug;

	/** 日志文件存储的目录 */
	public static String logDirPath = new File("").getAbsolutePath() + File.separator + "kvmclient" + File.separator
			+ "logs";

	/**
	 * Built like logDirPath: a working directory of /opt/app gives /opt/app/kvmclient/ports.
	 */
	public static String portDirPath = new File("").getAbsolutePath() + File.separator + "kvmclient" + File.separator
			+ "ports";

	/** 日志的名字模板 */
	public static String logFileSampleName = "kvm_client.log";

	/** 是否输出日志到文件 */
	public static boolean logToFile = true;

	/** 主界面 菜单条 高度 */
	public static int heightOfMainMenubar = 27;
	/** shortcuts 快捷键菜单条 高度 */
	public static int heightOfShortcutsMenubar = 25;
	/** 主界面底部状态条高度 */
	public static int heightOfStatesPanel = 20;
	/** 第二层菜单条开始 X 坐标的位置 */
	public static int startXOfView2Menubar = 10;
	/** 国际化口文字的高度 */
	public static int heightOfI18nChar = 30;

	/** 主界面左右边框宽度 */
	public static int bar_leftOrRight_width = 12;

	public static void main(String[] args) {
		ScanUtils.printBeansClassNames();
	}

	/**
	 * Maps each look and feel's display name to its class name, in no fixed order.
	 */
	public final static Map<String, String> installedLookAndFeels = new HashMap<>();

	static {
		for (UIManager.LookAndFeelInfo info : UIManager.getInstalledLookAndFeels()) {
			// The two named look and feels are never offered; every other installed one is kept.
			if (!"CDE/Motif".equals(info.getName()) && !"Windows Classic".equals(info.getName())) {
				installedLookAndFeels.put(info.getName(), info.getClassName());
			}
		}
	}

}
