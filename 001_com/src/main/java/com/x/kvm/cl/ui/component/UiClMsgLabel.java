/*
 * Label bean, registered with isSingle = false, that draws a raised bevel border. In both methods
 * "gray" means disabled, so the look and feel draws the text in its disabled color.
 */
package com.x.kvm.cl.ui.component;

import com.x.base.ioc.AnnoBeanAttachToIoc;
import com.x.base.ioc.AnnoIocBean;
import com.x.base.ioc.Ioc;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.border.BevelBorder;

@AnnoIocBean(beanName = "UiClMsgLabel", isSingle = false)
@AnnoBeanAttachToIoc
public class UiClMsgLabel extends JLabel {

	@SuppressWarnings("unused")
	private Ioc ioc = null;

	public UiClMsgLabel() {
		this.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
	}

	public void grayFont(boolean isGray) {
		this.setEnabled(!isGray);
	}

	public void setTextAndGray(String txt, boolean isGray) {
		this.setText(txt);
		this.setEnabled(!isGray);
	}

}
