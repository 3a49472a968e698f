/*
 * Forwards key events of the main frame to the remote target. Installed as a global AWT
 * KeyEventDispatcher, it filters events by window and focus, translates Java key codes into
 * Windows virtual key codes, and passes them to the ActionCppKeyboard bean. Down or up state per
 * HID code is recorded in the session's cppKeyStateMap, both for typed keys and for keys sent by
 * macros. That record lets a release that arrives after focus is lost still reach the target. Lock
 * key LEDs are read from and set through the AWT Toolkit. Where the platform cannot do this, the
 * state is kept in a local map instead, and it toggles on each press of that lock key.
 */
package com.x.kvm.cl.nativesys;

import com.x.base.ioc.AnnoBeanAttachToIoc;
import com.x.base.ioc.AnnoIocBean;
import com.x.base.ioc.Ioc;
import com.x.base.log.Log;
import com.x.kvm.cl.action.ActionCppKeyboard;
import com.x.kvm.cl.model.ClSession;
import com.x.kvm.cl.nativesys.keyboard.CppKeyEvent;
import com.x.kvm.cl.nativesys.keyboard.KeyboardStates;

import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JMenu;
import javax.swing.SwingUtilities;

/**
 * 系统键盘环境：接收主窗口的按键，翻译为Windows虚拟键码后交给ActionCppKeyboard。
 * 没有本地库，用AWT的KeyEventDispatcher实现；只在主窗口获得焦点时转发。
 */
@AnnoIocBean(beanName = "NativeSystemKeyEnvironment")
@AnnoBeanAttachToIoc
public class NativeSystemKeyEnvironment implements KeyEventDispatcher {

    /**
     * Not assigned in this class. dispatchKeyEvent and the helper methods fetch the frame,
     * keyboard and session beans through it.
     */
    private Ioc ioc = null;

    /** 主窗口是否获得焦点，只有获得焦点时才转发按键 */
    public volatile boolean isMainFrameGainedFocus = false;

    /** 菜单栏左右边界的菜单，由视图解析设置 */
    public JMenu borderBoundsLeft = null;
    /**
     * Not read in this class.
     */
    public JMenu borderBoundsRight = null;

    /**
     * Updated on every non-typed event, even ones later ignored, so isCtrlPressed and isAltPressed
     * follow the local keyboard, not the target.
     */
    private volatile boolean ctrlPressed = false;
    private volatile boolean altPressed = false;
    private volatile boolean winPressed = false;
    /**
     * Guarded by the synchronized start and shutdown methods, so the dispatcher is registered at
     * most once.
     */
    private boolean started = false;
    /** 系统不能设置的锁定键：保存设置的状态，读取时返回它 */
    private final Map<Integer, Boolean> keptLockStates = new HashMap<Integer, Boolean>();

    /** Java键码与Windows虚拟键码不同的部分 */
    private static final Map<Integer, Integer> javaToWindows = new HashMap<Integer, Integer>();

    static {
        // Only codes where Java and Windows differ are listed. Any other code passes through
        // unchanged. For example, VK_COMMA becomes 188, while VK_A stays 65.
        int[][] pairs = { { KeyEvent.VK_COMMA, 188 }, { KeyEvent.VK_MINUS, 189 }, { KeyEvent.VK_PERIOD, 190 },
                { KeyEvent.VK_SLASH, 191 }, { KeyEvent.VK_SEMICOLON, 186 }, { KeyEvent.VK_EQUALS, 187 },
                { KeyEvent.VK_OPEN_BRACKET, 219 }, { KeyEvent.VK_BACK_SLASH, 220 }, { KeyEvent.VK_CLOSE_BRACKET, 221 },
                { KeyEvent.VK_BACK_QUOTE, 192 }, { KeyEvent.VK_QUOTE, 222 }, { KeyEvent.VK_DELETE, 46 },
                { KeyEvent.VK_INSERT, 45 }, { KeyEvent.VK_PRINTSCREEN, 44 }, { KeyEvent.VK_ENTER, 13 },
                { KeyEvent.VK_KP_UP, 38 }, { KeyEvent.VK_KP_DOWN, 40 }, { KeyEvent.VK_KP_LEFT, 37 },
                { KeyEvent.VK_KP_RIGHT, 39 }, { KeyEvent.VK_CONTEXT_MENU, 93 }, { KeyEvent.VK_ALT_GRAPH, 165 } };
        for (int[] p : pairs) {
            javaToWindows.put(p[0], p[1]);
        }
        // VK_F13 to VK_F24 are consecutive Java constants. This maps the 12 keys onto 124 to 135,
        // in order.
        for (int i = 0; i < 12; i++) {
            javaToWindows.put(KeyEvent.VK_F13 + i, 124 + i);
        }
    }

    /**
     * 没有需要加载的本地库：键盘由AWT事件提供
     */
    public void loadNativeLib() {
        Log.jcLog.info("keyboard environment: AWT key events of the main window");
    }

