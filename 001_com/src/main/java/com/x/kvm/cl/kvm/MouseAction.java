/*
 * Turns local mouse input into 16-byte mouse reports sent through TcpSender. The *_cpp methods
 * take native positions and button codes and act only in single relative mode, sending
 * byte-swapped deltas from lastPoint. The *_java methods take AWT events and act outside that
 * mode, sending positions scaled to 0..32767 across the view size. Both paths share mouseState,
 * PosX and PosY and end in mouseValueSend, which applies the session's rights bits, adds the
 * keyboard-mode flag and may first release long-held modifier keys. Each input handler that sends
 * also stamps the session's lastOperateTime.
 */
package com.x.kvm.cl.kvm;

import com.x.base.ioc.AnnoBeanAttachToIoc;
import com.x.base.ioc.AnnoIocBean;
import com.x.base.ioc.Ioc;
import com.x.kvm.cl.action.ActionCppKeyboard;
import com.x.kvm.cl.model.ClSession;
import com.x.kvm.cl.net.TcpSender;
import com.x.kvm.cl.ui.component.UiClVideoPanel;
import com.x.kvm.cl.ui.component.UiClVideoScrollPanel;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.image.MemoryImageSource;

@AnnoIocBean(beanName = "MouseAction")
@AnnoBeanAttachToIoc
public class MouseAction {

	private Ioc ioc=null;

	/**
	 * Pressed state indexed by AWT button number minus one; reports pack it as bit0 = index 0,
	 * bit1 = index 2, bit2 = index 1, so right alone gives 2 and all three give 7.
	 */
	private int[] mouseState = { 0, 0, 0 };
	/**
	 * Previous native position for relative deltas; while it is null, the next *_cpp event only
	 * records a baseline and sends nothing.
	 */
	private Point lastPoint = null;

	/**
	 * Last coordinates sent, already byte-swapped; mouseSyncro resends them as they stand.
	 */
	private short PosX = 0;
	private short PosY = 0;
	/**
	 * Scratch values shared by the handlers: the unswapped delta or scaled position of the current
	 * event.
	 */
	private short x, y;
	private Dimension mouseDimension = null;

	/**
	 * Replaced by refreshMouseMode before every send that uses it.
	 */
	private int mouseMode = this.MOUSE_STANDARD_MODE;
	/**
	 * Mode codes written to byte 0 of the report, where they are ORed with the session's
	 * screenLocation.
	 */
	final int MOUSE_STANDARD_MODE = 1;
	final int MOUSE_ABSOLUTE_MODE = 2;
	final int MOUSE_SYNC_CMD = 4;
	final int MOUSE_STANDARD_MODE_SINGLE_MOUSE = 5;
	
	final byte MOUSE_TYPE_USB  = 0;
	final byte MOUSE_TYPE_PS2  = 1;

	/**
	 * Sends the current button bits with the position of the previous report, without computing a
	 * new one.
	 */
	public void mouseSyncro() {
		/* mouse sync cmd */
		byte state = (byte) ((mouseState[1] << 2) | (mouseState[2] << 1) | mouseState[0]);
		mouseValueSend(MOUSE_SYNC_CMD, state, PosX, PosY, (short) 0);
	}

	public void setSingleMouseMode(boolean mouseOn) {
		UiClVideoPanel mp = (UiClVideoPanel) this.ioc.getSingleBean("UiClVideoPanel");
		ClSession s = (ClSession) this.ioc.getSingleBean("ClSession");
		
		if (mouseOn) {
			// A 0x0 image used as a custom cursor hides the local pointer over the video panel;
			// turning the mode off restores the session's current cursor.
			Image cursorimage = Toolkit.getDefaultToolkit().createImage(new MemoryImageSource(0, 0, new int[0], 0, 0));
			mp.setCursor(Toolkit.getDefaultToolkit().createCustomCursor(cursorimage, new Point(0, 0), null));
		} else {
			mp.setCursor(s.getCurrentCursor());
		}
		
		// 状态栏显示
		s.setMainFrameTitleAndStatesPanel();
	}

	///// cpp sys method////

