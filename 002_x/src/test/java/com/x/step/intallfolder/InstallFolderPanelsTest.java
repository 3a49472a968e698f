/*
 * Exercises both install-folder custom panels by calling setupUI with a proxy that carries
 * USER_INSTALL_DIR and INSTALLER_LOCALE, and then okToContinue. The before panel always shows its
 * rule and lets the user continue. For an ASCII folder the after panel asks not to be shown and
 * allows Next. For an empty folder, a folder with spaces or a folder with Chinese characters, it
 * shows the exact message for the locale and refuses Next.
 */
package com.x.step.intallfolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.util.Map;

import javax.swing.JTextArea;

import org.junit.Test;

import com.zerog.ia.api.pub.CustomCodePanelProxy;

public class InstallFolderPanelsTest {

	private static CustomCodePanelProxy proxy(String dir, String locale) {
		// Map.of rejects null values, so a folder that has not been chosen is passed as the empty
		// string.
		return new CustomCodePanelProxy(Map.of("USER_INSTALL_DIR", dir, "INSTALLER_LOCALE", locale));
	}

	/**
	 * Searches depth-first for the first JTextArea. A nested container that holds one is searched
	 * twice, once to test and once to return the text.
	 */
	private static String shown(Container c) {
		for (Component child : c.getComponents()) {
			if (child instanceof JTextArea)
				return ((JTextArea) child).getText();
			if (child instanceof Container && shown((Container) child) != null)
				return shown((Container) child);
		}
		return null;
	}

	@Test
	public void beforePanelAlwaysShowsTheAsciiRule() {
		BeforSelectedInstallFolderCustomPanel before = new BeforSelectedInstallFolderCustomPanel();
		assertTrue(before.setupUI(proxy("C:\\KVM", "en")));
		assertTrue(shown(before).startsWith("The installation folder may contain only"));
		assertTrue(before.okToContinue());
	}

	@Test
	public void afterPanelSkipsAnAsciiFolderAndLetsTheUserGoOn() {
		AfterSelectedInstallFolderCustomPanel after = new AfterSelectedInstallFolderCustomPanel();
		assertFalse(after.setupUI(proxy("C:\\KVM", "en")));
		assertTrue(after.okToContinue());
	}

	@Test
	public void afterPanelBlocksEmptySpacedAndChineseFolders() {
		String[][] cases = {
				{ "", "en", "No installation folder is chosen. Please go back and choose one." },
				{ "C:\\Program Files\\KVM", "en",
						"The installation folder contains spaces or non-English characters. Please go back and choose another one." },
				{ "D:\\\u8f6f\u4ef6", "zh_CN",
						"\u5b89\u88c5\u76ee\u5f55\u4e2d\u542b\u6709\u7a7a\u683c\u6216\u975e\u82f1\u6587\u5b57\u7b26\uff0c\u8bf7\u8fd4\u56de\u4e0a\u4e00\u6b65\u91cd\u65b0\u9009\u62e9\u3002" } };
		for (String[] c : cases) {
			AfterSelectedInstallFolderCustomPanel after = new AfterSelectedInstallFolderCustomPanel();
			assertTrue(c[0], after.setupUI(proxy(c[0], c[1])));
			assertEquals(c[2], shown(after));
			assertFalse(c[0], after.okToContinue());
		}
	}
}
