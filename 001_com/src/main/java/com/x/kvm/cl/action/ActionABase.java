/*
 * Adapter base for actions: it gives an empty body to every method of the AWT listener interfaces
 * it implements, so a subclass can be registered as any of these listeners and override only the
 * events it cares about. It also carries empty hooks for key and mouse events coming from the
 * native side. Those hooks belong to no AWT interface, so AWT never calls them; only code that
 * dispatches native events reaches them.
 */
package com.x.kvm.cl.action;

import com.x.kvm.cl.nativesys.mouse.CppMouseEvent;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;
import java.awt.event.WindowListener;
import java.awt.event.WindowStateListener;
import java.util.EventObject;

/**
 * 所有Action的基类：每个监听方法都是空实现，子类只覆盖需要的方法
 */
public abstract class ActionABase implements ActionListener, MouseListener, MouseMotionListener, MouseWheelListener,
        WindowListener, WindowFocusListener, WindowStateListener, ComponentListener {

    /**
     * A subclass registered with only one add...Listener call gets only that listener's events,
     * even though it implements all of them.
     */
    public void actionPerformed(ActionEvent e) {
    }

    public void mouseClicked(MouseEvent e) {
    }

    public void mousePressed(MouseEvent e) {
    }

    public void mouseReleased(MouseEvent e) {
    }

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
    }

    public void mouseDragged(MouseEvent e) {
    }

    public void mouseMoved(MouseEvent e) {
    }

    public void mouseWheelMoved(MouseWheelEvent e) {
    }

    public void windowOpened(WindowEvent e) {
    }

    public void windowClosing(WindowEvent e) {
    }

    public void windowClosed(WindowEvent e) {
    }

    public void windowIconified(WindowEvent e) {
    }

    public void windowDeiconified(WindowEvent e) {
    }

    public void windowActivated(WindowEvent e) {
    }

    public void windowDeactivated(WindowEvent e) {
    }

    public void windowGainedFocus(WindowEvent e) {
    }

    public void windowLostFocus(WindowEvent e) {
    }

    public void windowStateChanged(WindowEvent e) {
    }

    public void componentResized(ComponentEvent e) {
    }

    public void componentMoved(ComponentEvent e) {
    }

    public void componentShown(ComponentEvent e) {
    }

    public void componentHidden(ComponentEvent e) {
    }

    /** 系统键盘按下（nativesys传来的CppKeyEvent） */
    public void sysKeyPressed(EventObject event) {
    }

    /** 系统键盘抬起（nativesys传来的CppKeyEvent） */
    public void sysKeyReleased(EventObject event) {
    }

    /**
     * Overloads mousePressed(MouseEvent) by argument type; which one runs is chosen at compile
     * time, and overriding one in a subclass does not override the other.
     */
    public void mousePressed(CppMouseEvent event) {
    }

    public void mouseReleased(CppMouseEvent event) {
    }

    public void mouseMoved(CppMouseEvent event) {
    }
}
