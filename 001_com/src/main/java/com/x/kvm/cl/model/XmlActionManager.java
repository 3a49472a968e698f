/*
 * Attaches or detaches event listeners on view components by the actionMethod name taken from the
 * view XML. The name is resolved by reflection to a private method of this class that takes one
 * Object. When disposing, an "addXxx" name is rewritten to "removeXxx", so each add handler must
 * have a remove handler that undoes the same registrations. The listeners are singleton beans
 * fetched from the container on every call. Because of that, a remove call gets the same instance
 * that the matching add registered, and the removal takes effect.
 */
package com.x.kvm.cl.model;

import com.x.base.ioc.AnnoBeanAttachToIoc;
import com.x.base.ioc.AnnoIocBean;
import com.x.base.ioc.Ioc;
import com.x.base.log.Log;
import com.x.kvm.cl.action.svs.MacrosManager;

import java.awt.Component;
import java.awt.event.ActionListener;
import java.awt.event.ComponentListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelListener;
import java.awt.event.WindowFocusListener;
import java.awt.event.WindowListener;
import java.awt.event.WindowStateListener;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JMenu;

/**
 * 按XML的actionMethod给组件添加或移除监听器。处理方法是本类的私有方法(Object target)，
 * 按名字查找；每个"addXxx"都有一个"removeXxx"，视图销毁时调用。
 */
@AnnoIocBean(beanName = "XmlActionManager")
@AnnoBeanAttachToIoc
public class XmlActionManager {

    /**
     * Not assigned in this class. Every handler reaches the listener beans through it via bean().
     */
    private Ioc ioc = null;

    /**
     * @param isDispose    true 移除监听器
     * @param target       组件对象
     * @param actionMethod XML中的actionMethod
     */
    public void doWithXmlAction(boolean isDispose, Object target, String actionMethod) {
        // Surrounding whitespace from the XML attribute is dropped before the name is used.
        String methodName = actionMethod.trim();
        if (isDispose) {
            // Dispose accepts only add names. For example, " addActionViewMenuItem " becomes
            // "removeActionViewMenuItem". Any other name is logged and nothing is removed.
            if (!methodName.startsWith("add")) {
                Log.jcLog.error("必须以add开头--->methodName:" + methodName);
                return;
            }
            methodName = "remove" + methodName.substring(3);
        }
        try {
            // getDeclaredMethod finds only methods declared in this class, with exactly one Object
            // parameter. An unknown name ends in NoSuchMethodException and is logged.
            Method m = this.getClass().getDeclaredMethod(methodName, Object.class);
            // Needed because the handlers are private.
            m.setAccessible(true);
            m.invoke(this, target);
        } catch (NoSuchMethodException ex) {
            Log.jcLog.error(ex);
        } catch (IllegalAccessException ex) {
            Log.jcLog.error(ex);
        } catch (InvocationTargetException ex) {
            // A handler's own exception, such as a ClassCastException from a target of the wrong
            // component type, arrives wrapped here and is only logged.
            Log.jcLog.error(ex);
        }
    }

    private Object bean(String name) {
        return ioc.getSingleBean(name);
    }

    private void addActionViewMenuItem(Object target) {
        ((AbstractButton) target).addActionListener((ActionListener) bean("ActionViewMenuItem"));
    }

    private void removeActionViewMenuItem(Object target) {
        ((AbstractButton) target).removeActionListener((ActionListener) bean("ActionViewMenuItem"));
    }

    private void addActionViewShortcutIconMenuItem(Object target) {
        // The same bean is registered both as the button's ActionListener and as a MouseListener
        // on the component, so it must implement both.
        addActionViewMenuItem(target);
        ((Component) target).addMouseListener((MouseListener) bean("ActionViewMenuItem"));
    }

    private void removeActionViewShortcutIconMenuItem(Object target) {
        removeActionViewMenuItem(target);
        ((Component) target).removeMouseListener((MouseListener) bean("ActionViewMenuItem"));
    }

