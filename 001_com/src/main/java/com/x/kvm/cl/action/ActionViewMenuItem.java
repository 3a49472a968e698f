/*
 * Receives the actions and hover events of view and tool menu items and turns each one into an
 * effect on the KVM client. actionPerformed reads the clicked item's attach map for the current
 * view and uses its "command" string to pick a do* method. Each method looks up its collaborators
 * by bean name on every call rather than caching them. Shared state lives in the ClSession bean:
 * view name, mouse model, scale prototype name and panel flags. Scale changes end by resizing the
 * main frame, and a view switch tears down the old view action, builds the new one and then
 * replays the current scale item.
 */
package com.x.kvm.cl.action;

import com.bit.vm.VMMainFrame;
import com.x.base.ioc.AnnoBeanAttachToIoc;
import com.x.base.ioc.AnnoIocBean;
import com.x.base.ioc.Ioc;
import com.x.base.log.Log;
import com.x.kvm.cl.action.svs.ConnectedUsersUiService;
import com.x.kvm.cl.action.svs.HelpUiService;
import com.x.kvm.cl.action.svs.ImageTransferable;
import com.x.kvm.cl.action.svs.MacrosManager;
import com.x.kvm.cl.action.svs.MouseStyleUiService;
import com.x.kvm.cl.action.svs.OptionDialog;
import com.x.kvm.cl.action.svs.RuntimeInfoUiService;
import com.x.kvm.cl.action.svs.VolumeDialog;
import com.x.kvm.cl.kvm.CmdType;
import com.x.kvm.cl.kvm.MouseAction;
import com.x.kvm.cl.kvm.VideoAction;
import com.x.kvm.cl.model.ClSession;
import com.x.kvm.cl.model.I18n;
import com.x.kvm.cl.model.ImageManager;
import com.x.kvm.cl.model.KeyMacro;
import com.x.kvm.cl.model.MacroEntry;
import com.x.kvm.cl.model.XmlClViewBeanObjectAttach;
import com.x.kvm.cl.model.XmlViewHelper;
import com.x.kvm.cl.net.TcpSender;
import com.x.kvm.cl.ui.component.UiClAnchorMenuItem;
import com.x.kvm.cl.ui.component.UiClMainFrame;
import com.x.kvm.cl.ui.component.UiClResizeMainFrameDialog;
import com.x.kvm.cl.ui.component.UiClSingleMouseMenuItem;
import com.x.kvm.cl.ui.component.UiClStatesPanel;
import com.x.kvm.cl.ui.component.UiClVideoPanel;
import com.x.kvm.cl.ui.component.UiClVideoScrollPanel;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.imageio.stream.ImageOutputStream;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * Registered as the bean "ActionViewMenuItem". One instance serves every item whose attach map
 * routes here, both as action listener and, through the mouse overrides below, as hover listener.
 */
public @AnnoIocBean(beanName = "ActionViewMenuItem")
@AnnoBeanAttachToIoc
class ActionViewMenuItem extends ActionABase {

	/**
	 * Bean container that every handler reads from, so it must be set before the first event
	 * arrives. Beans are looked up again on each call, so replacing a bean takes effect on the
	 * next click.
	 */
	private Ioc ioc = null;

