/*
 * Turns native keyboard hook events into a 9-byte report sent through TcpSender, and runs
 * client-side hot keys when keys are released. Each press or release rewrites the shared inKey
 * buffer. Byte 0 is set to 0x03, byte 1 holds one bit for each left or right Ctrl, Shift, Alt or
 * Gui key, byte 2 follows the session's keyboardMode, and bytes 3 to 8 hold up to six key codes
 * translated through key_code. initKeyCode_cpp must fill key_code before the first non-modifier
 * event, because both press and release index it. Ctrl+Alt hot keys can queue macros on
 * TimedTaskDealWithThread, which replays them through NativeSystemKeyEnvironment once both keys
 * are up.
 */
package com.x.kvm.cl.action;

import com.x.app.AppConfig;
import com.x.base.ioc.AnnoBeanAttachToIoc;
import com.x.base.ioc.AnnoIocBean;
import com.x.base.ioc.Ioc;
import com.x.base.log.Log;
import com.x.kvm.cl.action.svs.MacrosManager;
import com.x.kvm.cl.model.ClSession;
import com.x.kvm.cl.model.MacroEntry;
import com.x.kvm.cl.model.XmlClViewBeanObjectAttach;
import com.x.kvm.cl.model.XmlViewHelper;
import com.x.kvm.cl.nativesys.NativeSystemKeyEnvironment;
import com.x.kvm.cl.nativesys.keyboard.CppKeyEvent;
import com.x.kvm.cl.net.TcpSender;
import com.x.kvm.cl.thread.Task;
import com.x.kvm.cl.thread.TimedTaskDealWithThread;
import com.x.kvm.cl.ui.component.UiClSingleMouseMenuItem;

import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;
import java.util.Map;

/**
 * Handles key events delivered by the native (CPP) keyboard hook: runs hot keys and macros,
 * and forwards the keyboard state to the target as a 9 byte key report.
 */

@AnnoIocBean(beanName = "ActionCppKeyboard")
@AnnoBeanAttachToIoc
public class ActionCppKeyboard extends ActionABase {

    /**
     * Never assigned in this class, yet every handler reads beans through it, so it has to be set
     * before any key event arrives.
     */
    private Ioc ioc = null;

    /**
     * Empties the report: keyCount and all nine bytes go to zero, including the modifier bits and
     * the mode byte, while specialKeyPressTimeMs and firstPress keep their values.
     */
    public void reInitKeyboard() {
        Log.jcLog.info(">>>>>>>reInitKeyboard !!!");
        keyCount = 0;
        for (int i = 0; i < inKey.length; i++) {
            inKey[i] = 0x00;
        }
    }

    /***************************** begin KeyBoard ********************/

    public static final int InKeyArraySize = 9;
    /**
     * Buffer shared by press and release: [0] report type, [1] modifier bits, [2] mode, [3..8]
     * held keys packed from slot 3 with no gaps. modifyKey may swap in a new array, so code
     * elsewhere must read the field again rather than keep an old reference.
     */
    public byte[] inKey = new byte[InKeyArraySize];
    /**
     * Number of filled key slots, so the next free slot is keyCount + 3; the press and release
     * paths keep it between 0 and InkeyCount.
     */
    protected int keyCount = 0;
    /**
     * Translation table indexed by the incoming virtual key code; it stays null until
     * initKeyCode_cpp allocates 230 entries, so codes must be below 230.
     */
    public int[] key_code = null;

    // modifier key hold timeout
    public static final long KeyPressTimeOutMs = 2000;
    /**
     * Last time each modifier was seen held, indexed by the Index_SpecialKey_* constants;
     * modifyKey clears a modifier bit once its stamp is more than KeyPressTimeOutMs old.
     */
    public long[] specialKeyPressTimeMs = new long[SpecialKeyCount];
    // total special key number

    public static final int SpecialKeyCount = 8;
    /**
     * Each index n pairs with the keydown mask equal to 1 << n, e.g. Left_Alt 2 with MaskLeftAltD
     * 4 and Right_Gui 7 with MaskRightGuiD 128.
     */
    public static final int Index_SpecialKey_Right_Gui = 7;
    public static final int Index_SpecialKey_Right_Alt = 6;
    public static final int Index_SpecialKey_Right_Shift = 5;
    public static final int Index_SpecialKey_Right_Ctrl = 4;
    public static final int Index_SpecialKey_Left_Gui = 3;
    public static final int Index_SpecialKey_Left_Alt = 2;
    public static final int Index_SpecialKey_Left_Shift = 1;
    public static final int Index_SpecialKey_Left_Ctrl = 0;

