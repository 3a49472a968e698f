/*
 * Holds shared Swing layout constants: ten position codes from LocCenter (0) to LocMWinCenter (9),
 * which SwingRobot.applyLocationOnTheGraphicsDevice switches on, and character cell sizes derived
 * from English_C_W, where 7 gives a Chinese width of 13 and a height of 25.
 */
package com.x.base.util;

/**
 * Description: swing 常用的一些常量池<br>
 */
public interface SwingCons {

	static final public int LocCenter = 0;
	static final public int LocLeftTop = 1;
	static final public int LocRightTop = LocLeftTop + 1;
	static final public int LocLeftBottom = LocRightTop + 1;
	static final public int LocRightBottom = LocLeftBottom + 1;

	static final public int LocTopCenter = LocRightBottom + 1;
	static final public int LocBottomCenter = LocTopCenter + 1;
	static final public int LocLeftCenter = LocBottomCenter + 1;
	static final public int LocRightCenter = LocLeftCenter + 1;
	/**
	 * Only the two-component overload handles this code, and it centres on the main window rather
	 * than on the screen.
	 */
	static final public int LocMWinCenter = LocRightCenter + 1;

	/**
	 * Title:英文小写字符的宽度<br>
	 * Description: 英文小写字符的宽度<br>
	 */
	static final public int English_C_W = 7;

	/**
	 * Title：中文字符的宽度<br>
	 * Description: 中文字符的宽度<br>
	 */
	static final public int Chinese_C_W = English_C_W * 2 - 1;

	/**
	 * Title: 字符的高度<br>
	 * Description: 字符的高度<br>
	 */
	static final public int Character_H = English_C_W * 3 + 4;

}
