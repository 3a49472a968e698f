/*
 * Lets the user drag a rectangle over a frozen copy of the video image and shows that region in a
 * separate window. startCaptureTheArea must run first: it hides the main menubar in view1 or
 * disables the items of both bars in other views, hides the message panel, clones the current
 * frame and arms drag tracking. mouseDragged then anchors the drag at its first point and passes
 * the live rectangle to the video panel for drawing. The first mouseReleased after a start cuts
 * that rectangle out of the clone and shows it. endCaptureTheArea restores the bars and panel,
 * drops the clone and clears the drag anchor.
 */
package com.x.kvm.cl.action;

import com.x.base.ioc.AnnoBeanAttachToIoc;
import com.x.base.ioc.AnnoIocBean;
import com.x.base.ioc.Ioc;
import com.x.kvm.cl.action.svs.PrintTheAreaUiService;
import com.x.kvm.cl.model.ClSession;
import com.x.kvm.cl.model.I18n;
import com.x.kvm.cl.ui.component.UiClMainFrame;
import com.x.kvm.cl.ui.component.UiClMainMenubar;
import com.x.kvm.cl.ui.component.UiClMessagePanel;
import com.x.kvm.cl.ui.component.UiClShortcutsMenubar;
import com.x.kvm.cl.ui.component.UiClVideoPanel;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

@AnnoIocBean(beanName = "ActionPrintTheAreaOfVideoImage")
@AnnoBeanAttachToIoc
public class ActionPrintTheAreaOfVideoImage extends ActionABase {

	private Ioc ioc = null;
	/**
	 * Gates mouseDragged and is changed only through captureArea; volatile so a write from another
	 * thread is seen by the event handlers.
	 */
	private volatile boolean isDoingCaptureArea = false;

	private UiClVideoPanel vp = null;
	private PrintTheAreaUiService printTheAreaUiService = null;
	/**
	 * Drag anchor taken from the first drag event after arming; it is kept until endCaptureTheArea
	 * clears it.
	 */
	private Point startLoc = null;
	private Point endLoc = null;

	public void captureArea(boolean isDoingCaptureArea) {
		this.isDoingCaptureArea = isDoingCaptureArea;
	}

	@Override
	public void mouseDragged(MouseEvent e) {
		if (!isDoingCaptureArea)
			return;
		// The video panel is looked up once and cached for later drag events.
		if (null == vp)
			vp = (UiClVideoPanel) ioc.getSingleBean("UiClVideoPanel");
		if (null == startLoc)
			startLoc = e.getPoint();
		// The panel gets the anchor and the current point on every drag event so it can redraw the
		// selection rectangle.
		vp.setLocsWhenCaptureTheArea(startLoc, e.getPoint());
		vp.repaint();
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		// Only the first release after startCaptureTheArea captures; clearing the flag makes later
		// releases do nothing until the next start.
		if (!isStarted)
			return;
		isStarted = false;
		endLoc = e.getPoint();
		doCaptureTheArea();
	}

	private void doCaptureTheArea() {
		UiClVideoPanel cus = (UiClVideoPanel) ioc.getSingleBean("UiClVideoPanel");
		BufferedImage cloneImage = cus.getCloneImage();
		Rectangle theArea = cus.getConvertCaptureRectangle();

		// The preview window is built on the first capture, owned by the main frame, and reused
		// afterwards.
		if (null == printTheAreaUiService) {
			UiClMainFrame mf = (UiClMainFrame) ioc.getSingleBean("UiClMainFrame");
			printTheAreaUiService = new PrintTheAreaUiService(mf, ioc, true);
			printTheAreaUiService.setIconImage(mf.getIconImage());
		}
		printTheAreaUiService.setTitle(I18n.getString("UiClPrintTheAreaMenuItem"));

		// A click without dragging gives a width or height of 0, which getSubimage rejects;
		// clamping to 1 yields a 1x1 region instead.
		if (theArea.width < 0 || theArea.width == 0) theArea.width = 1;
		if (theArea.height < 0 || theArea.height == 0) theArea.height = 1;

		printTheAreaUiService
				.showTheArea(cloneImage.getSubimage(theArea.x, theArea.y, theArea.width, theArea.height));

	}

	private boolean isStarted = false;
	/**
	 * Remembers whether the view1 main menubar was visible so endCaptureTheArea only re-shows it
	 * in that case.
	 */
	private boolean isMenubarLastShown = true;

	public void startCaptureTheArea() {
		isStarted = true;
		UiClVideoPanel cus = (UiClVideoPanel) ioc.getSingleBean("UiClVideoPanel");
		ClSession s = (ClSession) ioc.getSingleBean("ClSession");
		UiClMessagePanel msgp = (UiClMessagePanel) ioc.getSingleBean("UiClMessagePanel");

		if (s.isView1()) {
			UiClMainMenubar mb = (UiClMainMenubar) ioc.getSingleBean("UiClMainMenubar");
			isMenubarLastShown = mb.isVisible();
			if (mb.isVisible()) mb.setVisible(false);
		} else {
			UiClShortcutsMenubar smb = (UiClShortcutsMenubar) ioc.getSingleBean("UiClShortcutsMenubar");
			Component[] cs = smb.getComponents();
			for (Component c : cs) {
				c.setEnabled(false);
			}
			UiClMainMenubar mb = (UiClMainMenubar) ioc.getSingleBean("UiClMainMenubar");
			Component[] mcs = mb.getComponents();
			for (Component c : mcs) {
				c.setEnabled(false);
			}
		}

		// The message panel's previous visibility is stored on the panel itself and restored by
		// endCaptureTheArea.
		msgp.isLastShown = msgp.isVisible();
		if (msgp.isVisible()) msgp.setVisible(false);

		// The clone is taken before arming, so the drawing and the later cut both work on one
		// still frame.
		cus.cloneCurVideoImageAndUse();
		captureArea(true);
	}

	public void endCaptureTheArea() {
		UiClVideoPanel cus = (UiClVideoPanel) ioc.getSingleBean("UiClVideoPanel");
		ClSession s = (ClSession) ioc.getSingleBean("ClSession");
		UiClMessagePanel msgp = (UiClMessagePanel) ioc.getSingleBean("UiClMessagePanel");
		if (s.isView1()) {
			UiClMainMenubar mb = (UiClMainMenubar) ioc.getSingleBean("UiClMainMenubar");
			// Shown again only if it was shown before the capture started.
			if (isMenubarLastShown && !mb.isVisible()) mb.setVisible(true);
		} else {
			UiClShortcutsMenubar smb = (UiClShortcutsMenubar) ioc.getSingleBean("UiClShortcutsMenubar");
			Component[] cs = smb.getComponents();
			for (Component c : cs) {
				c.setEnabled(true);
			}

			UiClMainMenubar mb = (UiClMainMenubar) ioc.getSingleBean("UiClMainMenubar");
			Component[] mcs = mb.getComponents();
			for (Component c : mcs) {
				c.setEnabled(true);
			}
		}
		msgp.setVisible(msgp.isLastShown);
		captureArea(false);
		cus.destroyCloneImage();
		cus.repaint();
		// Clearing the anchor lets the next capture start a fresh rectangle.
		startLoc = null;
		cus.resetCaptureLocs();
	}
}