    // key modifier value for keydown:
    public static final int MaskLeftShiftD = 2;
    public static final int MaskRightShiftD = 32;
    public static final int MaskLeftCtrlD = 1;
    public static final int MaskRightCtrlD = 16;
    public static final int MaskLeftAltD = 4;
    public static final int MaskRightAltD = 64;
    public static final int MaskLeftGuiD = 8;
    public static final int MaskRightGuiD = 128;
    // key modifier value for keyup:
    public static final int MaskLeftShiftU = 253;
    /**
     * Each keyup mask is 255 minus its keydown mask, e.g. 253 = 255 - 2 for left Shift, so AND-ing
     * clears only that bit; results are cast back to byte.
     */
    public static final int MaskRightShiftU = 223;
    public static final int MaskLeftCtrlU = 254;
    public static final int MaskRightCtrlU = 239;
    public static final int MaskLeftAltU = 251;
    public static final int MaskRightAltU = 191;
    public static final int MaskLeftGuiU = 247;
    public static final int MaskRightGuiU = 127;
    // total key input number(常规键的最大数量)
    public static final int InkeyCount = 6;

    /**
     * False only until the first keyPressed_cpp call, which then stamps every modifier with the
     * current time.
     */
    private boolean firstPress = false;

    @Override
    public void sysKeyPressed(EventObject event_cpp) {
        // The cast assumes the hook delivers only CppKeyEvent; any other event type throws
        // ClassCastException.
        CppKeyEvent ck = (CppKeyEvent) event_cpp;
        // In debug mode presses are dropped before inKey is touched, while releases still run hot
        // keys and lock-key checks in sysKeyReleased.
        if (AppConfig.isDebug) { return; }

        keyPressed_cpp(ck.virtualKeyCode, ck.altPressed, ck.ctrlPressed, ck.shiftPressed, ck.winPressed);

    }

    @Override
    public void sysKeyReleased(EventObject event_cpp) {
        CppKeyEvent ck = (CppKeyEvent) event_cpp;

        // Hot keys and lock-state checks run before the debug check below, so they keep working in
        // debug mode, and they fire once per release rather than on each press.
        doHotKeys(ck);
        doIfStatesKeys(ck);

        // Debug状态下禁止发送释放键
        if (AppConfig.isDebug) { return; }

        keyReleased_cpp(ck.virtualKeyCode, ck.altPressed, ck.ctrlPressed, ck.shiftPressed, ck.winPressed);

    }

