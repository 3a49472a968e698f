/*
 * A padded panel whose center is a read-only, word-wrapping text area styled like a label; showMsg
 * replaces its text, and AfterInstallFolder adds an icon beside it.
 */
package com.x.step.intallfolder;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.UIManager;

/**
 * <p>title: 安装目录步骤前的提示面板</p>
 */
public class BeforeInsallFolder extends JPanel {

	private final JTextArea msg = new JTextArea();

	public BeforeInsallFolder() {
		super(new BorderLayout(10, 10));
		msg.setEditable(false);
		msg.setLineWrap(true);
		msg.setWrapStyleWord(true);
		// Non-opaque here and unfocusable on the next line, so the text area looks and behaves
		// like a label.
		msg.setOpaque(false);
		msg.setFocusable(false);
		msg.setFont(UIManager.getFont("Label.font"));
		setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		add(msg, BorderLayout.CENTER);
	}

	public void showMsg(String text) {
		msg.setText(text);
	}
}
