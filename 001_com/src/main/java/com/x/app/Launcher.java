/*
 * Starts the client. main turns key=value arguments into a map, sets the locale, then runs start
 * inside doPrivileged. start builds the Ioc container and fills the session from the arguments and
 * the local config. It then picks the look and feel and starts the timed task thread. It hands
 * window creation to the Swing helper, starts native keyboard and mouse listening, loads macros
 * and, outside debug mode, starts the video thread. ioc.init must come before any bean lookup.
 * initCursorGroup builds one shared six-cursor array and stores it in the session.
 */
package com.x.app;

import com.x.base.ioc.Ioc;
import com.x.base.log.Log;
import com.x.base.util.BUtil;
import com.x.base.util.SwingRobot;
import com.x.kvm.cl.action.ActionAppGlobal;
import com.x.kvm.cl.action.svs.MacrosManager;
import com.x.kvm.cl.model.ClSession;
import com.x.kvm.cl.model.I18n;
import com.x.kvm.cl.model.ImageManager;
import com.x.kvm.cl.nativesys.NativeSystemKeyEnvironment;
import com.x.kvm.cl.nativesys.NativeSystemMouseEnvironment;
import com.x.kvm.cl.thread.Task;
import com.x.kvm.cl.thread.TimedTaskDealWithThread;
import com.x.kvm.cl.thread.VideoDealWithThread;
import com.x.kvm.cl.ui.component.UiClMessagePanel;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.Toolkit;
import java.io.IOException;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 小程序启动类
 */
public class Launcher {

	public static final boolean proxyTest = false;

	/**
	 * 小程序启动方法
	 *
	 * @param args
	 *            小程序的命令行参数, 形如 key=value
	 */
	public static void main(final String[] args) {
		//argMap 是 args  经过解析后的 key -》 value 的 map
		Map<String, String> argMap = new HashMap<>();
		//log
		StringBuilder info = new StringBuilder();
		//解析输入命令
		for (int i = 0; i < args.length ; i ++) {
			String[] arg = args[i].trim().split("=");
			if (null != arg && arg.length == 2) {
				// A repeated key keeps its last value.
				argMap.put(arg[0].trim(), arg[1].trim());
				info.append("main--argument:\n" + args[i]).append("\n");
			}
		}
		//记录输入命令的日志
		Log.jcLog.info(info.toString());
		//设置国际化语言
		if (argMap.containsKey("i18n_lan") && argMap.containsKey("i18n_country")) {
			try {
				I18n.setLocale(new Locale(argMap.get("i18n_lan"), argMap.get("i18n_country")));
			} catch (Exception nexe) {
				// A failure here falls back to the JVM default locale, not to I18n.defaultLocale,
				// which is used only when either key is missing.
				Log.jcLog.warn("I18n.setLocale --> " + nexe.getMessage());
				I18n.setLocale(Locale.getDefault());
			}
		} else {
			I18n.setLocale(I18n.defaultLocale);
		}

		//启动
		AccessController.doPrivileged(new PrivilegedAction() {
			public Object run() {
				Launcher lc = new Launcher();
				lc.start(argMap);
				return null;
			}
		});
	}