    /**
     * Matches a released key against three kinds of hot key: the menubar key (view1 only, with no
     * modifier or extended flag), the Ctrl+Alt shortcuts for leaving full screen and single-mouse
     * mode, and Ctrl+Alt macro bindings. The Ctrl+Alt forms are compared as the string "17_18_"
     * plus the key code, e.g. Ctrl+Alt with code 70 gives "17_18_70".
     */
    private void doHotKeys(CppKeyEvent ck) {
        ClSession s = (ClSession) ioc.getSingleBean("ClSession");

        // The same code pressed together with any modifier does not move the menubar, and the bar
        // moves only when isHaveUp reports true.
        if (s.isView1()) {
            if (ck.virtualKeyCode == s.fireMenubarHotKey && (!ck.altPressed && !ck.ctrlPressed && !ck.extendedKey && !ck.shiftPressed && !ck.winPressed)) {
                ActionViewMainMenubar avmm = (ActionViewMainMenubar) ioc.getSingleBean("ActionViewMainMenubar");
                if (avmm.isHaveUp()) {
                    avmm.moving();
                }
            }

        }
        // ---end menubar hot key---
        // ---------------begin exit fullscreen hot key -----------------
        if (ck.ctrlPressed && ck.altPressed) {
            if (s.exitFullScreenHotKey.machineCanRead.equals("17_18_" + ck.virtualKeyCode)) {
                XmlClViewBeanObjectAttach xml = s.currentViewXml();
                Map<String, Object> atts = xml.getObjectAttachViaPrototypeName(s.getCurrentScale_prototypeName());
                // Full screen is left only when the current scale's command attribute is
                // ScaleFullScreen; other scales ignore the hot key.
                if (atts.get("command").equals("ScaleFullScreen")) {
                    XmlViewHelper vh = (XmlViewHelper) ioc.getSingleBean("XmlViewHelper");
                    vh.hotKeysExitFullScreen();
                }
            }
            if (s.exitSingleMouseHotKey.machineCanRead.equals("17_18_" + ck.virtualKeyCode)) {
                UiClSingleMouseMenuItem single = (UiClSingleMouseMenuItem) ioc.getSingleBean("UiClSingleMouseMenuItem");
                // Only a selected single-mouse item is clicked, so this hot key can turn the mode
                // off but never on.
                if (single.isSelected()) {
                    single.doClick();
                }
            }
        }
        if (ck.ctrlPressed && ck.altPressed) {

            MacrosManager mm = (MacrosManager) ioc.getSingleBean("MacrosManager");
            String hotKey = "17_18_" + ck.getVirtualKeyCode();
            // No list for this key string means no macro is bound, and nothing is queued.
            List<MacroEntry> mes = mm.hotKeysMacroEntriesMap.get(hotKey);
            Log.jcLog.debug("------------------------->>>>>>Fire  HotKey Macros !");

            if (null != mes) {
                TimedTaskDealWithThread tdt = (TimedTaskDealWithThread) ioc.getSingleBean("TimedTaskDealWithThread");
                // Each entry is copied without its macro id, so clearing the task's list after
                // replay leaves the manager's lists intact, and repeated hot keys queue
                // independent tasks.
                List<MacroEntry> mes_c = new ArrayList<MacroEntry>();
                for (MacroEntry me : mes) {
                    mes_c.add(me.copyExcludeMacroId());
                }
                tdt.addTask(new FireMacroHotKeyTask(mes_c));
            }
        }
    }

    /**
     * Replays its macros on the first run in which NativeSystemKeyEnvironment reports both Ctrl
     * and Alt up; otherwise the hot key's held Ctrl and Alt would still be down during the replay.
     */
    private class FireMacroHotKeyTask extends Task {
        // 宏任务间隔为500毫秒，直到CTRL和ALT都已释放
        private List<MacroEntry> mes = null;

        public FireMacroHotKeyTask(List<MacroEntry> mes) {
            super(500);
            this.mes = mes;
            Log.jcLog.debug("Creating FireMacroHotKeyTask .....");
        }

        @Override
        protected boolean isRepeatTask() {
            // Repeats while entries remain; doTask empties the list after replay, and that ends
            // the repetition.
            return !mes.isEmpty();
        }

        @Override
        protected void doTask() {
            NativeSystemKeyEnvironment env = (NativeSystemKeyEnvironment) ioc.getSingleBean("NativeSystemKeyEnvironment");
            if (!env.isCtrlPressed() && !env.isAltPressed()) {
                for (MacroEntry me : mes) {
                    doSendMacro(me);
                    Log.jcLog.debug("Do  FireMacroHotKeyTask--->." + me.toString());
                }
                // Clearing marks the replay as done so it cannot fire twice; while Ctrl or Alt is
                // still down the list stays full and the next run checks again.
                mes.clear();
            }
            Log.jcLog.debug("Do  FireMacroHotKeyTask .....");
        }

    }

    /**
     * Volatile so other threads see the change; true only while doSendMacro injects a sequence.
     */
    public volatile boolean isSendingMacro = false;

    /**
     * Parses the entry into down and up actions and injects them in order through the native key
     * environment; this method does not touch inKey.
     */
    public void doSendMacro(MacroEntry me) {
        NativeSystemKeyEnvironment keyEnv = (NativeSystemKeyEnvironment) ioc.getSingleBean("NativeSystemKeyEnvironment");
        MacroEntry.KeyActionEntry ks[] = me.parseMacroSequence();
        isSendingMacro = true;
        for (MacroEntry.KeyActionEntry k : ks) {
            if (k.isActionDownKey()) {
                keyEnv.sendInputDown(k.virtualCode);
            } else {
                keyEnv.sendInputUp(k.virtualCode);
            }
        }
        isSendingMacro = false;
    }