	@Override
	public void actionPerformed(ActionEvent e) {
		// The session gives both the target resolution for the status text and the attach map of
		// the clicked component in the active view.
		ClSession s = (ClSession) ioc.getSingleBean("ClSession");
		Dimension res = s.targetResolution();
		Map<String, Object> atts = s.attachMapOfCurView(e.getSource());
		// Items marked unfulfilment="true" are shown but inert. Such an item returns here, before
		// even the status label is touched.
		if (atts.containsKey("unfulfilment") && "true".equals(atts.get("unfulfilment"))) {
			Log.jcLog.debug("unfulfilment  action  command  :" + atts.get("command"));
			return;
		}

		Log.jcLog.debug("action  command  :" + atts.get("command"));
		// Outside view 1, every command first rewrites the status label with the target size. For
		// example, 1024x768 fills msg_screenSize__WxH with 1024 and 768, and this happens even for
		// Exit.
		if (!s.isView1()) {
			UiClStatesPanel sp = (UiClStatesPanel) ioc.getSingleBean("UiClStatesPanel");
			sp.setMessageToStateLabel("msg_long", I18n.getString("msg_screenSize__WxH", new Object[] { res.width, res.height }));
		}

		// The map must hold a "command" entry, or the first equals call throws
		// NullPointerException. A command that matches no branch falls through with no effect.
		if (atts.get("command").equals("Exit")) {
			doExit(e);
		}
		else if (atts.get("command").equals("ViewStyle1")) {
			// Both view styles share one handler, which reads the command again to choose the
			// target view.
			doViewStyle(e);
		} else if (atts.get("command").equals("ViewStyle2")) {
			doViewStyle(e);
		}
		else if (atts.get("command").equals("SingleMouse")) {
			// All three mouse commands share doMouseModel, which branches on the command once
			// more.
			doMouseModel(e);
		} else if (atts.get("command").equals("RelativeMouse")) {
			doMouseModel(e);
		} else if (atts.get("command").equals("AbsoluteMouse")) {
			doMouseModel(e);
		}

		else if (atts.get("command").equals("Anchor")) {
			doAnchor(e);
		}

		else if (atts.get("command").equals("ScaleFullScreen")) {
			doFullscreen(e);
		} else if (atts.get("command").equals("ScaleAutoScale")) {
			doAutoScale(e);
		} else if (atts.get("command").equals("ScaleFullScale")) {
			doFullScale(e);
		} else if (atts.get("command").equals("FixedScale")) {
			doFixedScale(e);
		}

		else if (atts.get("command").equals("EnableShortcutsMenubar")) {
			doEnableShortcutsMenubar(e);
		} else if (atts.get("command").equals("EnableStatesPanel")) {
			doEnableStatesPanel(e);
		}
		else if (atts.get("command").equals("MouseStyle")) {
			doMouseStyle(e);
		}
		else if (atts.get("command").equals("PrintTheArea")) {
			doPrintTheArea(e);
		}
		else if (atts.get("command").equals("CaptureToClipboard")) {
			doCaptureToClipboard(e);
		} else if (atts.get("command").equals("CaptureToFile")) {
			doCaptureToFile();
		}
		else if (atts.get("command").equals("SendFixedMacro") || atts.get("command").equals("sendUserDefinedMacro")) {
			doSendMacro(e);
		}

		else if (atts.get("command").equals("ImportMacros")) {
			doImportMacros(e);
		} else if (atts.get("command").equals("ExportMacros")) {
			doExportMacros(e);
		} else if (atts.get("command").equals("ManageMacros")) {
			doManageMacros(e);
		}
		else if (atts.get("command").equals("ClientLocalConfig")) {
			doClientLocalConfig(e);
		} else if (atts.get("command").equals("AutoVideoAdjust")) {
			doAutoVideoAdjust(e);
		} else if (atts.get("command").equals("ToolOption")) {
			doToolOption(e);
		} else if (atts.get("command").equals("ManuVideoAdjust")) {
			doManuVideoAdjust(e);
		} else if (atts.get("command").equals("RefreshVideo")) {
			doRefreshVideo(e);
		} else if (atts.get("command").equals("MouseSynch")) {
			doMouseSynch(e);
		}
		else if (atts.get("command").equals("ConnectedUsers")) {
			doConnectedUsers(e);
		} else if (atts.get("command").equals("Properties")) {
			doProperties(e);
		} else if (atts.get("command").equals("RuntimeInfo")) {
			doRuntimeInfo(e);
		} else if (atts.get("command").equals("VirtualMidea")) {
			doVirtualMedia(e);
		}
		else if (atts.get("command").equals("HelpAboutKvmCl")) {
			doHelpAboutKvmCl(e);
		} else if (atts.get("command").equals("MenuResizeMainFrame")) {
			doMenuResizeMainFrame(e);
		} else if (atts.get("command").equals("AudioSwitch")) {
			// The single VolumeDialog bean is reused. Its localized title is set again on each
			// open, and it is placed relative to the main frame before it is shown.
			VolumeDialog vd = (VolumeDialog)ioc.getSingleBean("VolumeDialog");
			vd.setTitle(I18n.getString("audioSetting"));
			UiClMainFrame mf = (UiClMainFrame)ioc.getSingleBean("UiClMainFrame");
			vd.setLocationRelativeTo(mf);
			vd.setVisible(true);
		}
	}