	public void start(Map<String,String> argMap) {
		Ioc ioc = new Ioc();
		// Registers bean descriptors from the scanned classes. Before this, every lookup finds no
		// descriptor and fails.
		ioc.init();

		// If the attach bean is a singleton, both keys share one instance. If it is a prototype,
		// Ioc.get makes a fresh instance for each key.
		ioc.iocAttach(AppCons.clview1Xml,ioc.get("XmlClViewBeanObjectAttach"));
		ioc.iocAttach(AppCons.clview2Xml,ioc.get("XmlClViewBeanObjectAttach"));

		//遍历加载参数，设置到 ClSession 中
		ClSession s = ioc.getSingleBean("ClSession");
		s.kvmIp = argMap.get("kvmIP");
		// targetPort and videoSn are required: a missing or non-numeric value throws
		// NumberFormatException out of start.
		s.tPort = Integer.valueOf(argMap.get("targetPort"));
		s.videoSN = (char) Integer.valueOf(argMap.get("videoSn")).intValue();
		s.sessionType = argMap.getOrDefault("sessionType", s.sessionType);
		//代理服务器
		if (argMap.containsKey("proxyServerIp") && argMap.containsKey("proxyServerPort")) {
			s.proxyIp = argMap.get("proxyServerIp");
			s.proxyPort = Integer.valueOf(argMap.get("proxyServerPort"));
		}

		//从配置文件中读取内容到会话
		try {
			// A read failure is only logged, and startup continues with the values already set.
			s.applyLocalClientConfig();
		} catch (IOException ex) {
			Log.jcLog.error(ex.getMessage());
		}
		//初始化系统UI
		if(null == s.lookAndFeelClassName){
			SwingRobot.applyLocalUiSystem();
		}else{
			// Both a null class name and a look and feel that fails to apply end in the local
			// system look.
			if(!SwingRobot.applyLookAndFeel(s.lookAndFeelClassName)){
				SwingRobot.applyLocalUiSystem();
			}
		}

		//任务线程
		TimedTaskDealWithThread task = ioc.getSingleBean("TimedTaskDealWithThread");
		task.runningCmd();
		// The task thread is started first, and the life monitor is queued on it afterwards.
		task.addTask((Task) ioc.getSingleBean("DragonLifeMonitor"));

		//审计用户
		if(argMap.containsKey("isSeriousAudit")){
			// Only "true", in any case, gives true; "yes" gives false.
			s.isSeriousAudit = Boolean.valueOf(argMap.get("isSeriousAudit"));
		}

		if(argMap.containsKey("userName")){
			s.userName = argMap.get("userName");
		}

		if(argMap.containsKey("domain")){
			s.domain = argMap.get("domain");
		}

		final ActionAppGlobal actApp = ioc.getSingleBean("ActionAppGlobal");
		actApp.updateBorderOfJFrameAction();

		BUtil.runOrLaterInSwing(new Runnable(){
			@Override
			public void run() {
				// View creation must come first, because the sizing, look and settings steps act
				// on the frame it builds.
				actApp.createViewAction();
				//根据窗口大小和最大化等设置窗口的位置大小等内容
				actApp.doMainFrameLocAndSizeAction();
				//初始化显示界面外观和 总体设置
				actApp.initAndShowMainFrameLookAction();
				//进行一个窗口设置
				actApp.globalSettingAction();
				
				UiClMessagePanel msg = ioc.getSingleBean("UiClMessagePanel");
				msg.setVisible(false);
			}
		});

		actApp.initNativeResources();
		//初始化 本地键盘 和 鼠标 监听
		NativeSystemKeyEnvironment keyEvn = ioc.getSingleBean("NativeSystemKeyEnvironment");
		keyEvn.startNativeSystemEnvironment();
		NativeSystemMouseEnvironment mouseEvn = ioc.getSingleBean("NativeSystemMouseEnvironment");
		mouseEvn.startNativeSystemEnvironment();

		//初始化 caps num 和 scroll lock
		s.initKeyboardStates();

		//宏 加载 宏文件并注册
		MacrosManager mm = ioc.getSingleBean("MacrosManager");
		mm.initMacrosManager();

		//启动 其他 服务
		//视频接收交互 线程
		if (!AppConfig.isDebug) {
			Log.jcLog.debug("!!!!!!!!!  start  video deal with thread  !!!!!!!!!!");
			// These singletons are created for their side effects before the video thread runs;
			// the returned objects are discarded.
			ioc.getSingleBean("DataReciveVar");
			ioc.getSingleBean("VideoDataVar");
			ioc.getSingleBean("AudioVar");
			VideoDealWithThread vt = ioc.getSingleBean("VideoDealWithThread");
			vt.running();
		}
		
	}

	/**
	 * Static, so one array is shared by every Ioc and every session.
	 */
	private static Cursor[] cursorGroup = null;

	public static void initCursorGroup(Ioc ioc, Cursor sysDefaultCursor) {
		// Later calls return at once: their Ioc and default cursor are ignored, and their session
		// is not updated.
		if (null != cursorGroup) {
			return;
		}

		Toolkit tool = Toolkit.getDefaultToolkit();
		ImageManager img = ioc.getSingleBean("ImageManager");
		ClSession s = ioc.getSingleBean("ClSession");

		// The index order is relied on by whoever selects from cursorGroup. The Point is the
		// hotspot, the pixel that marks the pointer position.
		cursorGroup = new Cursor[] {
				// 0: 系统默认鼠标指针
				sysDefaultCursor,
				// 1: 箭头鼠标指针
				tool.createCustomCursor(img.create("/rms/sarrow.gif"), new Point(0, 0), null),
				// 2: 中箭头鼠标指针
				tool.createCustomCursor(img.create("/rms/marrow.gif"), new Point(0, 0), null),
				// 3: 大箭头鼠标指针
				tool.createCustomCursor(img.create("/rms/larrow.gif"), new Point(0, 0), null),
				// 4: 小十字星鼠标指针
				tool.createCustomCursor(img.create("/rms/scross.gif"), new Point(7, 11), null),
				// 5: 大十字星鼠标指针
				tool.createCustomCursor(img.create("/rms/lcross.gif"), new Point(10, 15), null) };

		s.cursorGroup = cursorGroup;
	}
}