    /**
     * On release of Caps Lock, Scroll Lock or Num Lock while the main frame has focus, copies the
     * keyboard LED state into the session's target key states and refreshes the status message;
     * other keys, and releases without focus, change nothing.
     */
    private void doIfStatesKeys(CppKeyEvent ck) {
        NativeSystemKeyEnvironment keyEnv = (NativeSystemKeyEnvironment) ioc.getSingleBean("NativeSystemKeyEnvironment");
        if (!keyEnv.isMainFrameGainedFocus) {
            return;
        }
        XmlViewHelper vh = (XmlViewHelper) ioc.getSingleBean("XmlViewHelper");
        ClSession s = (ClSession) ioc.getSingleBean("ClSession");
        boolean is = false;

        switch (ck.virtualKeyCode) {
        case KeyEvent.VK_CAPS_LOCK:
            is = true;
            break;
        case KeyEvent.VK_SCROLL_LOCK:
            is = true;
            break;
        case KeyEvent.VK_NUM_LOCK:
            is = true;
            break;
        default:
            is = false;
        }

        if (is) {
            s.targetKeyStates.updateStates(keyEnv.getKeyboardLedState());
            vh.updateMessageOfKeyboardStates();
        }

    }

    /**
     * The macro dialog also offers SHIFT, CONTROL and MENU (16, 17, 18): they are sent as the left
     * keys (160, 162, 164). Other codes are returned as they are.
     */
    private static int leftModifierOf(int code) {
        return code >= 16 && code <= 18 ? 160 + (code - 16) * 2 : code;
    }

    /**
     * Builds and sends the report for a press. Modifier codes set their bit and stamp, and other
     * codes are translated through key_code and added to a free slot unless already held;
     * modifyKey then tidies the report before it is sent. With all six slots full, any
     * non-modifier press returns early, even a repeat of a held key, so nothing is sent and
     * lastOperateTime is not updated.
     */
    public void keyPressed_cpp(int code, boolean altPressed, boolean ctrlPressed, boolean shiftPressed, boolean winPressed) {
        // Runs once: every modifier stamp starts at the time of the first press.
        if (!firstPress) {
            for (int f = 0; f < specialKeyPressTimeMs.length; ++f) {
                specialKeyPressTimeMs[f] = System.currentTimeMillis();
                this.firstPress = true;
            }
        }

        inKey[0] = 0x03; // keyboard press
        ClSession s = (ClSession) ioc.getSingleBean("ClSession");

        inKey[2] = (byte) 0x00;
        // keyboardMode 2 sets byte 2 to 1; any other mode, 1 included, leaves it at 0.
        if (s.keyboardMode == 2) {
            inKey[2] = (byte) 0x01;
        } else if (s.keyboardMode == 1) {
            inKey[2] = (byte) 0x00;
        }
        // Code 524 (KeyEvent.VK_WINDOWS) is folded to index 0, whose key_code entry equals the one
        // initKeyCode_cpp gives 91 and 92; since 0 is not a modifier code, it fills a key slot
        // instead of setting a Gui bit.
        if (code == 524) {
            code = 0;
        }
        // Applied before the modifier checks so that 16, 17 and 18 reach the left-key branches
        // below.
        code = leftModifierOf(code);
        // native virtual key codes of the modifier keys
        if (code == 160) {
            specialKeyPressTimeMs[Index_SpecialKey_Left_Shift] = System.currentTimeMillis();
            inKey[1] = (byte) (inKey[1] | MaskLeftShiftD);
        } else if (code == 161) {
            specialKeyPressTimeMs[Index_SpecialKey_Right_Shift] = System.currentTimeMillis();
            inKey[1] = (byte) (inKey[1] | MaskRightShiftD);
        } else if (code == 162) {
            specialKeyPressTimeMs[Index_SpecialKey_Left_Ctrl] = System.currentTimeMillis();
            inKey[1] = (byte) (inKey[1] | MaskLeftCtrlD);
        } else if (code == 163) {
            specialKeyPressTimeMs[Index_SpecialKey_Right_Ctrl] = System.currentTimeMillis();
            inKey[1] = (byte) (inKey[1] | MaskRightCtrlD);
        } else if (code == 164) {
            specialKeyPressTimeMs[Index_SpecialKey_Left_Alt] = System.currentTimeMillis();
            inKey[1] = (byte) (inKey[1] | MaskLeftAltD);
        } else if (code == 165) {
            specialKeyPressTimeMs[Index_SpecialKey_Right_Alt] = System.currentTimeMillis();
            inKey[1] = (byte) (inKey[1] | MaskRightAltD);
        } else if (code == 91) {
            specialKeyPressTimeMs[Index_SpecialKey_Left_Gui] = System.currentTimeMillis();
            inKey[1] = (byte) (inKey[1] | MaskLeftGuiD);
        } else if (code == 92) {
            specialKeyPressTimeMs[Index_SpecialKey_Right_Gui] = System.currentTimeMillis();
            inKey[1] = (byte) (inKey[1] | MaskRightGuiD);
        } else {
            // check key array space
            if (keyCount >= InkeyCount) {
                return;
            }
            // find exist key
            int index = 0;
            // Scans only filled slots, 3 to keyCount + 2, and leaves index at keyCount + 3 when
            // the byte is absent. Example: with bytes 4 and 5 held (keyCount 2), a press
            // translating to 5 stops at index 4, so nothing is added.
            for (index = 3; index < keyCount + 3; index++) {
                if (inKey[index] == (byte) key_code[code]) {
                    break;
                }
            }
            // if not exist, then add to inKey
            if (index == keyCount + 3) {
                // Appends at the first free slot; a repeated press of a held key is caught by the
                // scan above and never takes a second slot.
                inKey[keyCount + 3] = (byte) key_code[code];
                keyCount++;
            }
        }
        // Runs for every press, modifier or not, so stale modifier bits and keys marked released
        // are purged before each send.
        modifyKey(code, altPressed, ctrlPressed, shiftPressed, winPressed);

        TcpSender ts = (TcpSender) ioc.getSingleBean("TcpSender");
        if (ts != null) {
            // Sends the whole inKey array with the session's hidEvpType; a null TcpSender only
            // logs and skips the send.
            ts.keyValueTcpSend(s.hidEvpType, inKey);
        } else {
            Log.jcLog.info("keyPressed Send: Invalid tcpSend!");
        }
        s.lastOperateTime = System.currentTimeMillis();

    }

