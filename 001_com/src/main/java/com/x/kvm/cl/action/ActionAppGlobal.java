/*
 * Runs the client's application-wide steps: building and tearing down the current view from its
 * XML, loading and shutting down the native keyboard and mouse hooks, showing the main frame,
 * sizing it for the chosen scale mode, and quitting. Every collaborator is fetched from the Ioc
 * container by bean name at the moment of use, so the class keeps no state beyond the container
 * reference. updateBorderOfJFrameAction measures the frame's decorations and maximized size and
 * stores them as the BorderOfJFrame model. doMainFrameLocAndSizeAction reads that model in the
 * ScaleFullScale mode, so the measurement has to be stored first. quitAppAction saves the client
 * configuration and releases UI and native resources; outside debug mode it also calls
 * exitNotifyKvm, closes connections, stops the worker threads and ends the process.
 */
package com.x.kvm.cl.action;

import com.x.app.AppConfig;
import com.x.app.Launcher;
import com.x.base.ioc.AnnoBeanAttachToIoc;
import com.x.base.ioc.AnnoIocBean;
import com.x.base.ioc.Ioc;
import com.x.base.log.Log;
import com.x.base.util.BUtil;
import com.x.base.util.SwingRobot;
import com.x.kvm.cl.action.svs.MacrosManager;
import com.x.kvm.cl.action.svs.MouseStyleUiService;
import com.x.kvm.cl.layout.LayoutManagerAppGlobal;
import com.x.kvm.cl.model.BorderOfJFrame;
import com.x.kvm.cl.model.ClSession;
import com.x.kvm.cl.model.ImageManager;
import com.x.kvm.cl.model.ParseClViewXml;
import com.x.kvm.cl.model.XmlClViewBeanObjectAttach;
import com.x.kvm.cl.model.XmlViewHelper;
import com.x.kvm.cl.nativesys.NativeSystemKeyEnvironment;
import com.x.kvm.cl.nativesys.NativeSystemMouseEnvironment;
import com.x.kvm.cl.net.ClNetManager;
import com.x.kvm.cl.thread.AudioDealWithThread;
import com.x.kvm.cl.thread.HeartbeatsDealWithThread;
import com.x.kvm.cl.thread.MassageDealWithThread;
import com.x.kvm.cl.thread.TimedTaskDealWithThread;
import com.x.kvm.cl.thread.VideoDealWithThread;
import com.x.kvm.cl.ui.component.UiClMainFrame;
import com.x.kvm.cl.ui.component.UiClResizeMainFrameDialog;
import com.x.kvm.cl.ui.component.UiClVideoScrollPanel;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.IOException;
import java.util.Map;

import javax.swing.JFrame;

@AnnoIocBean(beanName = "ActionAppGlobal")
@AnnoBeanAttachToIoc
public class ActionAppGlobal extends ActionABase {
	/**
	 * Container the beans are looked up from; each method below resolves its collaborators here on
	 * every call.
	 */
	private Ioc ioc = null;

	/**
	 * The parser is a prototype bean, so each call gets a new instance; it is kept on the session
	 * until destroyCurViewAction clears it. Macros and the keyboard-state message are set up only
	 * after the parse.
	 */
	public void createViewAction() {
//解析视图，以构建环境
		ParseClViewXml xml = (ParseClViewXml) ioc.getPrototypeBean("ParseClViewXml");
		ClSession sessionHandle = (ClSession) ioc.getSingleBean("ClSession");
		sessionHandle.parseClViewXml = xml;
		
		// false selects build mode; destroyCurViewAction runs the same parse with true.
		xml.setDisposeView(false);
		xml.init(sessionHandle.clview);
		xml.parse();
		MacrosManager mm = (MacrosManager) ioc.getSingleBean("MacrosManager");
		mm.parseSysDefinedMacros();
		mm.updateHotKeysMacroEntriesMap();
		XmlViewHelper vh = (XmlViewHelper) ioc.getSingleBean("XmlViewHelper");
		vh.updateMessageOfKeyboardStates();
	}

