/*
 * Immutable event carrying screen coordinates and a button value; the button constants are
 * separate bits, and 0 marks a plain move.
 */
package com.x.kvm.cl.nativesys.mouse;

import java.util.EventObject;

/**
 * 系统鼠标事件：屏幕坐标和按键
 */
public class CppMouseEvent extends EventObject {

    /** 左键 */
    public static final int BUTTON_LEFT = 2;
    /** 右键 */
    public static final int BUTTON_RIGHT = 4;
    /** 指针被重新居中：只重置基准点，不发送 */
    public static final int RESET_POSITION = 8;

    private final int x;
    private final int y;
    private final int button;

    /**
     * NativeSystemMouseEnvironment passes 0 for moves, and RESET_POSITION with the viewport centre
     * when it recenters.
     */
    public CppMouseEvent(Object source, int x, int y, int button) {
        super(source);
        this.x = x;
        this.y = y;
        this.button = button;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getButton() {
        return button;
    }
}