	public void mousePressed_cpp(int pos_x, int pos_y, int button) {
		ClSession s = (ClSession) this.ioc.getSingleBean("ClSession");
		/// 单鼠标模式才处理
		if (s.isSingleMouse() && s.isRelativeMouse()) {
			// Native code 2 sets index 0 and code 4 sets index 2; any other code leaves the button
			// bits unchanged but still sends the movement.
			if (button == 2) {
				mouseState[0] = 1;
			} else if (button == 4) {
				mouseState[2] = 1;
			}
			
			// The button change above is kept even when this first event returns without sending.
			if (lastPoint == null) {
				lastPoint = new Point(pos_x, pos_y);
				return;
			}
			
			x = (short) (pos_x - lastPoint.x);
			y = (short) (pos_y - lastPoint.y);
			lastPoint = new Point(pos_x, pos_y);
			
			// Swaps the two bytes so that mouseValueSend, which writes the low byte first, puts
			// the high byte first on the wire: a delta of 0x0102 goes out as 01 02, and -3
			// (0xFFFD) as FF FD.
			PosX = (short) ((((x & 0xFF00) >> 8) & 0xFF) | (((x & 0xFF) << 8) & 0xFF00));
			PosY = (short) ((((y & 0xFF00) >> 8) & 0xFF) | (((y & 0xFF) << 8) & 0xFF00));
			
			byte state = (byte) ((mouseState[1] << 2) | (mouseState[2] << 1) | mouseState[0]);
			mouseValueSend(MOUSE_STANDARD_MODE_SINGLE_MOUSE, state, PosX, PosY, (short) 0);

			s.lastOperateTime = System.currentTimeMillis();
		}
	}

	public void mouseReleased_cpp(int pos_x, int pos_y, int button) {
		ClSession s = (ClSession) this.ioc.getSingleBean("ClSession");
		/// 单鼠标模式才处理
		if (s.isSingleMouse() && s.isRelativeMouse()) {
			if (button == 2) {
				mouseState[0] = 0;
			} else if (button == 4) {
				mouseState[2] = 0;
			}
			if (lastPoint == null) {
				lastPoint = new Point(pos_x, pos_y);
				return;
			}
			
			x = (short) (pos_x - lastPoint.x);
			y = (short) (pos_y - lastPoint.y);
			lastPoint = new Point(pos_x, pos_y);
			
			PosX = (short) ((((x & 0xFF00) >> 8) & 0xFF) | (((x & 0xFF) << 8) & 0xFF00));
			PosY = (short) ((((y & 0xFF00) >> 8) & 0xFF) | (((y & 0xFF) << 8) & 0xFF00));
			
			byte state = (byte) ((mouseState[1] << 2) | (mouseState[2] << 1) | mouseState[0]);
			mouseValueSend(MOUSE_STANDARD_MODE_SINGLE_MOUSE, state, PosX, PosY, (short) 0);

			s.lastOperateTime = System.currentTimeMillis();
		}
	}

	public void mouseMoved_cpp(int pos_x, int pos_y, int button) {
		ClSession s = (ClSession) this.ioc.getSingleBean("ClSession");
		/// 单鼠标模式才处理
		if (s.isSingleMouse() && s.isRelativeMouse()) {
			// Code 8 only moves the baseline, so the next move is measured from here.
			if (button == 8) {
				lastPoint = new Point(pos_x, pos_y);
				return;
			}

			if (lastPoint == null) {
				lastPoint = new Point(pos_x, pos_y);
				return;
			}
			
			x = (short) (pos_x - lastPoint.x);
			y = (short) (pos_y - lastPoint.y);
			lastPoint = new Point(pos_x, pos_y);
			
			UiClVideoScrollPanel mjs = (UiClVideoScrollPanel) this.ioc
					.getSingleBean("UiClVideoScrollPanel");
			Rectangle rec = mjs.getViewport().getViewRect();//本身为屏幕显示区域,相对viewport测量
			
			// lastPoint has already moved, so after a dropped jump the next delta starts from the
			// new point. With a 1000-pixel-wide view, a jump of 600 is dropped and one of 499 is
			// sent.
			if((x > rec.width/2) || (y > rec.height/2) || (x < -rec.width/2) || (y < -rec.height/2)){
				//get wrong and large offset, shift point should be happened, return
				return;
			}
			
			// No movement, so nothing is sent.
			if (x == 0 && y == 0) {
				return;
			}
			
			PosX = (short) ((((x & 0xFF00) >> 8) & 0xFF) | (((x & 0xFF) << 8) & 0xFF00));
			PosY = (short) ((((y & 0xFF00) >> 8) & 0xFF) | (((y & 0xFF) << 8) & 0xFF00));
			byte state = (byte) ((mouseState[1] << 2) | (mouseState[2] << 1) | mouseState[0]);
			mouseValueSend(MOUSE_STANDARD_MODE_SINGLE_MOUSE, state, PosX, PosY, (short) 0);

			s.lastOperateTime = System.currentTimeMillis();
		}
	}