	/**
	 * Runs the dispose-mode parse on a newly fetched parser, not the one kept by createViewAction,
	 * then detaches the system macros and only then clears the session's parser reference.
	 */
	public void destroyCurViewAction() {
//以销毁模式解析视图
		ParseClViewXml xml = (ParseClViewXml) ioc.getPrototypeBean("ParseClViewXml");
		ClSession sessionHandle = (ClSession) ioc.getSingleBean("ClSession");

		xml.setDisposeView(true);
		xml.init(sessionHandle.clview);
		xml.parse();
		
		//解除绑定的特殊事件检测
		MacrosManager mm = (MacrosManager) ioc.getSingleBean("MacrosManager");
		mm.destructSysDefinedMacros();
		
		sessionHandle.parseClViewXml = null;
	}

	//加载键盘和鼠标的本地库
	public void initNativeResources() {
		NativeSystemKeyEnvironment keyEvn = (NativeSystemKeyEnvironment) ioc.getSingleBean("NativeSystemKeyEnvironment");
		keyEvn.loadNativeLib();
		NativeSystemMouseEnvironment mouseEvn = (NativeSystemMouseEnvironment) ioc.getSingleBean("NativeSystemMouseEnvironment");
		mouseEvn.loadNativeLib();
		
	}

	/**
	 * The frame is made visible on the calling thread; focus is requested afterwards on the Swing
	 * thread.
	 */
	public void initAndShowMainFrameLookAction() {
		final UiClMainFrame mf = (UiClMainFrame) ioc.getSingleBean("UiClMainFrame");
		mf.setVisible(true);

		BUtil.runOrLaterInSwing(new Runnable() {
			@Override
			public void run() {
				mf.requestFocus();
				// The frame may hold the focus since it was shown for its border measurement,
				// before the view's focus listener was attached; no focus event comes then.
				if (mf.isFocused()) {
					ActionViewMainFrame avmf = (ActionViewMainFrame) ioc.getSingleBean("ActionViewMainFrame");
					avmf.windowGainedFocus(null);
				}
			}
		});
	}

	public void globalSettingAction(){
		final XmlViewHelper xmlh = (XmlViewHelper) ioc.getSingleBean("XmlViewHelper");
		BUtil.runOrLaterInSwing(new Runnable() {
			@Override
			public void run() {
				xmlh.launcherStartGlobalSetting();
			}
		});
	}
	
	public void quitAppAction() {
		quitAppAction(0);
	}

	/**
	 * Logs the reason, then quits with status 0 exactly like the no-argument form.
	 */
	public void quitAppAction(String reason){
		Log.jcLog.info(reason);
		quitAppAction(0);
	}
	
