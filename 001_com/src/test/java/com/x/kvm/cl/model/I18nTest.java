/*
 * Checks that choosing a locale that has no bundle, while the default locale has only a language,
 * lands on zhCn and on that bundle's text.
 */
package com.x.kvm.cl.model;

import static org.junit.Assert.assertEquals;

import java.util.Locale;

import org.junit.Test;

public class I18nTest {

    @Test
    public void aLanguageWithoutBundleFallsBackToChineseOnAMachineWithoutCountry() {
        Locale.setDefault(new Locale("en"));
        try {
            I18n.setLocale(Locale.FRANCE);
            assertEquals(I18n.zhCn, I18n.getLocale());
            assertEquals("\u8fde\u63a5", I18n.getString("UiClConnectionMenu"));
        } finally {
            // Restores US so that later tests in the same JVM get English text.
            I18n.setLocale(Locale.US);
        }
    }
}