	public void doMenuResizeMainFrame(ActionEvent e) {
		UiClResizeMainFrameDialog rmd = (UiClResizeMainFrameDialog) ioc.getSingleBean("UiClResizeMainFrameDialog");
		rmd.showResizeDialog();
	}

	public void doHelpAboutKvmCl(ActionEvent e) {
		UiClMainFrame mf = (UiClMainFrame) ioc.getSingleBean("UiClMainFrame");
		// A new help dialog is built on each request, owned by the main frame.
		HelpUiService helpui = new HelpUiService(ioc, mf, true);
		helpui.showHelp();
	}

	public void doVirtualMedia(ActionEvent e) {
		UiClMainFrame mf = (UiClMainFrame) ioc.getSingleBean("UiClMainFrame");
		VMMainFrame vm = (VMMainFrame) ioc.getSingleBean("VMMainFrame");
		// init sets the window up on the first call only.
		vm.init();
		Log.jcLog.info("---------------->>>>>>>>doWithVirtualMedia isVmSessionRunning=" + vm.isVmSessionRunning());
		// There are three outcomes. A hidden window gets the title "<targetServerName>-><localized
		// virtualMedia>" and is shown. A visible but minimised window is restored. A visible
		// normal window is set always-on-top.
		if (!vm.isVisible()) {
			ClSession s = (ClSession) ioc.getSingleBean("ClSession");
			vm.setTitle(s.targetServerName + "->" + I18n.getString("virtualMedia"));
			vm.setLocationRelativeTo(mf);
			vm.showVMMainFrame();
		} else {
			if (vm.getState() == Frame.ICONIFIED) {
				vm.setState(Frame.NORMAL);
			} else
				vm.setAlwaysOnTop(true);
		}
	}

	/**
	 * The device-name query is sent before the dialog is built. A missing TcpSender only logs a
	 * warning, and the info dialog still opens centred on the main frame.
	 */
	public void doRuntimeInfo(ActionEvent e) {

		// query the device name from the server (CmdType.KVM_CMD_QUERY_DEVICE_NAME)
		TcpSender tcpSend = (TcpSender) ioc.getSingleBean("TcpSender");
		if (tcpSend != null)
			tcpSend.cmdTcpSend(CmdType.KVM_CMD_QUERY_DEVICE_NAME, null, 0);
		else
			Log.jcLog.warn("CmdType.KVM_CMD_QUERY_DEVICE_NAME: tcpSend invalid!");

		UiClMainFrame mf = (UiClMainFrame) ioc.getSingleBean("UiClMainFrame");

		RuntimeInfoUiService infoUi = new RuntimeInfoUiService(ioc, mf, false);
		infoUi.init();
		infoUi.showInMainFrameCenter();

	}

	/**
	 * Only sends the connection-speed request. Nothing in this method waits for the answer or
	 * shows it.
	 */
	public void doProperties(ActionEvent e) {
		TcpSender tcpSend = (TcpSender) ioc.getSingleBean("TcpSender");
		if (tcpSend != null)
			tcpSend.cmdTcpSend(CmdType.KVM_CMD_GET_CONNECT_SPEED, null, 0);
		else
			Log.jcLog.warn("CmdType.KVM_CMD_GET_CONNECT_SPEED: tcpSend invalid!");
		Log.jcLog.info(">>>获取网络链接速度<<<");
	}

	public void doConnectedUsers_back(ActionEvent e) {
		Log.jcLog.debug(">>>>>>>>>>>>>>>>>>>>>>>获取已经连接的用户的信息");
		ConnectedUsersUiService suf = new ConnectedUsersUiService(ioc, (UiClMainFrame) ioc.getSingleBean("UiClMainFrame"));
		if (suf.init()) {

			TcpSender tcpSend = (TcpSender) ioc.getSingleBean("TcpSender");
			ClSession s = (ClSession) ioc.getSingleBean("ClSession");
			s.shareUsers = null;
			if (tcpSend != null)
				tcpSend.cmdTcpSend(CmdType.KVM_CMD_QUERY_SHARE_USERS, null, 0);
			else
				Log.jcLog.warn("CmdType.KVM_CMD_QUERY_SHARE_USERS: tcpSend invalid!");
			
			
			suf.showShareUsersInfo();
		} else
			Log.jcLog.warn(">>>>>>>>>init ConnectedUsersUiService  failed !!");
	}