    /**
     * Refreshes modifier stamps from the hook's flags, clears each modifier bit whose stamp is
     * more than KeyPressTimeOutMs old, then drops keys marked released in cppKeyStateMap and
     * repacks the slots. The refresh must come first: a Ctrl bit set 3000 ms ago survives when
     * ctrlPressed is true, but with the flag false 3000 > 2000 clears it. Each flag refreshes both
     * the left and the right stamp, since it does not say which side is down.
     */
    private void modifyKey(int code, boolean altPressed, boolean ctrlPressed, boolean shiftPressed, boolean winPressed) {

        if (shiftPressed) {
            specialKeyPressTimeMs[Index_SpecialKey_Left_Shift] = System.currentTimeMillis();
            specialKeyPressTimeMs[Index_SpecialKey_Right_Shift] = System.currentTimeMillis();
        }
        if (altPressed) {
            specialKeyPressTimeMs[Index_SpecialKey_Left_Alt] = System.currentTimeMillis();
            specialKeyPressTimeMs[Index_SpecialKey_Right_Alt] = System.currentTimeMillis();
        }
        if (ctrlPressed) {
            specialKeyPressTimeMs[Index_SpecialKey_Left_Ctrl] = System.currentTimeMillis();
            specialKeyPressTimeMs[Index_SpecialKey_Right_Ctrl] = System.currentTimeMillis();
        }
        if (winPressed) {
            specialKeyPressTimeMs[Index_SpecialKey_Left_Gui] = System.currentTimeMillis();
            specialKeyPressTimeMs[Index_SpecialKey_Right_Gui] = System.currentTimeMillis();
        }
        // keep keyCount within range
        if (keyCount > InkeyCount || keyCount < 0) {
            keyCount = 0;
        }

        // A count of 0, whether real or just reset, also blanks slots 3 to 8 so leftover bytes are
        // not sent again.
        if (0 == keyCount) {
            for (int i = 3; i < inKey.length; i++) {
                inKey[i] = 0x00;
            }
        }

        // release modifiers not refreshed within the timeout
        if (0 != (inKey[1] & MaskLeftAltD) && (System.currentTimeMillis() - specialKeyPressTimeMs[Index_SpecialKey_Left_Alt]) > KeyPressTimeOutMs) {
            inKey[1] = (byte) (inKey[1] & MaskLeftAltU);
        }

        if (0 != (inKey[1] & MaskLeftCtrlD) && (System.currentTimeMillis() - specialKeyPressTimeMs[Index_SpecialKey_Left_Ctrl]) > KeyPressTimeOutMs) {
            inKey[1] = (byte) (inKey[1] & MaskLeftCtrlU);
        }

        if (0 != (inKey[1] & MaskLeftGuiD) && (System.currentTimeMillis() - specialKeyPressTimeMs[Index_SpecialKey_Left_Gui]) > KeyPressTimeOutMs) {
            inKey[1] = (byte) (inKey[1] & MaskLeftGuiU);
        }

        if (0 != (inKey[1] & MaskLeftShiftD) && (System.currentTimeMillis() - specialKeyPressTimeMs[Index_SpecialKey_Left_Shift]) > KeyPressTimeOutMs) {
            inKey[1] = (byte) (inKey[1] & MaskLeftShiftU);
        }

        if (0 != (inKey[1] & MaskRightAltD) && (System.currentTimeMillis() - specialKeyPressTimeMs[Index_SpecialKey_Right_Alt]) > KeyPressTimeOutMs) {
            inKey[1] = (byte) (inKey[1] & MaskRightAltU);
        }

        if (0 != (inKey[1] & MaskRightCtrlD) && (System.currentTimeMillis() - specialKeyPressTimeMs[Index_SpecialKey_Right_Ctrl]) > KeyPressTimeOutMs) {
            inKey[1] = (byte) (inKey[1] & MaskRightCtrlU);
        }

        if (0 != (inKey[1] & MaskRightGuiD) && (System.currentTimeMillis() - specialKeyPressTimeMs[Index_SpecialKey_Right_Gui]) > KeyPressTimeOutMs) {
            inKey[1] = (byte) (inKey[1] & MaskRightGuiU);
        }

        if (0 != (inKey[1] & MaskRightShiftD) && (System.currentTimeMillis() - specialKeyPressTimeMs[Index_SpecialKey_Right_Shift]) > KeyPressTimeOutMs) {
            inKey[1] = (byte) (inKey[1] & MaskRightShiftU);
        }

        // 清除cppKeyStateMap中标记为未按下的键，并将剩余键前移
        ClSession s = (ClSession) ioc.getSingleBean("ClSession");
        boolean flag = false;
        for (int i = 3; i < InKeyArraySize; ++i) {
            // Looks up the slot's byte in cppKeyStateMap; only an entry holding false clears the
            // slot, while a missing entry or true keeps it.
            if (null != s.cppKeyStateMap.get(inKey[i]) && !s.cppKeyStateMap.get(inKey[i]).booleanValue()) {
                inKey[i] = (byte) 0x00;
                flag = true;
            }
        }
        // Copies header bytes 0 to 2, packs the surviving keys from slot 3 and sets keyCount to
        // their number. Example: slots 4,5,6,0,0,0 with 5 marked false become 4,6,0,0,0,0 and
        // keyCount 2.
        if (flag) {
            byte[] inKey_t = new byte[InKeyArraySize];
            for (int i = 0; i < 3; ++i) {
                inKey_t[i] = inKey[i];
            }
            int m = 3;
            for (int i = 3; i < InKeyArraySize; ++i) {
                if (inKey[i] != (byte) 0x00) {
                    inKey_t[m] = inKey[i];
                    ++m;
                }
            }
            // Replaces the field's array; keyPressed_cpp reads inKey again after this call, so it
            // sends the new array.
            inKey = inKey_t;
            keyCount = m - 3;
        }

    }