	/**
	 * The client configuration is saved first; an IOException there is only logged as a warning
	 * and the quit goes on. The resize dialog, menubar, mouse style and both native hooks are
	 * released next.
	 */
	public void quitAppAction(final int exitStatus) {
		final UiClMainFrame mf = (UiClMainFrame) ioc.getSingleBean("UiClMainFrame");
		final ActionViewMainMenubar avmm = (ActionViewMainMenubar) ioc.getSingleBean("ActionViewMainMenubar");
		MouseStyleUiService ms = (MouseStyleUiService) ioc.getSingleBean("MouseStyleUiService");

		ClSession s = (ClSession) ioc.getSingleBean("ClSession");
		try {
			s.storeClientConfig();
		} catch (IOException e) {
			Log.jcLog.warn(e);
		}
        UiClResizeMainFrameDialog rmdf = (UiClResizeMainFrameDialog) ioc.getSingleBean("UiClResizeMainFrameDialog");
        rmdf.disposeResizeDialog();
		avmm.whenAppQuit();
		
		ms.quitMouseStyleSetting();
		
		NativeSystemKeyEnvironment keyEvn = (NativeSystemKeyEnvironment) ioc.getSingleBean("NativeSystemKeyEnvironment");
		keyEvn.shutdownNativeSystemEnvironment();
		NativeSystemMouseEnvironment mouseEvn = (NativeSystemMouseEnvironment) ioc.getSingleBean("NativeSystemMouseEnvironment");
		mouseEvn.shutdownNativeSystemEnvironment();
		
		// In debug mode the connections and worker threads stay up and the process is not ended;
		// only local UI and native resources are released.
		if(!AppConfig.isDebug){
			ClNetManager netm = (ClNetManager) ioc.getSingleBean("ClNetManager");
			netm.exitNotifyKvm();
			netm.closeConnections();
			
			exitAllThread();
			
		}
		
		// The timed-task worker is stopped in both modes.
		TimedTaskDealWithThread task = (TimedTaskDealWithThread) ioc.getSingleBean("TimedTaskDealWithThread");
		task.shutdownCmd();
		
		if(!AppConfig.isDebug){
			// Frame disposal and System.exit run on a separate thread, so this method returns at
			// once; the one-second pause gives disposal and the earlier shutdown steps time before
			// the JVM ends.
			new Thread(new Runnable() {

				@Override
				public void run() {
					mf.dispose();
					BUtil.sleep_mb(1000);
					System.exit(exitStatus);
				}
			}).start();
		}
		
	}