	public void doConnectedUsers(ActionEvent e) {
		Log.jcLog.debug(">>>>>>>>>>>>>>>>>>>>>>>获取已经连接的用户的信息");

		TcpSender tcpSend = (TcpSender) ioc.getSingleBean("TcpSender");
		ClSession s = (ClSession) ioc.getSingleBean("ClSession");
		// The old user list is cleared before the new query goes out, so the dialog cannot show a
		// list left over from an earlier request.
		s.shareUsers = null;
		if (tcpSend != null)
			tcpSend.cmdTcpSend(CmdType.KVM_CMD_QUERY_SHARE_USERS, null, 0);
		else
			Log.jcLog.warn("CmdType.KVM_CMD_QUERY_SHARE_USERS: tcpSend invalid!");

		UiClMainFrame mf = (UiClMainFrame) ioc.getSingleBean("UiClMainFrame");

		// A new dialog object is created on every request, and it is shown right after the query
		// is sent.
		ConnectedUsersUiService cuu = new ConnectedUsersUiService(ioc, mf);
		cuu.showShareUsersInfo();

	}

	public void doMouseSynch(ActionEvent e) {
		MouseAction ma = (MouseAction) ioc.getSingleBean("MouseAction");
		ma.mouseSyncro();
	}

	public void doRefreshVideo(ActionEvent e) {
		VideoAction va = (VideoAction) ioc.getSingleBean("VideoAction");
		// The original event is handed on so the video action can see which item fired.
		va.refreshVideo(e);
	}

	public void doManuVideoAdjust(ActionEvent e) {
		VideoAction va = (VideoAction) ioc.getSingleBean("VideoAction");
		va.manuVideoAdjust_service(e);
	}

	private void doToolOption(ActionEvent e) {
		UiClMainFrame mf = (UiClMainFrame) ioc.getSingleBean("UiClMainFrame");
		// Each call builds a new option dialog owned by the main frame.
		OptionDialog op = new OptionDialog(ioc, mf, true);
		op.showOptionDialog();
	}

	private void doAutoVideoAdjust(ActionEvent e) {
		VideoAction va = (VideoAction) ioc.getSingleBean("VideoAction");
		va.autoVideoAdjust_service(e);
	}

	private void doClientLocalConfig(ActionEvent e) {

	}

	/**
	 * The manager UI gets a new list, never mm.macroEntries itself. The list holds
	 * copyExcludeMacroId results in the original order, and an empty macro list gives an empty
	 * list.
	 */
	private void doManageMacros(ActionEvent e) {
		MacrosManager mm = (MacrosManager) ioc.getSingleBean("MacrosManager");
		List<MacroEntry> mes = new ArrayList<MacroEntry>();
		for (MacroEntry me : mm.macroEntries) {
			mes.add(me.copyExcludeMacroId());
		}
		mm.showManageMacrosUiService(mes);
	}

	private void doExportMacros(ActionEvent e) {
		MacrosManager mm = (MacrosManager) ioc.getSingleBean("MacrosManager");
		mm.showExportMacrosUiService();
	}

	private void doImportMacros(ActionEvent e) {
		MacrosManager mm = (MacrosManager) ioc.getSingleBean("MacrosManager");
		mm.showImportUserDefinedMacrosUiService();
	}

	private void doSendMacro(ActionEvent e) {
		// Only sources that implement KeyMacro carry a macro entry to send. Any other source is
		// just logged.
		if (e.getSource() instanceof KeyMacro) {
			KeyMacro km = (KeyMacro) e.getSource();
			Log.jcLog.debug(km.getMacroEntry().toString());
			ActionCppKeyboard cpp = (ActionCppKeyboard) ioc.getSingleBean("ActionCppKeyboard");
			cpp.doSendMacro(km.getMacroEntry());
		} else {
			Log.jcLog.debug("为实现接口KeyMacro：" + e.getSource().toString());
		}
	}

