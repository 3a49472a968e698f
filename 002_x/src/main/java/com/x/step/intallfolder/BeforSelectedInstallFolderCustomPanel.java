/*
 * Shows a fixed notice, before the user picks a directory, that the install directory must be
 * ASCII. The panel and its text are created on the first setupUI only, in the locale current then;
 * every call returns true.
 */
package com.x.step.intallfolder;

import com.x.i18n.I18n;
import com.zerog.ia.api.pub.CustomCodePanel;
import com.zerog.ia.api.pub.CustomCodePanelProxy;

import java.awt.BorderLayout;

/**
 * 
 * <p>title:在用户选择了安装目录前展示一个自定义代码的面板</p>
 */
public class BeforSelectedInstallFolderCustomPanel extends CustomCodePanel {

	private BeforeInsallFolder panel = null;

	public boolean setupUI(CustomCodePanelProxy ccpp) {
		I18n.synI18n(ccpp);

		if (null == panel) {
			panel = new BeforeInsallFolder();
			this.setLayout(new BorderLayout());
			this.add(panel, BorderLayout.CENTER);
			this.panel.showMsg(I18n.getStr("msg_dirMustAscii"));
		}
		
		return true;
	}

}
