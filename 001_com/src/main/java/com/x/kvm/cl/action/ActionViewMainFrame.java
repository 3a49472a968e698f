/*
 * Handles main-window events: focus changes swap keyboard lock states between the local machine
 * and the remote target, a move to another screen refreshes the stored screen bounds, resize and
 * close are passed to ActionAppGlobal, and maximizing switches to full screen. The two focus
 * handlers are a pair: gaining focus saves the local LED states in the session and applies the
 * target's states, losing focus saves the current states as the target's and puts the local ones
 * back.
 */
package com.x.kvm.cl.action;

import com.x.app.AppConfig;
import com.x.base.ioc.AnnoBeanAttachToIoc;
import com.x.base.ioc.AnnoIocBean;
import com.x.base.ioc.Ioc;
import com.x.base.log.Log;
import com.x.kvm.cl.layout.LayoutManagerAppGlobal;
import com.x.kvm.cl.model.BorderOfJFrame;
import com.x.kvm.cl.model.ClSession;
import com.x.kvm.cl.model.XmlViewHelper;
import com.x.kvm.cl.nativesys.NativeSystemKeyEnvironment;
import com.x.kvm.cl.ui.component.UiClMainFrame;

import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowEvent;

@AnnoIocBean(beanName = "ActionViewMainFrame")
@AnnoBeanAttachToIoc
public class ActionViewMainFrame extends ActionABase {

	private Ioc ioc = null;


	@Override
	public void windowGainedFocus(WindowEvent e) {
		NativeSystemKeyEnvironment keyEvn = (NativeSystemKeyEnvironment) ioc
				.getSingleBean("NativeSystemKeyEnvironment");
		ClSession s = (ClSession) ioc
				.getSingleBean("ClSession");

		XmlViewHelper vh = (XmlViewHelper) ioc.getSingleBean("XmlViewHelper");

		keyEvn.isMainFrameGainedFocus = true;

		// The local LED state must be read before the target states are applied, or the saved
		// local state would be the target's.
		s.localKeyStates.updateStates(keyEvn.getKeyboardLedState());
		keyEvn.setKeyboardStates(s.targetKeyStates);

		vh.updateMessageOfKeyboardStates();

	}

	@Override
	public void windowLostFocus(WindowEvent e) {
		ClSession s = (ClSession) ioc
				.getSingleBean("ClSession");
		NativeSystemKeyEnvironment keyEvn = (NativeSystemKeyEnvironment) ioc
				.getSingleBean("NativeSystemKeyEnvironment");
		keyEvn.isMainFrameGainedFocus = false;

		// Reverse of windowGainedFocus: the keys as left in the window become the target's, then
		// the local states are restored.
		s.targetKeyStates.updateStates(keyEvn.getKeyboardStates());
		keyEvn.setKeyboardStates(s.localKeyStates);

	}

	@Override
	public void componentMoved(ComponentEvent e) {
		UiClMainFrame mf = (UiClMainFrame) ioc.getSingleBean("UiClMainFrame");
		// Moves of an inactive frame are ignored.
		if (!mf.isActive()) return;

		LayoutManagerAppGlobal lmag = (LayoutManagerAppGlobal) ioc.getSingleBean("LayoutManagerAppGlobal");
		BorderOfJFrame bdoj = (BorderOfJFrame) lmag.getModelData(LayoutManagerAppGlobal.BorderOfJFrame);

		Rectangle rec = mf.currentScreenBounds();
		// Only a changed screen origin, meaning the frame now lies on another screen, triggers the
		// update; that screen's size becomes the maximum decorated size.
		if (!bdoj.curScreenLoc.equals(rec.getLocation())) {
			XmlViewHelper vh = (XmlViewHelper) ioc.getSingleBean("XmlViewHelper");

			bdoj.curScreenLoc = mf.currentScreenBounds().getLocation();

			bdoj.maxSizeWhenDecorated.width = rec.width;
			bdoj.maxSizeWhenDecorated.height = rec.height;

			vh.setViewFixedScaleEnableAccordingToScreen();
		}
	}

	@Override
	public void componentResized(ComponentEvent e) {
		ActionAppGlobal ag = (ActionAppGlobal) ioc.getSingleBean("ActionAppGlobal");
		ag.doMainFrameLocAndSizeAction();
	}


	@Override
	public void windowClosing(WindowEvent e) {
		ActionAppGlobal aag = (ActionAppGlobal) ioc.getSingleBean("ActionAppGlobal");
		aag.quitAppAction();

		// In debug mode the process also exits right after the quit action.
		if (AppConfig.isDebug) {
			Log.jcLog.warn("调试模式：退出程序 ！！");
			System.exit(0);
		}
	}

	@Override
	public void windowStateChanged(WindowEvent e) {

		// Both horizontal and vertical maximized bits must be set; maximizing in one direction
		// only is ignored.
		if ((e.getNewState() & Frame.MAXIMIZED_BOTH) == Frame.MAXIMIZED_BOTH) { // 最大化
			ActionViewMenuItem avm = (ActionViewMenuItem) ioc.getSingleBean("ActionViewMenuItem");
			avm.fullScreen();
		}
	}
}