	private void doCaptureToFile() {
		JFileChooser chooser = new JFileChooser();
		UiClMainFrame mf = (UiClMainFrame) ioc.getSingleBean("UiClMainFrame");
		String fileName = null;
		String fileExtend = null;
		// 1.JPEG
		FileNameExtensionFilter filter_jpeg = new FileNameExtensionFilter("JPEG Images", "jpeg", "jpg");
		// 2.PNG
		FileNameExtensionFilter filter_png = new FileNameExtensionFilter("PNG Images", "png");
		// 3.BMP
		FileNameExtensionFilter filter_bmp = new FileNameExtensionFilter("BMP Images", "bmp");

		// Each setFileFilter call adds the filter to the chooser's choices and selects it. So all
		// three formats are offered and JPEG, set last, is preselected.
		chooser.setFileFilter(filter_bmp);
		chooser.setFileFilter(filter_png);
		chooser.setFileFilter(filter_jpeg);
		int rt = chooser.showSaveDialog(mf);
		// Cancelling or closing the dialog leaves the method with nothing written.
		if (rt == JFileChooser.APPROVE_OPTION) {
			fileName = chooser.getSelectedFile().getPath();
			// lastIndexOf returns -1 when there is no dot. Comparing it with the index just past
			// the last separator treats a dot that appears only in a directory name as no
			// extension.
			int pos = fileName.lastIndexOf(".");
			// With no dot in the file's own name the extension comes from the active filter, e.g.
			// "shot" with the PNG filter gives "shot.png" and format "PNG".
			if (pos < fileName.lastIndexOf(File.separator) + 1) {
				// no extension typed: take it from the selected filter
				if (chooser.getFileFilter() == filter_jpeg) {
					fileName += ".jpg";
					fileExtend = "JPG";
				} else if (chooser.getFileFilter() == filter_png) {
					fileName += ".png";
					fileExtend = "PNG";
				} else {
					fileName += ".bmp";
					fileExtend = "BMP";
				}
				Log.jcLog.debug("fileName:" + fileName + "\nfileExtend:" + fileExtend);
			} else {
				// A typed extension is used verbatim as the ImageIO format name. For example,
				// "shot.jpeg" gives "jpeg" and "a.PNG" gives "PNG".
				fileExtend = fileName.substring(pos + 1);
			}
			// The anonymous Runnable can only capture effectively final locals, hence these
			// copies.
			final String t_fileName = fileName;
			final String t_fileExtend = fileExtend;

			Log.jcLog.debug(fileName);
			Log.jcLog.debug(fileExtend);
			// Encoding and disk I/O run on a new thread, so the dialog's caller returns at once.
			// The video image is read on that thread when it starts.
			new Thread(new Runnable(){
				@Override
				public void run() {
					ImageOutputStream imgout = null;
					try {
						UiClVideoPanel vp = (UiClVideoPanel) ioc.getSingleBean("UiClVideoPanel");
						// Creating the stream opens the chosen path for writing. A failure to
						// create or write is logged at debug level only, and the finally block
						// still closes any opened stream.
						imgout = ImageIO.createImageOutputStream(new File(t_fileName));
						ImageIO.write(vp.video(), t_fileExtend, imgout);
					} catch (IOException e) {
						Log.jcLog.debug(e.getMessage());
					} finally {
						if (null != imgout) {
							try {
								imgout.close();
							} catch (IOException e) {
								Log.jcLog.debug(e.getMessage());
							}
						}
					}

				}}
			).start();
		}
	}

	private void doCaptureToClipboard(ActionEvent e) {
		// The capture runs off the calling thread. Each run gets a fresh prototype bean, which is
		// filled by capture() before it is placed on the system clipboard with no owner.
		new Thread(new Runnable() {
			@Override
			public void run() {
				ImageTransferable itf = (ImageTransferable) ioc.getPrototypeBean("ImageTransferable");
				itf.capture();
				Clipboard clip = Toolkit.getDefaultToolkit().getSystemClipboard();
				clip.setContents(itf, null);
			}
		}).start();
	}

