/*
 * Panel holding one centered label, hidden from construction. setMessage changes the label's text,
 * and getMsgLabel hands the label to callers for further styling. Only the constructor touches
 * visibility here, so other code must show the panel.
 */
package com.x.kvm.cl.ui.component;

import com.x.base.ioc.AnnoBeanAttachToIoc;
import com.x.base.ioc.AnnoIocBean;
import com.x.base.ioc.Ioc;
import com.x.base.log.Log;

import java.awt.Color;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.LineBorder;

@AnnoIocBean(beanName = "UiClMessagePanel")
@AnnoBeanAttachToIoc
public class UiClMessagePanel extends JPanel {
	private Ioc ioc = null;
	private JLabel msgLabel = new JLabel();

	public boolean isLastShown = false;

	public UiClMessagePanel() {
		this.setBackground(new Color(255, 255, 102));
		this.setBorder(new LineBorder(new Color(51, 51, 255), 2, true));
		// Style 1 is Font.BOLD, and 14 is the point size.
		msgLabel.setFont(new Font("\u5b8b\u4f53", 1, 14)); // NOI18N
		add(msgLabel);
		this.setVisible(false);
		Log.jcLog.debug("UiClMessagePanel  init visible false !!");
		msgLabel.setHorizontalAlignment(SwingConstants.CENTER);
	}

	public void setMessage(String msg) {
		msgLabel.setText(msg);
	}

	public JLabel getMsgLabel() {
		return msgLabel;
	}

}