    public synchronized void startNativeSystemEnvironment() {
        // Repeated calls do nothing, because registering twice would deliver each event twice.
        if (!started) {
            KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(this);
            started = true;
        }
    }

    public synchronized void shutdownNativeSystemEnvironment() {
        // Removes the dispatcher and allows a later start to register it again.
        KeyboardFocusManager.getCurrentKeyboardFocusManager().removeKeyEventDispatcher(this);
        started = false;
    }

    /**
     * @return Java键码对应的Windows虚拟键码，无法发送的键返回-1
     */
    public static int toWindowsVirtualKey(KeyEvent e) {
        int code = e.getKeyCode();
        // Shift, Ctrl, Alt and Windows keys have separate left and right codes. Only
        // KEY_LOCATION_RIGHT selects the right code; any other location gives the left one.
        boolean right = e.getKeyLocation() == KeyEvent.KEY_LOCATION_RIGHT;
        switch (code) {
        case KeyEvent.VK_SHIFT:
            return right ? 161 : 160;
        case KeyEvent.VK_CONTROL:
            return right ? 163 : 162;
        case KeyEvent.VK_ALT:
            return right ? 165 : 164;
        case KeyEvent.VK_WINDOWS:
        case KeyEvent.VK_META:
            return right ? 92 : 91;
        default:
            Integer w = javaToWindows.get(code);
            int vk = null == w ? code : w;
            // Codes outside 1 to 229 after mapping cannot be sent and give -1. For example, an
            // unmapped Java code of 0 gives -1.
            return vk > 0 && vk < 230 ? vk : -1;
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent e) {
        int id = e.getID();
        boolean down = id == KeyEvent.KEY_PRESSED;
        // KEY_TYPED events carry no key code, so they are not used for modifier tracking.
        if (id != KeyEvent.KEY_TYPED) {
            if (e.getKeyCode() == KeyEvent.VK_CONTROL) {
                ctrlPressed = down;
            } else if (e.getKeyCode() == KeyEvent.VK_ALT) {
                altPressed = down;
            } else if (e.getKeyCode() == KeyEvent.VK_WINDOWS || e.getKeyCode() == KeyEvent.VK_META) {
                winPressed = down;
            }
            // A Ctrl or Alt release that reached no window of ours (one that came while the frame
            // was rebuilt) left its flag set: this event's own modifiers say whether it is held.
            ctrlPressed = ctrlPressed && e.isControlDown();
            altPressed = altPressed && e.isAltDown();
        }
        // Events for any component outside the main frame return false, so other windows such as
        // dialogs receive their keys normally.
        Window w = SwingUtilities.getWindowAncestor(e.getComponent());
        if (!(e.getComponent() instanceof Window && ioc.getSingleBean("UiClMainFrame") == e.getComponent())
                && w != ioc.getSingleBean("UiClMainFrame")) {
            return false;
        }
        // Releases of keys held at the target still go there, so none stays held.
        if (!isMainFrameGainedFocus && !(id == KeyEvent.KEY_RELEASED && isHeldAtTarget(e))) {
            return false;
        }
        // Typed characters are consumed, so the frame's own components do not also act on them.
        // The target gets keys from the pressed and released events only.
        if (id == KeyEvent.KEY_TYPED) {
            return true;
        }
        int vk = toWindowsVirtualKey(e);
        // A key that cannot be sent is still consumed, so it does not reach local components
        // either.
        if (vk < 0) {
            return true;
        }
        // winPressed comes from this class's own flag, set from VK_WINDOWS and VK_META events.
        CppKeyEvent ck = new CppKeyEvent(this, vk, e.isAltDown(), e.isControlDown(), e.isShiftDown(), winPressed);
        // A lock key toggles the state kept for it, as a keyboard toggles its own.
        if (down && keptLockStates.containsKey(e.getKeyCode())) {
            keptLockStates.put(e.getKeyCode(), !keptLockStates.get(e.getKeyCode()));
        }
        ActionCppKeyboard kb = (ActionCppKeyboard) ioc.getSingleBean("ActionCppKeyboard");
        if (down) {
            // A Ctrl or Alt that the target still holds while this press says it is up is
            // released there first.
            releaseIfUp(kb, e.isControlDown(), 162, ActionCppKeyboard.MaskLeftCtrlD);
            releaseIfUp(kb, e.isControlDown(), 163, ActionCppKeyboard.MaskRightCtrlD);
            // AltGraph is treated as Alt here, because toWindowsVirtualKey may produce the right
            // Alt code for it.
            releaseIfUp(kb, e.isAltDown() || e.isAltGraphDown(), 164, ActionCppKeyboard.MaskLeftAltD);
            releaseIfUp(kb, e.isAltDown() || e.isAltGraphDown(), 165, ActionCppKeyboard.MaskRightAltD);
        }
        // The state map is updated before the key goes to the target, so isHeldAtTarget reflects
        // this event by the time its release arrives.
        track(kb, vk, down);
        if (down) {
            kb.sysKeyPressed(ck);
        } else {
            kb.sysKeyReleased(ck);
        }
        return true;
    }

    /**
     * 记录按键是否按下，以HID码为键
     */
    private void track(ActionCppKeyboard kb, int vk, boolean down) {
        // Only codes inside kb.key_code are recorded. The key stored in the session is the HID
        // code from that table, cast to a byte.
        if (isMapped(kb, vk)) {
            ClSession s = (ClSession) ioc.getSingleBean("ClSession");
            s.cppKeyStateMap.put((byte) kb.key_code[vk], down);
        }
    }

    private static boolean isMapped(ActionCppKeyboard kb, int vk) {
        // Also false while key_code is null, so nothing is recorded before the keyboard table
        // exists.
        return vk >= 0 && null != kb.key_code && vk < kb.key_code.length;
    }

    private boolean isHeldAtTarget(KeyEvent e) {
        ActionCppKeyboard kb = (ActionCppKeyboard) ioc.getSingleBean("ActionCppKeyboard");
        ClSession s = (ClSession) ioc.getSingleBean("ClSession");
        int vk = toWindowsVirtualKey(e);
        // A key counts as held only if its HID code was last recorded as down. An unmapped key, or
        // one never recorded, counts as not held.
        return isMapped(kb, vk) && Boolean.TRUE.equals(s.cppKeyStateMap.get((byte) kb.key_code[vk]));
    }

    /**
     * 本机已抬起、目标上仍按着的修饰键，在目标上抬起
     */
    private void releaseIfUp(ActionCppKeyboard kb, boolean down, int virtualKeyCode, int mask) {
        // inKey[1] holds the modifier bits the keyboard bean has sent as down. A release is sent
        // only when the local event says up and that bit is still set.
        if (!down && 0 != (kb.inKey[1] & mask)) {
            sendInputUp(virtualKeyCode);
        }
    }

    public boolean isCtrlPressed() {
        return ctrlPressed;
    }

    public boolean isAltPressed() {
        return altPressed;
    }

    /** 宏：发送一个按键按下 */
    public void sendInputDown(int virtualKeyCode) {
        // Macro keys are tracked like typed keys, so a key a macro leaves down can still be
        // released through the focus-loss path. All modifier flags are sent as false.
        ActionCppKeyboard kb = (ActionCppKeyboard) ioc.getSingleBean("ActionCppKeyboard");
        track(kb, virtualKeyCode, true);
        kb.keyPressed_cpp(virtualKeyCode, false, false, false, false);
    }

    /** 宏：发送一个按键抬起 */
    public void sendInputUp(int virtualKeyCode) {
        ActionCppKeyboard kb = (ActionCppKeyboard) ioc.getSingleBean("ActionCppKeyboard");
        track(kb, virtualKeyCode, false);
        kb.keyReleased_cpp(virtualKeyCode, false, false, false, false);
    }

    /**
     * @return 本机锁定键的LED字节，格式同 {@link KeyboardStates#updateStates(byte)}
     */
    public byte getKeyboardLedState() {
        byte led = 0;
        // Each lock key that reports on sets its LED bit. A key whose state cannot be read counts
        // as off.
        if (lockState(KeyEvent.VK_NUM_LOCK)) {
            led |= KeyboardStates.LED_NUM_LOCK;
        }
        if (lockState(KeyEvent.VK_CAPS_LOCK)) {
            led |= KeyboardStates.LED_CAPS_LOCK;
        }
        if (lockState(KeyEvent.VK_SCROLL_LOCK)) {
            led |= KeyboardStates.LED_SCROLL_LOCK;
        }
        return led;
    }

    public KeyboardStates getKeyboardStates() {
        // A new KeyboardStates is built from the LED byte, so it reflects the state at the time of
        // this call.
        KeyboardStates ks = new KeyboardStates();
        ks.updateStates(getKeyboardLedState());
        return ks;
    }

    /**
     * 设置本机锁定键，系统不支持时记录日志并保存设置的状态
     */
    public void setKeyboardStates(KeyboardStates ks) {
        setLockState(KeyEvent.VK_NUM_LOCK, ks.isNumLockOn);
        setLockState(KeyEvent.VK_CAPS_LOCK, ks.isCapsLockOn);
        setLockState(KeyEvent.VK_SCROLL_LOCK, ks.isScrollLockOn);
    }

    private boolean lockState(int key) {
        // Once a key's state has been kept locally, that value is always returned, and the Toolkit
        // is not asked again.
        Boolean kept = keptLockStates.get(key);
        if (null != kept) {
            return kept;
        }
        try {
            return Toolkit.getDefaultToolkit().getLockingKeyState(key);
        } catch (UnsupportedOperationException ex) {
            return false;
        }
    }

    private void setLockState(int key, boolean on) {
        try {
            // If the platform refuses, the wanted state is stored. From then on, lockState returns
            // it and each press of that key toggles it in dispatchKeyEvent.
            Toolkit.getDefaultToolkit().setLockingKeyState(key, on);
        } catch (UnsupportedOperationException ex) {
            Log.jcLog.debug("locking key " + key + " can not be set here");
            keptLockStates.put(key, on);
        }
    }
}
