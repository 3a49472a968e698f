/*
 * Sends mouse input from the video view to ActionCppAndJavaMouse in single-mouse relative mode,
 * using a global AWT event listener in place of native hooks. loadNativeLib creates the Robot, and
 * startNativeSystemEnvironment registers the listener. Each press, release or move over the video
 * panel then becomes a CppMouseEvent with screen coordinates. After a move, recenter puts the
 * pointer back in the middle of the viewport once it leaves the central half, so relative motion
 * can go on in any direction.
 */
package com.x.kvm.cl.nativesys;

import com.x.base.ioc.AnnoBeanAttachToIoc;
import com.x.base.ioc.AnnoIocBean;
import com.x.base.ioc.Ioc;
import com.x.base.log.Log;
import com.x.kvm.cl.action.ActionCppAndJavaMouse;
import com.x.kvm.cl.model.ClSession;
import com.x.kvm.cl.nativesys.mouse.CppMouseEvent;

import java.awt.AWTEvent;
import java.awt.AWTException;
import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.MouseEvent;

import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

/**
 * 系统鼠标环境：单鼠标相对模式下，把指针在屏幕上的移动和按键交给ActionCppAndJavaMouse，
 * 指针接近视频区边缘时用Robot移回中心。没有本地库，用AWT事件实现。
 */
@AnnoIocBean(beanName = "NativeSystemMouseEnvironment")
@AnnoBeanAttachToIoc
public class NativeSystemMouseEnvironment implements AWTEventListener {

    private Ioc ioc = null;
    /**
     * Stays null if loadNativeLib was not called or failed; recenter then does nothing, while
     * events are still forwarded.
     */
    private Robot robot = null;
    private boolean started = false;

    public void loadNativeLib() {
        try {
            robot = new Robot();
        } catch (AWTException ex) {
            Log.jcLog.error(ex);
        } catch (SecurityException ex) {
            Log.jcLog.error(ex);
        }
    }

    /**
     * The started flag keeps a second call from registering the listener twice, which would
     * deliver each event twice.
     */
    public synchronized void startNativeSystemEnvironment() {
        if (!started) {
            Toolkit.getDefaultToolkit().addAWTEventListener(this, AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK);
            started = true;
        }
    }

    public synchronized void shutdownNativeSystemEnvironment() {
        Toolkit.getDefaultToolkit().removeAWTEventListener(this);
        started = false;
    }

    @Override
    public void eventDispatched(AWTEvent event) {
        ClSession s = (ClSession) ioc.getSingleBean("ClSession");
        // Checked on every event, so switching the session to another mouse mode takes effect at
        // once without removing the listener.
        if (!(event instanceof MouseEvent) || !s.isSingleMouse() || !s.isRelativeMouse()) {
            return;
        }
        MouseEvent e = (MouseEvent) event;
        Component video = (Component) ioc.getSingleBean("UiClVideoPanel");
        // The listener receives mouse events from every window of the application, so only those
        // over the video panel or a component inside it are passed on.
        if (e.getComponent() != video && !SwingUtilities.isDescendingFrom(e.getComponent(), video)) {
            return;
        }
        ActionCppAndJavaMouse mouse = (ActionCppAndJavaMouse) ioc.getSingleBean("ActionCppAndJavaMouse");
        // BUTTON1 maps to BUTTON_LEFT (2) and BUTTON3 to BUTTON_RIGHT (4); any other button, such
        // as the middle one, becomes 0.
        int button = e.getButton() == MouseEvent.BUTTON1 ? CppMouseEvent.BUTTON_LEFT
                : e.getButton() == MouseEvent.BUTTON3 ? CppMouseEvent.BUTTON_RIGHT : 0;
        switch (e.getID()) {
        case MouseEvent.MOUSE_PRESSED:
            mouse.mousePressed(new CppMouseEvent(this, e.getXOnScreen(), e.getYOnScreen(), button));
            break;
        case MouseEvent.MOUSE_RELEASED:
            mouse.mouseReleased(new CppMouseEvent(this, e.getXOnScreen(), e.getYOnScreen(), button));
            break;
        case MouseEvent.MOUSE_MOVED:
        case MouseEvent.MOUSE_DRAGGED:
            mouse.mouseMoved(new CppMouseEvent(this, e.getXOnScreen(), e.getYOnScreen(), 0));
            recenter(mouse, e);
            break;
        default:
        }
    }

    /**
     * 指针离开可见视频区的中间部分时移回中心，并通知新的基准点
     */
    private void recenter(ActionCppAndJavaMouse mouse, MouseEvent e) {
        JScrollPane scroll = (JScrollPane) ioc.getSingleBean("UiClVideoScrollPanel");
        if (null == robot || !scroll.isShowing()) {
            return;
        }
        // Example: a viewport at screen (100, 50) of 800 by 600 gives the inner rectangle (300,
        // 200, 400, 300); a pointer at x 710 is outside it, so it goes to the centre (500, 350).
        Point origin = scroll.getViewport().getLocationOnScreen();
        Rectangle view = new Rectangle(origin, scroll.getViewport().getExtentSize());
        Rectangle inner = new Rectangle(view.x + view.width / 4, view.y + view.height / 4, view.width / 2, view.height / 2);
        if (!inner.contains(e.getXOnScreen(), e.getYOnScreen())) {
            int cx = (int) view.getCenterX();
            int cy = (int) view.getCenterY();
            // The reset is sent before the Robot moves the pointer, so the base point already
            // equals the centre when the pointer lands there.
            mouse.mouseMoved(new CppMouseEvent(this, cx, cy, CppMouseEvent.RESET_POSITION));
            robot.mouseMove(cx, cy);
        }
    }
}
