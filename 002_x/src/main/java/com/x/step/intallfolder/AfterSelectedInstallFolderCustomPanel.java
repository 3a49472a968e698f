/*
 * Checks the install directory chosen earlier, read from $USER_INSTALL_DIR$. setupUI builds the
 * message panel once and returns true only when the path is blank, has a space, or has a character
 * in the checked range, so the panel shows the reason; okToContinue repeats those checks and
 * returns false to hold the user back. setupUI must run first, since it stores the proxy and
 * creates the panel that okToContinue uses.
 */
package com.x.step.intallfolder;

import com.x.i18n.I18n;
import com.zerog.ia.api.pub.CustomCodePanel;
import com.zerog.ia.api.pub.CustomCodePanelProxy;

import java.awt.BorderLayout;

/**
 * 
 * <p>
 * title: 在用户选择了安装目录后展示一个自定义代码的面板
 * </p>
 */
public class AfterSelectedInstallFolderCustomPanel extends CustomCodePanel {

	private AfterInstallFolder panel = null;
	private CustomCodePanelProxy ccpp = null;

	public boolean setupUI(CustomCodePanelProxy ccpp) {
		this.ccpp = ccpp;
		I18n.synI18n(ccpp);
		if (null == panel) {
			panel = new AfterInstallFolder();
			this.setLayout(new BorderLayout());
			this.add(panel, BorderLayout.CENTER);
		}
		String indir = ccpp.substitute("$USER_INSTALL_DIR$");
		if (null == indir || indir.trim().length() == 0) {
			this.panel.showMsg(I18n.getStr("msg_prevStepChooseInstallDir"));
			return true;
		}
		if (indir.contains(" ")) {
			this.panel.showMsg(I18n.getStr("msg_proevStepChooseEnDir"));
			return true;
		}

		// 目录中含有中文等非英文字符
		StringBuilder str = new StringBuilder(indir);
		for (int i = 0; i < str.length(); i++) {
			// Each char from U+0391 through U+FFE5 inclusive fails the check; plain ASCII paths
			// pass.
			if (str.charAt(i) >= '\u0391'
					&& str.charAt(i) <= '\uffe5') {
				this.panel.showMsg(I18n.getStr("msg_proevStepChooseEnDir"));
				return true;
			}
		}

		return false;
	}

	public boolean okToContinue() {
		I18n.synI18n(ccpp);
		String indir = ccpp.substitute("$USER_INSTALL_DIR$");
		if (null == indir || indir.trim().length() == 0) {
			this.panel.showMsg(I18n.getStr("msg_prevStepChooseInstallDir"));
			return false;
		}

		if (indir.contains(" ")) {
			this.panel.showMsg(I18n.getStr("msg_proevStepChooseEnDir"));
			return false;
		}
		
		// 目录中含有中文等非英文字符
		StringBuilder str = new StringBuilder(indir);
		for (int i = 0; i < str.length(); i++) {
			if (str.charAt(i) >= '\u0391'
					&& str.charAt(i) <= '\uffe5') {
				this.panel.showMsg(I18n.getStr("msg_proevStepChooseEnDir"));
				return false;
			}
		}
		
		return true;
	}

}