	private void doPrintTheArea(ActionEvent e) {
		ActionPrintTheAreaOfVideoImage act = (ActionPrintTheAreaOfVideoImage) ioc.getSingleBean("ActionPrintTheAreaOfVideoImage");
		// Starts the interactive selection of a video area. The rest of the printing work happens
		// in that action bean.
		act.startCaptureTheArea();
	}

	private void doMouseStyle(ActionEvent e) {
		MouseStyleUiService ms = (MouseStyleUiService) ioc.getSingleBean("MouseStyleUiService");
		// The style dialog bean is initialised again on every open before it is shown.
		ms.init();
		ms.showMouseStyleSetting();
	}

	private void doEnableStatesPanel(ActionEvent e) {
		ClSession s = (ClSession) ioc.getSingleBean("ClSession");
		// The source must be a JCheckBoxMenuItem. Its new check state becomes the view-2 flag.
		JCheckBoxMenuItem en = (JCheckBoxMenuItem) e.getSource();
		s.showStatesPanelWhenView2 = en.isSelected();
		// Clicking the current scale item again rebuilds the layout with the new flag applied.
		s.currentScaleItem().doClick();

	}

	private void doEnableShortcutsMenubar(ActionEvent e) {
		ClSession s = (ClSession) ioc.getSingleBean("ClSession");
		JCheckBoxMenuItem en = (JCheckBoxMenuItem) e.getSource();
		// Same pattern as the states panel: store the check state, then replay the current scale
		// so the menubar setting takes effect.
		s.showShortcutsMenubarWhenView2 = en.isSelected();
		s.currentScaleItem().doClick();

	}

	private void doMouseModel(ActionEvent e) {
		ClSession s = (ClSession) ioc.getSingleBean("ClSession");
		XmlViewHelper vh = (XmlViewHelper) ioc.getSingleBean("XmlViewHelper");
		Map<String, Object> atts = s.attachMapOfCurView(e.getSource());
		if (atts.get("command").equals("SingleMouse")) {
			MouseAction ma = (MouseAction) ioc.getSingleBean("MouseAction");
			// When single mouse is toggled from the shortcut icon, the menu check item is flipped
			// by hand so both controls agree. The mode is then read back from the session.
			if ("UiClShortcutIconMenuItem".equals(atts.get("beanName"))) {
				UiClSingleMouseMenuItem sg = (UiClSingleMouseMenuItem) ioc.getSingleBean("UiClSingleMouseMenuItem");
				sg.setSelected(!sg.isSelected());
			}
			ma.setSingleMouseMode(s.isSingleMouse());
		} else if (atts.get("command").equals("RelativeMouse")) {
			// The mouse model is stored as a plain string in the session, and the check marks are
			// then redrawn from it.
			s.mouseModel = "relativeMouse";
			vh.setMouseModelMenuItemState();
		} else if (atts.get("command").equals("AbsoluteMouse")) {
			s.mouseModel = "absoluteMouse";
			vh.setMouseModelMenuItemState();
		}
	}

	private void doViewStyle(ActionEvent e) {
		ClSession s = (ClSession) ioc.getSingleBean("ClSession");
		XmlClViewBeanObjectAttach xml = s.currentViewXml();
		Map<String, Object> atts = xml.getObjectAttach(e.getSource());
		if (atts.get("command").equals("ViewStyle1")) {
			// No switch happens when the chosen view is already active.
			if (!s.clview.equals("clview1Xml")) {
				ActionViewMainMenubar mma = (ActionViewMainMenubar) ioc.getSingleBean("ActionViewMainMenubar");
				UiClAnchorMenuItem an = (UiClAnchorMenuItem) ioc.getSingleBean("UiClAnchorMenuItem");
				// Before returning to view 1, the menubar state is set to 1 if anchored and 2
				// otherwise. The rebuilt view reads this state.
				if (an.isAnchor) {
					mma.v1mmm.menubarState = 1;
				} else {
					mma.v1mmm.menubarState = 2;
				}

				doSwitchView("clview1Xml");
			}
		} else {
			if (!s.clview.equals("clview2Xml")) {
				doSwitchView("clview2Xml");
			}
		}
		// The check marks follow the active view, also when the active one was chosen again.
		XmlViewHelper vh = (XmlViewHelper) ioc.getSingleBean("XmlViewHelper");
		vh.setViewStyleMenuItemState();
	}

