/*
 * Holds a frame's four border widths, its maximum size when decorated and its current screen
 * location; toString prints all of these except the screen location.
 */
package com.x.kvm.cl.model;

public class BorderOfJFrame {

    public int top;
    public int left;
    public int right;
    public int bottom;

    public java.awt.Dimension maxSizeWhenDecorated = new java.awt.Dimension();

    public java.awt.Point curScreenLoc = new java.awt.Point();

    @Override
    public String toString() {
        return "BorderOfJFrame{"
                + "top=" + top
                + ", left=" + left
                + ", right=" + right
                + ", bottom=" + bottom
                + ", maxSizeWhenDecorated=" + maxSizeWhenDecorated
                + '}';
    }
}
