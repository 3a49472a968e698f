/*
 * Shared constants: attachment keys and classpath locations for the two view XML files, attribute
 * and image key names, the three mouse-mode identifiers, and -1 as an invalid int marker.
 */
package com.x.app;

public interface AppCons {

	/**
	 * Launcher uses this and clview2Xml as keys in Ioc.iocAttach, so they must differ from each
	 * other.
	 */
	public static final String clview1Xml = "clview1Xml";

	public static final String clview2Xml = "clview2Xml";

	/**
	 * The path begins with "/", so it is written from the classpath root rather than relative to a
	 * package.
	 */
	public static final String clview1XmlPath = "/com/x/kvm/cl/model/clview1.xml";

	public static final String clview2XmlPath = "/com/x/kvm/cl/model/clview2.xml";

	public static final String prototypeName = "prototypeName";
	public static final String prototypeObject = "prototypeObject";
	public static final String beanName = "beanName";
	public static final String addMethod = "addMethod";
	public static final String addLayoutManagerMethod = "addLayoutManagerMethod";
	public static final String borderBounds = "borderBounds";

	public static final String i18n = "i18n";
	public static final String i18nMethod = "i18nMethod";
	public static final String content = "content";

	public static final String maroName = "maroName";

	public static final String componentSizeMethod = "componentSizeMethod";

	public static final String img_logo = "img_logo";
	public static final String img_pinned = "img_pinned";
	public static final String img_unpinned = "img_unpinned";
	public static final String img_yes = "img_yes";
	public static final String img_no = "img_no";
	public static final String img_over = "img_over";
	public static final String img_menubar = "img_menubar";
	public static final String actionMethod = "actionMethod";

	/** 单鼠标模式 */
	public static final String mouse_single = "singleMouse";
	/** 相对鼠标模式 */
	public static final String mouse_relative = "relativeMouse";
	/** 绝对定位模式 */
	public static final String mouse_absolute = "absoluteMouse";

	public static final String command = "command";

	/**
	 * Marks an int with no valid value, so real values must never be -1.
	 */
	public static final int invalid_int = -1;

}