	/**
	 * The order matters. The old view action is destroyed while clview still names the old view,
	 * and the new one is created only after clview changes. Pack, validate and the scale replay
	 * then size the frame for the new layout.
	 */
	public void doSwitchView(String new_clview) {
		ClSession s = (ClSession) ioc.getSingleBean("ClSession");
		ActionAppGlobal up = (ActionAppGlobal) ioc.getSingleBean("ActionAppGlobal");
		UiClVideoScrollPanel vsp = (UiClVideoScrollPanel) ioc.getSingleBean("UiClVideoScrollPanel");
		up.destroyCurViewAction(); // 不管原来的是什么具体的行为,统统将其摧毁
		s.clview = new_clview;
		up.createViewAction();
		UiClMainFrame mf = (UiClMainFrame) ioc.getSingleBean("UiClMainFrame");
		vsp.setScrollbarsAsNeeded();
		up.globalSettingAction();

		mf.pack();
		mf.validate();

		// The scale item is looked up after the switch, so the current scale is applied to the new
		// view.
		s.currentScaleItem().doClick();
	}

	private void doAnchor(ActionEvent e) {
		UiClAnchorMenuItem anchor = (UiClAnchorMenuItem) ioc.getSingleBean("UiClAnchorMenuItem");
		// Each call flips the anchor flag and updates its icon. Only unanchoring calls moving() on
		// the main menubar action.
		anchor.isAnchor = !anchor.isAnchor;
		anchor.setAnchorIcon();
		if (!anchor.isAnchor) {
			ActionViewMainMenubar mma = (ActionViewMainMenubar) ioc.getSingleBean("ActionViewMainMenubar");
			mma.moving();
		}

	}

	private void doExit(ActionEvent e) {
		ActionAppGlobal aag = (ActionAppGlobal) ioc.getSingleBean("ActionAppGlobal");
		// Quitting is left entirely to the global action bean.
		aag.quitAppAction();
	}

	private void doAutoScale(ActionEvent e) {
		UiClMainFrame mf = (UiClMainFrame) ioc.getSingleBean("UiClMainFrame");
		ClSession s = (ClSession) ioc.getSingleBean("ClSession");
		ActionAppGlobal aag = (ActionAppGlobal) ioc.getSingleBean("ActionAppGlobal");
		UiClVideoScrollPanel scr = (UiClVideoScrollPanel) ioc.getSingleBean("UiClVideoScrollPanel");
		XmlViewHelper vh = (XmlViewHelper) ioc.getSingleBean("XmlViewHelper");
		// An undecorated frame comes from full screen. It is disposed, decorated again and shown
		// again before the new scale is applied, because AWT only allows the decoration of a frame
		// to change while it is not displayable.
		if (mf.isUndecorated()) {
			mf.dispose();
			mf.setUndecorated(false);
			aag.initAndShowMainFrameLookAction();
		}

		// The scale mode is the "prototypeName" carried by the clicked item. It drives the check
		// marks and the frame size and location computed next.
		s.setScale_prototypeName((String) s.attachMapOfCurView(e.getSource()).get("prototypeName"));
		vh.setViewScaleMenuItemState();
		aag.doMainFrameLocAndSizeAction();
		// At auto scale the video fits the frame, so the scrollbars are turned off.
		scr.setScrollbarsNever();
	}

	private void doFullScale(ActionEvent e) {
		UiClMainFrame mf = (UiClMainFrame) ioc.getSingleBean("UiClMainFrame");
		ClSession s = (ClSession) ioc.getSingleBean("ClSession");
		ActionAppGlobal aag = (ActionAppGlobal) ioc.getSingleBean("ActionAppGlobal");
		UiClVideoScrollPanel scr = (UiClVideoScrollPanel) ioc.getSingleBean("UiClVideoScrollPanel");
		XmlViewHelper vh = (XmlViewHelper) ioc.getSingleBean("XmlViewHelper");

		if (mf.isUndecorated()) {
			mf.dispose();
			mf.setUndecorated(false);
			aag.initAndShowMainFrameLookAction();
		}
		// Full scale takes the same steps as auto scale, except that the scrollbar policy is left
		// as it is.
		s.setScale_prototypeName((String) s.attachMapOfCurView(e.getSource()).get("prototypeName"));
		vh.setViewScaleMenuItemState();
		aag.doMainFrameLocAndSizeAction();
	}