	///// cpp sys method////end

	public void mouseReleased_java(MouseEvent e) {
		ClSession s = (ClSession) this.ioc.getSingleBean("ClSession");
		/// 单鼠标模式不处理
		if (s.isSingleMouse() && s.isRelativeMouse()) {
			return;
		}
		
		Point ep = e.getPoint();
		//若警告不在屏幕范围内，则取上次保存的坐标（若上次保存坐标也不在屏范内，则鼠标会飞到最后面）
		if (! checkMouseLocationOnScreen(e.getLocationOnScreen())){
			// lastDragLc is set by the in-view press and by in-view drags.
			ep = lastDragLc;
		}
		
		// Only buttons 1 to 3 are reported; others, such as back and forward, are not sent. A
		// release still clears the bit even when the pointer is outside the view.
		if (e.getButton() < 1 || e.getButton() > mouseState.length) {
			return;
		}
		mouseState[e.getButton() - 1] = 0;
		
		refreshMouseDimension();
		
		// Scales over the full view size to 0..32767; in a 1024-pixel-wide view, x = 512 gives 512
		// * 32767 / 1024 = 16383 after truncation.
		x = (short) (int) (ep.getX() * 32767 / mouseDimension.width);
		y = (short) (int) (ep.getY() * 32767 / mouseDimension.height);
		
		// 纠正左上角松开的bug
		if (!s.isRelativeMouse() && x == 0 && y == 0) {
			y = 1;
		}
		// Same byte swap as the native path.
		int low = ((x & 0xFF00) >> 8) & 0xFF;
		int high = ((x & 0xFF) << 8) & 0xFF00;
		PosX = (short) (high | low);
		low = ((y & 0xFF00) >> 8) & 0xFF;
		high = ((y & 0xFF) << 8) & 0xFF00;
		PosY = (short) (high | low);
		byte state = (byte) ((mouseState[1] << 2) | (mouseState[2] << 1) | mouseState[0]);

		// Mode follows the session at send time: 2 for absolute, 1 for relative, 5 for relative
		// single-mouse.
		refreshMouseMode();
		mouseValueSend(mouseMode, state, PosX, PosY, (short) 0);

		s.lastOperateTime = System.currentTimeMillis();
	}

	public void mousePressed_java(MouseEvent e) {
		ClSession s = (ClSession) this.ioc.getSingleBean("ClSession");
		/// 单鼠标模式不处理
		if (s.isSingleMouse() && s.isRelativeMouse()) {
			return;
		}
		
		// A press outside the visible viewport is ignored entirely: no button bit is set and
		// lastDragLc keeps its old value.
		if (! checkMouseLocationOnScreen(e.getLocationOnScreen())){
			return;
		}
		
		if (e.getButton() < 1 || e.getButton() > mouseState.length) {
			return;
		}
		mouseState[e.getButton() - 1] = 1;
		// Kept so that a release outside the view can report the last in-view point.
		lastDragLc = e.getPoint();
		refreshMouseDimension();
		
		x = (short) (e.getX() * 32767 / mouseDimension.width);
		y = (short) (e.getY() * 32767 / mouseDimension.height);

		// 纠正左上角松开的bug
		if (!s.isRelativeMouse() && x == 0 && y == 0) {
			y = 1;
		}
		int low = ((x & 0xFF00) >> 8) & 0xFF;
		int high = ((x & 0xFF) << 8) & 0xFF00;
		PosX = (short) (high | low);
		low = ((y & 0xFF00) >> 8) & 0xFF;
		high = ((y & 0xFF) << 8) & 0xFF00;
		PosY = (short) (high | low);
		byte state = (byte) ((mouseState[1] << 2) | (mouseState[2] << 1) | mouseState[0]);

		refreshMouseMode();
		mouseValueSend(mouseMode, state, PosX, PosY, (short) 0);

		s.lastOperateTime = System.currentTimeMillis();
	}

