/*
 * Keeps the process-wide locale and looks up localized text in the bundle named res in this
 * package, formatting each text with MessageFormat.
 */
package com.x.kvm.cl.model;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;

public class I18n {

    public static final Locale zhCn = Locale.CHINA;
    public static final Locale zhTw = Locale.TAIWAN;
    public static final Locale en = Locale.US;
    // ---------------------------
    private static Locale locale = zhCn;
    public static final Locale defaultLocale = zhCn;

    // ---------------------------
    public static Locale getLocale() {
        return locale;
    }

    // 资源包中没有该语言时回退到默认语言
    public static void setLocale(Locale loc) {
        // The bundle's locale must equal the request exactly: asking for en_US when only an en
        // bundle exists yields en, so the locale falls back to zh_CN.
        locale = loc;
        final ResourceBundle bd = ResourceBundle.getBundle(I18n.class.getPackage().getName() + ".res",
                locale, I18n.class.getClassLoader());
        if (!bd.getLocale().equals(locale)) {
            locale = defaultLocale;
        }
        // Changes the JVM default locale as well.
        Locale.setDefault(locale);
    }
    // ---------------------------------------

    public static String getString(String key, Object[] param) {
        final ResourceBundle res = ResourceBundle.getBundle(I18n.class.getPackage().getName() + ".res",
                locale, I18n.class.getClassLoader());
        // Every text goes through MessageFormat, even without parameters, so a single quote in a
        // text is treated as quoting; a key missing from the bundle throws
        // MissingResourceException.
        MessageFormat mf = new MessageFormat(res.getString(key));
        return mf.format(param);
    }

    public static String getString(String key) {
        return getString(key, new Object[]{});
    }

}