    /**
     * Builds and sends the report for a release: modifier codes clear their bit, and other codes
     * remove their translated byte and close the gap. A release whose byte is in no slot returns
     * before sending, so lastOperateTime is not updated. Unlike a press, it does not call
     * modifyKey, so no timeout or cppKeyStateMap purge happens here.
     */
    public void keyReleased_cpp(int code, boolean altPressed, boolean ctrlPressed, boolean shiftPressed, boolean winPressed) {

        inKey[0] = 0x03; // keyboard report

        ClSession s = (ClSession) ioc.getSingleBean("ClSession");
        int i = 0;

        if (code == 524) {
            code = 0;
        }
        code = leftModifierOf(code);

        inKey[2] = (byte) 0x00;
        if (s.keyboardMode == 2) {
            inKey[2] = 0x01;
        } else if (s.keyboardMode == 1) {
            inKey[2] = 0x00;
        }

        // native virtual key codes of the modifier keys
        if (code == 160) {
            inKey[1] = (byte) (inKey[1] & MaskLeftShiftU);
        } else if (code == 161) {
            inKey[1] = (byte) (inKey[1] & MaskRightShiftU);
        } else if (code == 162) {
            inKey[1] = (byte) (inKey[1] & MaskLeftCtrlU);
        } else if (code == 163) {
            inKey[1] = (byte) (inKey[1] & MaskRightCtrlU);
        } else if (code == 164) {
            inKey[1] = (byte) (inKey[1] & MaskLeftAltU);
        } else if (code == 165) {
            inKey[1] = (byte) (inKey[1] & MaskRightAltU);
        } else if (code == 91) {
            inKey[1] = (byte) (inKey[1] & MaskLeftGuiU);
        } else if (code == 92) {
            inKey[1] = (byte) (inKey[1] & MaskRightGuiU);
        } else {
            // find released key
            int keyPos = 3;
            // Scans all six slots, filled or not; keyPos ends at InKeyArraySize when the byte is
            // absent.
            for (keyPos = 3; keyPos < InKeyArraySize; keyPos++) {
                if (inKey[keyPos] == (byte) key_code[code]) {
                    break;
                }
            }
            if (keyPos == InKeyArraySize) {
                return;
            }
            // Shifts later slots left by one over the released key. Example: 4,5,6,0,0,0 with 5
            // released becomes 4,6,0,0,0,0, and keyCount drops from 3 to 2.
            for (i = keyPos; i < InKeyArraySize - 1; i++) {
                inKey[i] = inKey[i + 1];
            }
            // Slot 8 has no successor, so it is cleared after the shift.
            inKey[InKeyArraySize - 1] = (byte) 0x00;

            keyCount--;
            // Clamped so that a release arriving with a count of 0 still leaves keyCount at 0.
            if (keyCount < 0) {
                keyCount = 0;
            }

        }

        TcpSender ts = (TcpSender) ioc.getSingleBean("TcpSender");
        if (ts != null) {
            ts.keyValueTcpSend(s.hidEvpType, inKey);
        } else {
            Log.jcLog.info("keyRelease Send: Invalid tcpSend!");
        }
        s.lastOperateTime = System.currentTimeMillis();

    }