    private void addActionViewMainFrame(Object target) {
        JFrame f = (JFrame) target;
        // One bean serves as all four window and component listeners of the main frame. The remove
        // method below detaches the same four.
        Object act = bean("ActionViewMainFrame");
        f.addWindowListener((WindowListener) act);
        f.addWindowFocusListener((WindowFocusListener) act);
        f.addWindowStateListener((WindowStateListener) act);
        f.addComponentListener((ComponentListener) act);
    }

    private void removeActionViewMainFrame(Object target) {
        JFrame f = (JFrame) target;
        Object act = bean("ActionViewMainFrame");
        f.removeWindowListener((WindowListener) act);
        f.removeWindowFocusListener((WindowFocusListener) act);
        f.removeWindowStateListener((WindowStateListener) act);
        f.removeComponentListener((ComponentListener) act);
    }

    /**
     * The video panel gets two listener beans. The mouse bean handles press, motion and wheel. The
     * area-capture bean gets press and motion but not wheel.
     */
    private void addActionView2VideoPanel(Object target) {
        Component c = (Component) target;
        Object mouse = bean("ActionCppAndJavaMouse");
        c.addMouseListener((MouseListener) mouse);
        c.addMouseMotionListener((MouseMotionListener) mouse);
        c.addMouseWheelListener((MouseWheelListener) mouse);
        Object area = bean("ActionPrintTheAreaOfVideoImage");
        c.addMouseListener((MouseListener) area);
        c.addMouseMotionListener((MouseMotionListener) area);
    }

    private void removeActionView2VideoPanel(Object target) {
        Component c = (Component) target;
        Object mouse = bean("ActionCppAndJavaMouse");
        c.removeMouseListener((MouseListener) mouse);
        c.removeMouseMotionListener((MouseMotionListener) mouse);
        c.removeMouseWheelListener((MouseWheelListener) mouse);
        Object area = bean("ActionPrintTheAreaOfVideoImage");
        c.removeMouseListener((MouseListener) area);
        c.removeMouseMotionListener((MouseMotionListener) area);
    }

    /** 视图1：菜单栏浮在视频上，鼠标移到顶部时显示 */
    private void addActionView1VideoPanel(Object target) {
        // View 1 is view 2's wiring plus the menubar bean as a motion listener. The remove method
        // mirrors this.
        addActionView2VideoPanel(target);
        ((Component) target).addMouseMotionListener((MouseMotionListener) bean("ActionViewMainMenubar"));
    }

    private void removeActionView1VideoPanel(Object target) {
        removeActionView2VideoPanel(target);
        ((Component) target).removeMouseMotionListener((MouseMotionListener) bean("ActionViewMainMenubar"));
    }

    private void addActionLookAndFeelMenuItems(Object target) {
        // Only the menu's direct AbstractButton children get the listener. Items inside a nested
        // submenu are not reached, and items added after this call get none.
        for (Component c : ((JMenu) target).getMenuComponents()) {
            if (c instanceof AbstractButton) {
                ((AbstractButton) c).addActionListener((ActionListener) bean("ActionLookAndFellMenuItem"));
            }
        }
    }

    private void removeActionLookAndFeelMenuItems(Object target) {
        for (Component c : ((JMenu) target).getMenuComponents()) {
            if (c instanceof AbstractButton) {
                ((AbstractButton) c).removeActionListener((ActionListener) bean("ActionLookAndFellMenuItem"));
            }
        }
    }

    /**
     * The target here is the MacrosManager itself, not a Swing component. It registers its own
     * menu-item listeners.
     */
    private void addActionUserDefinedMacroMenuItems(Object target) {
        ((MacrosManager) target).addActionMacroMenuItem();
    }

    private void removeActionUserDefinedMacroMenuItems(Object target) {
        ((MacrosManager) target).removeActionMacroMenuItem();
    }
}
