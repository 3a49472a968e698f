/*
 * Holds one shared locale, US English at start, and reads messages from the com.x.i18n.res bundle.
 * synI18n maps the installer locale variable onto one of three locales through setLocale, which
 * can fall back to simplified Chinese; getStr then looks up and formats text in that locale.
 */
package com.x.i18n;

import com.zerog.ia.api.pub.CustomCodePanelProxy;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;

public class I18n {

	public static final Locale zhCn = Locale.CHINA;// 简体中文
	public static final Locale zhTw = Locale.TAIWAN;// 繁体中文
	public static final Locale en = Locale.US;// 英文

	private static Locale locale = en;

	private static final Locale defaultLocale = zhCn;

	/**
	 * 返回当前的环境信息
	 * 
	 * @return 返回当前的环境信息
	 */
	public static Locale getLocale() {
		return locale;
	}

	/**
	 * 设置环境信息，如果环境信息指定的资源包不存在就使用默认环境信息的语言资源
	 * 
	 * @param loc
	 *            环境信息
	 */
	public static void setLocale(Locale loc) {
		locale = loc;
		ResourceBundle bd = ResourceBundle.getBundle(
				I18n.class.getPackage().getName() + ".res", locale,
				I18n.class.getClassLoader());
		// A bundle resolved for a different locale, e.g. zh_TW served by a fallback file, resets
		// the stored locale to zhCn.
		if (!bd.getLocale().equals(locale)) {
			locale = defaultLocale;
		}
	}

	/**
	 * 返回指定key键的值
	 * 
	 * @param key
	 *            资源key名称
	 * @param param
	 *            指定key获得的值的格式化参数 example:Hello {0}
	 * @return 返回指定key键的值
	 */
	public static String getStr(String key, Object... param) {
		ResourceBundle res = ResourceBundle.getBundle(
				I18n.class.getPackage().getName() + ".res", locale,
				I18n.class.getClassLoader());
		// Unknown keys come back unchanged, so a missing entry shows its key name instead of
		// failing.
		if (!res.containsKey(key)) {
			return key;
		}
		// Pattern "Hello {0}" with "World" gives "Hello World"; a single quote in a pattern acts
		// as a quoting character.
		MessageFormat mf = new MessageFormat(res.getString(key));
		return mf.format(param);
	}

	/**
	 * 返回指定key键的值
	 * 
	 * @param key
	 *            资源key名称
	 * @return 返回指定key键的值
	 */
	public static String getStr(String key) {
		return getStr(key, new Object[0]);
	}

	/**
	 * 根据安装程序变量同步当前环境信息
	 * 
	 * @param ccpp
	 *            安装程序自定义代码面板的中转对象
	 */
	public static void synI18n(CustomCodePanelProxy ccpp) {
		String i18n = ccpp.getVariable("$INSTALLER_LOCALE$").toString();
		// E.g. "zh_TW" gives Locale("zh","TW") and "en" gives Locale("en").
		String[] ii = i18n.split("_");
		Locale loc = I18n.en;
		if (ii.length > 1)
			loc = new Locale(ii[0], ii[1]);
		else if (ii.length == 1)
			loc = new Locale(ii[0]);

		if (null != loc) {
			if (loc.getLanguage().equals(I18n.en.getLanguage()))
				I18n.setLocale(I18n.en);
			// Any other Chinese country, such as zh_HK, maps to zhTw; other languages leave the
			// current locale as it was.
			if (loc.getLanguage().equals(I18n.zhCn.getLanguage()))
				if (loc.getCountry().equals(I18n.zhCn.getCountry()))
					I18n.setLocale(I18n.zhCn);
				else
					I18n.setLocale(I18n.zhTw);
		}
	}
}