	public void mouseClicked_java(MouseEvent e) {
		ClSession s = (ClSession) this.ioc.getSingleBean("ClSession");
		s.lastOperateTime = System.currentTimeMillis();
	}
	
	private Point lastDragLc = null;
	/**
	 * Places the view rect's width and height at the viewport's screen position, dropping the
	 * rect's own x and y (the scroll offsets), so the test covers only what is visible.
	 */
	public boolean checkMouseLocationOnScreen(Point p_onScreen){
		UiClVideoScrollPanel mjs = (UiClVideoScrollPanel) this.ioc
				.getSingleBean("UiClVideoScrollPanel");
		Rectangle rec = mjs.getViewport().getViewRect();//本身为屏幕显示区域,相对viewport测量
		rec.x=mjs.getViewport().getLocationOnScreen().x;
		rec.y=mjs.getViewport().getLocationOnScreen().y;
		if (!rec.contains(p_onScreen)) {
			//point is outside the visible area
			return false;
		}
		return true;
	}
	
	public void mouseDragged_java(MouseEvent e) {
		ClSession s = (ClSession) this.ioc.getSingleBean("ClSession");
		/// 单鼠标模式不处理
		if (s.isSingleMouse() && s.isRelativeMouse()) {
			return;
		}
		
		if (! checkMouseLocationOnScreen(e.getLocationOnScreen())){
			return;
		}
		
		// Drags send the button bits left by the press; only the position changes.
		lastDragLc=e.getPoint();
		
		refreshMouseDimension();
		
		x = (short) (e.getX() * 32767 / mouseDimension.width);
		y = (short) (e.getY() * 32767 / mouseDimension.height);
		
		// 纠正左上角松开的bug
		if (!s.isRelativeMouse() && x == 0 && y == 0) {
			y = 1;
		}
		int low = ((x & 0xFF00) >> 8) & 0xFF;
		int high = ((x & 0xFF) << 8) & 0xFF00;
		PosX = (short) (high | low);
		low = ((y & 0xFF00) >> 8) & 0xFF;
		high = ((y & 0xFF) << 8) & 0xFF00;
		PosY = (short) (high | low);
		byte state = (byte) ((mouseState[1] << 2) | (mouseState[2] << 1) | mouseState[0]);
		
		refreshMouseMode();
		mouseValueSend(mouseMode, state, PosX, PosY, (short) 0);
		
		s.lastOperateTime = System.currentTimeMillis();
	}

	public void mouseMoved_java(MouseEvent e) {
		ClSession s = (ClSession) this.ioc.getSingleBean("ClSession");
		/// 单鼠标模式不处理
		if (s.isSingleMouse() && s.isRelativeMouse()) {
			return;
		}
		if (! checkMouseLocationOnScreen(e.getLocationOnScreen())){
			return;
		}

		refreshMouseDimension();
		
		x = (short) (e.getX() * 32767 / mouseDimension.width);
		y = (short) (e.getY() * 32767 / mouseDimension.height);
		// 纠正左上角松开的bug
		if (!s.isRelativeMouse() && x == 0 && y == 0) {
			y = 1;
		}

		int low = ((x & 0xFF00) >> 8) & 0xFF;
		int high = ((x & 0xFF) << 8) & 0xFF00;
		PosX = (short) (high | low);
		low = ((y & 0xFF00) >> 8) & 0xFF;
		high = ((y & 0xFF) << 8) & 0xFF00;
		PosY = (short) (high | low);
		byte state = (byte) ((mouseState[1] << 2) | (mouseState[2] << 1) | mouseState[0]);

		refreshMouseMode();
		mouseValueSend(mouseMode, state, PosX, PosY, (short) 0);

		s.lastOperateTime = System.currentTimeMillis();
	}