	/**
	 * Puts the video panel's preferred size, the frame location and the frame size into the
	 * LayoutManagerAppGlobal model, based on the command of the current scale prototype, then
	 * applies them with doLayout. The attribute map must hold a command; a command that matches
	 * none of the four branches leaves the layout unchanged.
	 */
	public void doMainFrameLocAndSizeAction() {
		ClSession s = (ClSession) ioc.getSingleBean("ClSession");
		LayoutManagerAppGlobal ag = (LayoutManagerAppGlobal) ioc.getSingleBean("LayoutManagerAppGlobal");
		UiClMainFrame mf = (UiClMainFrame) ioc.getSingleBean("UiClMainFrame");
		UiClVideoScrollPanel scro = (UiClVideoScrollPanel) ioc.getSingleBean("UiClVideoScrollPanel");

		XmlClViewBeanObjectAttach xml = s.currentViewXml();
		Map<String, Object> atts = xml.getObjectAttachViaPrototypeName(s.getCurrentScale_prototypeName());
		XmlViewHelper vh = (XmlViewHelper) ioc.getSingleBean("XmlViewHelper");
		BorderOfJFrame bdf = (BorderOfJFrame) ag.getModelData(LayoutManagerAppGlobal.BorderOfJFrame);
		// cd is used as the extra width and height the frame adds around the video panel: it is
		// added to a panel size to get a frame size, and subtracted to go the other way.
		Dimension cd = vh.dFrame();

		if (atts.get("command").equals("ScaleFullScreen")) {
			Dimension res = s.targetResolution();
			Dimension mfSize = mf.currentScreenBounds().getSize();
			Dimension vpPreSize = new Dimension();
			double rateMf = (double) mfSize.width / (double) mfSize.height;
			double rateRes = (double) res.width / (double) res.height;
			// Fits the target aspect ratio into the whole screen. For a 1920x1080 screen (ratio
			// 1.78) and a 1280x1024 target (1.25), the screen is wider, so the panel gets height
			// 1080 and width (int)(1080*1.25)=1350. The frame takes the full screen bounds.
			if (rateMf >= rateRes) {
				vpPreSize.height = mfSize.height;
				vpPreSize.width = (int) (mfSize.height * rateRes);
			} else {
				vpPreSize.width = mfSize.width;
				vpPreSize.height = (int) (mfSize.width / rateRes);
			}

			Point loc = mf.currentScreenBounds().getLocation();
			ag.updateModel(LayoutManagerAppGlobal.VideoPanelPreferredSize, vpPreSize);
			ag.updateModel(LayoutManagerAppGlobal.LocOfMainFrame, loc);
			ag.updateModel(LayoutManagerAppGlobal.SizeOfMainFrame, mfSize);

			ag.doLayout();
		} else if (atts.get("command").equals("ScaleAutoScale")) {
			Dimension res = s.targetResolution();
			Dimension screen = mf.currentScreenBounds().getSize();
			Dimension mfSize = new Dimension();

			Dimension vpPreSize = new Dimension();
			java.awt.Point loc = null;
			// Coming from full screen, the frame is fitted into the screen; otherwise it is fitted
			// into its current size. Both fits apply the target ratio to the whole frame and then
			// subtract cd to get the panel size.
			if ("ScaleFullScreen".equals(s.getLastScale_prototypeName())) {
				double rateScreen = (double) screen.width / (double) screen.height;
				double rateRes = (double) res.width / (double) res.height;
				if (rateScreen >= rateRes) {
					mfSize.height = screen.height;
					mfSize.width = (int) (screen.height * rateRes);
				} else {
					mfSize.width = screen.width;
					mfSize.height = (int) (screen.width / rateRes);
				}

				vpPreSize.width = mfSize.width - cd.width;
				vpPreSize.height = mfSize.height - cd.height;

				loc = mf.currentScreenBounds().getLocation();
			} else {
				Dimension curMfSize = mf.getSize();
				double rateScreen = (double) curMfSize.width / (double) curMfSize.height;
				double rateRes = (double) res.width / (double) res.height;
				// Example: for a 1000x900 frame (ratio 1.11) and a 1280x720 target (1.78), the
				// frame is narrower. Width stays 1000, height becomes (int)(1000/1.78)=562, and
				// the panel is 1000-cd.width by 562-cd.height.
				if (rateScreen >= rateRes) {
					mfSize.height = curMfSize.height;
					mfSize.width = (int) (curMfSize.height * rateRes);
				} else {
					mfSize.width = curMfSize.width;
					mfSize.height = (int) (curMfSize.width / rateRes);
				}

				vpPreSize.width = mfSize.width - cd.width;
				vpPreSize.height = mfSize.height - cd.height;
				
				loc = mf.getLocation();
			}

			ag.updateModel(LayoutManagerAppGlobal.VideoPanelPreferredSize, vpPreSize);
			ag.updateModel(LayoutManagerAppGlobal.LocOfMainFrame, loc);
			ag.updateModel(LayoutManagerAppGlobal.SizeOfMainFrame, mfSize);

			ag.doLayout();
		} else if (atts.get("command").equals("ScaleFullScale")) {
			Dimension targetSize = s.targetResolution();
			Dimension mfSize = new Dimension(targetSize);
			java.awt.Point loc = null;
			Dimension mfLimit = new Dimension();
			// mfLimit is the frame size that shows the whole target with decorations, capped on
			// each axis at the maximized size measured by updateBorderOfJFrameAction. Example: a
			// 1920x1080 target, cd of 16x60 and a 1920x1050 maximum give a limit of 1920x1050.
			if(targetSize.width + cd.width >= bdf.maxSizeWhenDecorated.width){
				mfLimit.width = bdf.maxSizeWhenDecorated.width;
			}else{
				mfLimit.width = targetSize.width + cd.width;
			}
			if(targetSize.height + cd.height >= bdf.maxSizeWhenDecorated.height){
				mfLimit.height = bdf.maxSizeWhenDecorated.height;
			}else{
				mfLimit.height = targetSize.height + cd.height;
			}
				
			
			// After full screen, the frame jumps to the limit at the screen origin. Otherwise it
			// keeps its current size on each axis, shrunk to the limit when larger, or set to the
			// limit when the frame has no size yet (0).
			if ("ScaleFullScreen".equals(s.getLastScale_prototypeName())) {
				mfSize.width = mfLimit.width;
				mfSize.height = mfLimit.height;
				
				loc = mf.currentScreenBounds().getLocation();
			} else {
				// Scroll bars are enabled first and are switched off below only when the frame
				// shows the target exactly.
				scro.setScrollbarsAsNeeded();
				if(mf.getSize().width>mfLimit.width){
					mfSize.width = mfLimit.width;
				}else{
					mfSize.width = mf.getSize().width==0?mfLimit.width:mf.getSize().width;
				}
				if(mf.getSize().height>mfLimit.height){
					mfSize.height = mfLimit.height;
				}else{
					mfSize.height = mf.getSize().height==0?mfLimit.height:mf.getSize().height;
				}
				//画面完整显示时不需要滚动条
				if(mfSize.width==targetSize.width+cd.width && mfSize.height==targetSize.height+cd.height){
					scro.setScrollbarsNever();
				}
				loc = mf.getLocation();
			}

			// The panel always asks for the full target resolution; whatever the frame cannot show
			// is left to the scroll panel.
			ag.updateModel(LayoutManagerAppGlobal.VideoPanelPreferredSize, targetSize);
			ag.updateModel(LayoutManagerAppGlobal.LocOfMainFrame, loc);
			ag.updateModel(LayoutManagerAppGlobal.SizeOfMainFrame, mfSize);

			ag.doLayout();
		} else if (atts.get("command").equals("FixedScale")) {
			XmlViewHelper xmlh = (XmlViewHelper) ioc.getSingleBean("XmlViewHelper");
			// The prototype's content attribute names the fixed resolution; the frame is that size
			// plus cd, placed at the current screen's origin.
			Dimension fixed = xmlh.fixedResolution((String) atts.get("content"));
			Dimension mfSize = new Dimension();
			mfSize.width = fixed.width + cd.width;
			mfSize.height = fixed.height + cd.height;

			Point loc = mf.currentScreenBounds().getLocation();
			ag.updateModel(LayoutManagerAppGlobal.VideoPanelPreferredSize, fixed);
			ag.updateModel(LayoutManagerAppGlobal.LocOfMainFrame, loc);
			ag.updateModel(LayoutManagerAppGlobal.SizeOfMainFrame, mfSize);

			ag.doLayout();
		}
	}

