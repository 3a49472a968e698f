/*
 * Holds the three lock-key states and sets them from an LED bit mask or copies them from another
 * instance.
 */
package com.x.kvm.cl.nativesys.keyboard;

/**
 * 键盘锁定键状态：NumLock、CapsLock、ScrollLock
 */
public class KeyboardStates {

    /** LED字节中的位：bit0 NumLock，bit1 CapsLock，bit2 ScrollLock */
    public static final byte LED_NUM_LOCK = 0x01;
    public static final byte LED_CAPS_LOCK = 0x02;
    public static final byte LED_SCROLL_LOCK = 0x04;

    /**
     * Volatile so that other threads see each update, though the three fields are written one
     * after another, not as a unit.
     */
    public volatile boolean isNumLockOn = false;
    public volatile boolean isCapsLockOn = false;
    public volatile boolean isScrollLockOn = false;

    /**
     * @param ledState 设备或本机的LED字节
     */
    public void updateStates(byte ledState) {
        // Example: ledState 3 turns NumLock and CapsLock on and ScrollLock off.
        isNumLockOn = (ledState & LED_NUM_LOCK) != 0;
        isCapsLockOn = (ledState & LED_CAPS_LOCK) != 0;
        isScrollLockOn = (ledState & LED_SCROLL_LOCK) != 0;
    }

    public void updateStates(KeyboardStates other) {
        isNumLockOn = other.isNumLockOn;
        isCapsLockOn = other.isCapsLockOn;
        isScrollLockOn = other.isScrollLockOn;
    }

    @Override
    public String toString() {
        return "KeyboardStates[NumLock=" + isNumLockOn + ", CapsLock=" + isCapsLockOn + ", ScrollLock=" + isScrollLockOn + "]";
    }
}