	public void mouseWheelMoved_java(MouseWheelEvent e) {
		ClSession s = (ClSession) this.ioc.getSingleBean("ClSession");
		/// 单鼠标模式的滚轮
		if (s.isSingleMouse() && s.isRelativeMouse()) {
			// Negated, so one AWT notch of +1 (toward the user) is sent as -1, which is 0xFFFF
			// after the swap.
			int tmpWheel = 0 - e.getWheelRotation();

			// The single-mouse wheel report carries no movement.
			PosX = 0;
			PosY = 0;

			byte state = (byte) ((mouseState[1] << 2) | (mouseState[2] << 1) | mouseState[0]);
			int lowWheel = ((tmpWheel & 0xFF00) >> 8) & 0xFF;
			int highWheel = ((tmpWheel & 0xFF) << 8) & 0xFF00;
			short wheelRot = (short) (highWheel | lowWheel);
			mouseValueSend(MOUSE_STANDARD_MODE_SINGLE_MOUSE, state, PosX, PosY, wheelRot);

			s.lastOperateTime = System.currentTimeMillis();
		} else {
			int tmpWheel = 0 - e.getWheelRotation();
	
			refreshMouseDimension();
			
			x = (short) (e.getX() * 32767 / mouseDimension.width);
			y = (short) (e.getY() * 32767 / mouseDimension.height);
			
			// 纠正左上角松开的bug
			if (!s.isRelativeMouse() && x == 0 && y == 0) {
				y = 1;
			}
			
			int low = ((x & 0xFF00) >> 8) & 0xFF;
			int high = ((x & 0xFF) << 8) & 0xFF00;
			PosX = (short) (high | low);
			low = ((y & 0xFF00) >> 8) & 0xFF;
			high = ((y & 0xFF) << 8) & 0xFF00;
			PosY = (short) (high | low);
	
			int lowWheel = ((tmpWheel & 0xFF00) >> 8) & 0xFF;
			int highWheel = ((tmpWheel & 0xFF) << 8) & 0xFF00;
			short wheelRot = (short) (highWheel | lowWheel);
	
			byte state = (byte) ((mouseState[1] << 2) | (mouseState[2] << 1) | mouseState[0]);
	
			refreshMouseMode();
			mouseValueSend(mouseMode, state, PosX, PosY, wheelRot);
	
			s.lastOperateTime = System.currentTimeMillis();
		}
	}

	private void refreshMouseMode() {
		ClSession s = (ClSession) this.ioc.getSingleBean("ClSession");
		if (s.isRelativeMouse()) {
			if (s.isSingleMouse()) {
				mouseMode = MOUSE_STANDARD_MODE_SINGLE_MOUSE;
			} else {
				mouseMode = MOUSE_STANDARD_MODE;
			}
		} else {
			mouseMode = MOUSE_ABSOLUTE_MODE;
		}
	}

	/**
	 * Uses the whole view size, not the visible rectangle, so scaling spans the full view even
	 * when it is scrolled.
	 */
	private void refreshMouseDimension() {
		UiClVideoScrollPanel mjs = (UiClVideoScrollPanel) this.ioc
				.getSingleBean("UiClVideoScrollPanel");
		mouseDimension = mjs.getViewport().getViewSize();
	}