    /**
     * Allocates the 230-entry table on first use, fills it from Java VK codes, then overrides
     * entries for native virtual key codes. The order matters, because several native codes share
     * indexes with Java constants: VK_COMMA, VK_MINUS and VK_PERIOD are 44 to 46, and
     * VK_OPEN_BRACKET, VK_BACK_SLASH and VK_CLOSE_BRACKET are 91 to 93. After this runs those
     * indexes hold the native values, e.g. index 44 goes from 0x36 to 0x46. A later call refills
     * the same array.
     */
    public void initKeyCode_cpp() {
        if (null == key_code) {
            key_code = new int[230];
        }
        Log.jcLog.info(">>>>>>>do  initKeyCode_cpp!!!");
        initKeyCode_java();
        // modfify value for native virtual key codes
        key_code[186] = 0x33;
        key_code[187] = 0x2e;

        key_code[188] = 0x36;
        key_code[189] = 0x2d;

        key_code[190] = 0x37;
        key_code[191] = 0x38;

        key_code[219] = 0x2f;
        key_code[220] = 0x31;
        key_code[221] = 0x30;

        // Enter arrives here as 13, while the Java table keeps it at VK_ENTER (10); both entries
        // stay.
        key_code[13] = 0x28; // keyEnter

        key_code[46] = 0x4c;
        key_code[45] = 0x49;
        key_code[44] = 0x46;

        key_code[92] = 0xE7;// winkey
        key_code[91] = 0xE7;// winkey
        key_code[93] = 0x65;// context menu
    }