	/**
	 * Measures the frame's decorations by showing it maximized on its screen. It then records the
	 * insets, the maximized size and the screen origin as the BorderOfJFrame model, disposes the
	 * frame and restores its resizable flag. The calling thread blocks for at least one second and
	 * up to about six while the window manager reacts.
	 */
	public void updateBorderOfJFrameAction() {
		final UiClMainFrame mainframe = (UiClMainFrame) ioc.getSingleBean("UiClMainFrame");
		ImageManager image = (ImageManager) ioc.getSingleBean("ImageManager");
		LayoutManagerAppGlobal lmag = (LayoutManagerAppGlobal) ioc.getSingleBean("LayoutManagerAppGlobal");
		final BorderOfJFrame bdoj = (BorderOfJFrame) lmag.getModelData(LayoutManagerAppGlobal.BorderOfJFrame);
		
		final JFrame jf = mainframe;
		// Saved before the frame is made resizable for measuring, and put back once measuring is
		// done.
		final boolean isResizable = jf.isResizable();
		jf.setIconImage(image.create("/logo.gif"));

		BUtil.runOrLaterInSwing(new Runnable() {
			@Override
			public void run() {
				// With a border from an earlier measurement, the frame is first moved to that
				// screen's origin so it is measured on the same screen; without one it stays where
				// it is.
				if(null != bdoj){
					jf.setLocation(bdoj.curScreenLoc);
				}
				// A window manager may refuse to maximize a frame that is not resizable, so the
				// frame is resizable while it is measured.
				jf.setResizable(true);
				// A frame shown with no size yet may get wrong insets from the window manager.
				jf.setBounds(SwingRobot.boundsForTheGraphicsDevice(jf));
				jf.setVisible(true);
				//最大化窗口，绘制边框，再计算边距
				jf.setExtendedState(JFrame.MAXIMIZED_BOTH);
				
				Launcher.initCursorGroup(ioc, jf.getCursor());
			}
		});

		BUtil.sleep_mb(1000);
		// A window manager can take longer than that to show and maximize the frame, and may maximize
		// width and height in two steps; wait up to five seconds more until it is maximized both ways
		// and covers at least half of its screen in each.
		for (int i = 0; i < 50; i++) {
			Rectangle screen = SwingRobot.boundsForTheGraphicsDevice(jf);
			if (jf.isShowing() && jf.getExtendedState() == JFrame.MAXIMIZED_BOTH
					&& jf.getWidth() * 2 > screen.width && jf.getHeight() * 2 > screen.height) {
				break;
			}
			BUtil.sleep_mb(100);
		}
		
		BUtil.runOrLaterInSwing(new Runnable() {
			@Override
			public void run() {
				BorderOfJFrame bd = new BorderOfJFrame();
				// The maximized decorated size becomes the upper bound that ScaleFullScale uses
				// for the frame.
				bd.maxSizeWhenDecorated.width = jf.getWidth();
				bd.maxSizeWhenDecorated.height = jf.getHeight();
				Point jfp = jf.getLocationOnScreen();
				Dimension jfd = jf.getSize();
				Point ctp = jf.getContentPane().getLocationOnScreen();
				Dimension ctd = jf.getContentPane().getSize();
				
				// Borders are the gaps between the frame and its content pane on screen. Example:
				// a frame at (0,0) sized 1920x1050, with content at (8,31) sized 1904x1011, gives
				// top 31, left 8, right 1920+0-(1904+8)=8 and bottom 0+1050-(31+1011)=8.
				bd.top = ctp.y - jfp.y;
				bd.left = ctp.x - jfp.x;
				bd.right = jfd.width + jfp.x - (ctd.width + ctp.x);
				bd.bottom = jfp.y + jfd.height - (ctp.y + ctd.height);
				Point scrloc = SwingRobot.boundsForTheGraphicsDevice(jf).getLocation();
						
				bd.curScreenLoc.x = scrloc.x;
				bd.curScreenLoc.y = scrloc.y;
				jf.dispose();
				// Shown again, the frame would stay maximized and fight the computed size. Left
				// while it is disposed, the window manager does not restore an older size, and the
				// frame keeps its maximized size for the first layout.
				jf.setExtendedState(JFrame.NORMAL);
				jf.setSize(jfd);
				jf.setResizable(isResizable);
				
				LayoutManagerAppGlobal ag = (LayoutManagerAppGlobal) ioc.getSingleBean("LayoutManagerAppGlobal");
				// The model is updated only here, on the Swing thread after the wait, with a fully
				// filled BorderOfJFrame.
				ag.updateModel(LayoutManagerAppGlobal.BorderOfJFrame, bd);
			}
		});
		
	}
	
	
	/**
	 * Stops the message, audio, heartbeat and video workers; quitAppAction calls this only outside
	 * debug mode.
	 */
	public void exitAllThread(){
		MassageDealWithThread msg = (MassageDealWithThread) ioc.getSingleBean("MassageDealWithThread");
		msg.quit();
		AudioDealWithThread audio = (AudioDealWithThread) ioc.getSingleBean("AudioDealWithThread");
		audio.quit();
		HeartbeatsDealWithThread ht = (HeartbeatsDealWithThread) ioc.getSingleBean("HeartbeatsDealWithThread");
		ht.shutdownCmd();
		VideoDealWithThread vd = (VideoDealWithThread) ioc.getSingleBean("VideoDealWithThread");
		vd.quit();
	}
	
	/**
	 * Runs only the border measurement, against a newly initialized container.
	 */
	public static void main(String[] args) {
		Ioc ioc = new Ioc();
		ioc.init();
		ActionAppGlobal aa = (ActionAppGlobal) ioc.getSingleBean("ActionAppGlobal");
		new JFrame();
		aa.updateBorderOfJFrameAction();
	}

}