	private void doFixedScale(ActionEvent e) {
		UiClMainFrame mf = (UiClMainFrame) ioc.getSingleBean("UiClMainFrame");
		ClSession s = (ClSession) ioc.getSingleBean("ClSession");
		ActionAppGlobal aag = (ActionAppGlobal) ioc.getSingleBean("ActionAppGlobal");
		UiClVideoScrollPanel scr = (UiClVideoScrollPanel) ioc.getSingleBean("UiClVideoScrollPanel");
		XmlViewHelper vh = (XmlViewHelper) ioc.getSingleBean("XmlViewHelper");
		if (mf.isUndecorated()) {
			mf.dispose();
			mf.setUndecorated(false);
			aag.initAndShowMainFrameLookAction();
		}
		// Fixed scale takes the same steps as auto scale. Only the item's prototypeName differs.
		s.setScale_prototypeName((String) s.attachMapOfCurView(e.getSource()).get("prototypeName"));
		vh.setViewScaleMenuItemState();
		aag.doMainFrameLocAndSizeAction();
		scr.setScrollbarsNever();
	}

	private void doFullscreen(ActionEvent e) {
		fullScreen();
	}

	/**
	 * Public entry used by doFullscreen. It always disposes and undecorates the frame, even if it
	 * is already full screen, and sets the scale name to "ScaleFullScreen" whatever item fired.
	 */
	public void fullScreen() {
		UiClMainFrame mf = (UiClMainFrame) ioc.getSingleBean("UiClMainFrame");
		ClSession s = (ClSession) ioc.getSingleBean("ClSession");
		ActionAppGlobal aag = (ActionAppGlobal) ioc.getSingleBean("ActionAppGlobal");
		UiClVideoScrollPanel scr = (UiClVideoScrollPanel) ioc.getSingleBean("UiClVideoScrollPanel");
		XmlViewHelper vh = (XmlViewHelper) ioc.getSingleBean("XmlViewHelper");
		// the frame must be disposed before its decoration can be changed
		mf.dispose();
		mf.setUndecorated(true);

		s.setScale_prototypeName("ScaleFullScreen");
		vh.setViewScaleMenuItemState();
		// The frame is shown again only after its decoration and scale name are set, and it is
		// sized last.
		aag.initAndShowMainFrameLookAction();
		aag.doMainFrameLocAndSizeAction();
		scr.setScrollbarsNever();
	}

	@Override
	public void mouseEntered(MouseEvent e) {

		// The cast to JMenuItem comes before the unfulfilment check, so every hovered source must
		// be a JMenuItem. Inert items keep their icon, and the others switch to the "img_over"
		// image.
		ImageManager im = (ImageManager) ioc.get("ImageManager");
		ClSession s = (ClSession) ioc.getSingleBean("ClSession");
		XmlClViewBeanObjectAttach xml = s.currentViewXml();
		Map<String, Object> atts = xml.getObjectAttach(e.getSource());
		JMenuItem jm = (JMenuItem) e.getSource();
		// when unfulfilment...
		if (atts.containsKey("unfulfilment") && "true".equals(atts.get("unfulfilment")))
			return;
		jm.setIcon(im.createIcon((String) atts.get("img_over")));
	}

	@Override
	public void mouseExited(MouseEvent e) {

		ImageManager im = (ImageManager) ioc.get("ImageManager");
		ClSession s = (ClSession) ioc.getSingleBean("ClSession");
		XmlClViewBeanObjectAttach xml = s.currentViewXml();
		Map<String, Object> atts = xml.getObjectAttach(e.getSource());
		JMenuItem jm = (JMenuItem) e.getSource();
		// when unfulfilment...
		if (atts.containsKey("unfulfilment") && "true".equals(atts.get("unfulfilment")))
			return;
		// Leaving an item restores its "img_yes" image, mirroring mouseEntered with the same
		// inert-item exception.
		jm.setIcon(im.createIcon((String) atts.get("img_yes")));
	}

}
