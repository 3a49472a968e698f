/*
 * Reuses the message panel of BeforeInsallFolder and adds the look-and-feel warning icon on its
 * left.
 */
package com.x.step.intallfolder;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.UIManager;

/**
 * <p>title: 安装目录不可用时的警告面板</p>
 */
public class AfterInstallFolder extends BeforeInsallFolder {

	public AfterInstallFolder() {
		add(new JLabel(UIManager.getIcon("OptionPane.warningIcon")), BorderLayout.WEST);
	}
}