    /**
     * Fills key_code by Java VK constant, each one below 230. Ranges are filled by offset:
     * VK_1..VK_9 (49..57) minus 19 give 30..38, VK_A..VK_Z (65..90) minus 61 give 4..29,
     * VK_NUMPAD1..VK_NUMPAD9 (97..105) minus 8 give 89..97, and VK_F1..VK_F12 (112..123) minus 54
     * give 58..69. Entries set by neither method stay 0 after allocation.
     */
    private void initKeyCode_java() {
        // Index 0 is where keyPressed_cpp and keyReleased_cpp send code 524.
        key_code[0] = 0xE7;
        key_code[1] = 0x46;
        key_code[KeyEvent.VK_BACK_SPACE] = 0x2a;
        key_code[KeyEvent.VK_TAB] = 0x2b;
        key_code[KeyEvent.VK_ENTER] = 0x28;
        key_code[KeyEvent.VK_PAUSE] = 0x48;
        key_code[KeyEvent.VK_CAPS_LOCK] = 0x39;
        key_code[KeyEvent.VK_ESCAPE] = 0x29;
        key_code[KeyEvent.VK_SPACE] = 0x2c;
        key_code[KeyEvent.VK_PAGE_UP] = 0x4b;
        key_code[KeyEvent.VK_PAGE_DOWN] = 0x4e;
        key_code[KeyEvent.VK_END] = 0x4d;
        key_code[KeyEvent.VK_HOME] = 0x4a;

        key_code[KeyEvent.VK_LEFT] = 0x50;
        key_code[KeyEvent.VK_UP] = 0x52;
        key_code[KeyEvent.VK_RIGHT] = 0x4f;
        key_code[KeyEvent.VK_DOWN] = 0x51;

        key_code[KeyEvent.VK_COMMA] = 0x36;
        key_code[KeyEvent.VK_MINUS] = 0x2d;
        key_code[KeyEvent.VK_PERIOD] = 0x37;
        key_code[KeyEvent.VK_SLASH] = 0x38;
        key_code[KeyEvent.VK_0] = 0x27;

        int i;
        for (i = KeyEvent.VK_1; i < KeyEvent.VK_9 + 1; i++) {
            key_code[i] = i - 19;
        }
        key_code[KeyEvent.VK_SEMICOLON] = 0x33;
        key_code[KeyEvent.VK_EQUALS] = 0x2e;

        for (i = KeyEvent.VK_A; i < KeyEvent.VK_Z + 1; i++) {
            key_code[i] = i - 61;
        }

        key_code[KeyEvent.VK_OPEN_BRACKET] = 0x2f;
        key_code[KeyEvent.VK_BACK_SLASH] = 0x31;
        key_code[KeyEvent.VK_CLOSE_BRACKET] = 0x30;
        key_code[KeyEvent.VK_BACK_QUOTE] = 0x35;

        key_code[KeyEvent.VK_NUMPAD0] = 0x62;
        for (i = KeyEvent.VK_NUMPAD1; i < KeyEvent.VK_NUMPAD9 + 1; i++) {
            key_code[i] = i - 8;
        }

        key_code[KeyEvent.VK_MULTIPLY] = 0x55;
        key_code[KeyEvent.VK_ADD] = 0x57;
        key_code[KeyEvent.VK_SUBTRACT] = 0x56;
        key_code[KeyEvent.VK_DECIMAL] = 0x63;
        key_code[KeyEvent.VK_DIVIDE] = 0x54;

        for (i = KeyEvent.VK_F1; i < KeyEvent.VK_F1 + 12; i++) {
            key_code[i] = i - 54;
        }

        key_code[KeyEvent.VK_DELETE] = 0x4c;
        key_code[KeyEvent.VK_NUM_LOCK] = 0x53;
        key_code[KeyEvent.VK_SCROLL_LOCK] = 0x47;

        key_code[KeyEvent.VK_INSERT] = 0x49;
        key_code[KeyEvent.VK_QUOTE] = 0x34;
    }

}