	private void mouseValueSend(int mouseMode, byte state, short PosX, short PosY, short wheelRot) {
		ClSession s = (ClSession) this.ioc.getSingleBean("ClSession");
		
		
		// With rights bit 0x4 clear, a report whose state is exactly 1 (left only) is dropped;
		// with bit 0x8 clear, one whose state is exactly 2 (right only) is dropped. Combined
		// states such as 3 still pass.
		if ((s.kvmRights & 4) == 0){
			if (1 == state){
				return;
			}
		}
		
		if ((s.kvmRights & 8) == 0){
			if (2 == state){
				return;
			}
		}
		
		// Bytes 9 to 15 stay zero.
		byte[] mouse = new byte[16];
		// The parameter shadows the field, so ORing in screenLocation leaves the stored mode
		// unchanged.
		mouseMode = mouseMode | s.screenLocation;
		mouse[0] = (byte) mouseMode;
		mouse[1] = state;
		mouse[2] = (byte) (PosX & 0xFF);
		mouse[3] = (byte) ((PosX & 0xFF00) >> 8);
		mouse[4] = (byte) (PosY & 0xFF);
		mouse[5] = (byte) ((PosY & 0xFF00) >> 8);
		mouse[6] = (byte) (wheelRot & 0xFF);
		mouse[7] = (byte) ((wheelRot & 0xFF00) >> 8);
		
		//键盘模式标志
		if(s.keyboardMode == 1){
			// keyboardMode 1 sends 0 here; every other value sends 1.
			mouse[8] = 0;
		}else{
			mouse[8] = (1);
		}
		
		//释放已按下超过2秒的修饰键
		ActionCppKeyboard kba = (ActionCppKeyboard)this.ioc.getSingleBean("ActionCppKeyboard");
		TcpSender tcpSend = (TcpSender)this.ioc.getSingleBean("TcpSender");
		// Only one modifier group is examined per call: Alt only when no Ctrl bit is set, and
		// Shift only when neither Ctrl nor Alt is. The left and right bits of a group are cleared
		// together, and only once both of their press times are over 2000 ms old; the updated key
		// list is then sent before the mouse report.
		if(kba.inKey[1] != 0 && tcpSend != null){
			//CTRL
			if(! ((kba.inKey[1]&0x1) == 0) || ! ((kba.inKey[1]&0x10) == 0)){
				// Press times at indices 0 and 4 go with the two Ctrl bits; the masks 0xEE, 0xDD
				// and 0xBB clear bits 0x11, 0x22 and 0x44.
				if(((System.currentTimeMillis() - kba.specialKeyPressTimeMs[0])>2000l) && ((System.currentTimeMillis() - kba.specialKeyPressTimeMs[4])>2000l)){
					//左右ctrl按下时间均超过2秒
					//去除键值码的左右ctrl
					kba.inKey[1] = (byte) (kba.inKey[1]&0xEE);
					//发送按键列表到服务器，激活按键事件
					tcpSend.mouseValueTcpSend(s.hidEvpType, kba.inKey);
				}
			}else{
				//alt
				if(! ((kba.inKey[1]&0x2) == 0) || ! ((kba.inKey[1]&0x20) == 0)){
					if((System.currentTimeMillis() - kba.specialKeyPressTimeMs[1])>2000l && (System.currentTimeMillis() - kba.specialKeyPressTimeMs[5])>2000l){
						kba.inKey[1] = (byte) (kba.inKey[1]&0xDD);
						tcpSend.mouseValueTcpSend(s.hidEvpType, kba.inKey);
					}
				}else{
					//shift
					if((!((kba.inKey[1]&0x4) == 0) || !((kba.inKey[1]&0x40) == 0))){
						if((System.currentTimeMillis() - kba.specialKeyPressTimeMs[2])>2000l && (System.currentTimeMillis() - kba.specialKeyPressTimeMs[6])>2000l){
							kba.inKey[1] = (byte) (kba.inKey[1]&0xBB);
							tcpSend.mouseValueTcpSend(s.hidEvpType, kba.inKey);
						}
					}
				}
			}
		}
		
		// The mouse report goes out after any modifier release sent above.
		if(tcpSend != null){
			tcpSend.mouseValueTcpSend(s.hidEvpType, mouse);
		}
		mouse = null;
	}

	public Point getLastPoint() {
		return lastPoint;
	}

	/**
	 * Setting null makes the next native event only record a baseline.
	 */
	public void setLastPoint(Point lastPoint) {
		this.lastPoint = lastPoint;
	}
}
