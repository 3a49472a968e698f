/*
 * Status panel whose methods update labels that belong to the current view rather than to this
 * panel. Each call gets the ClSession bean, asks its current view XML for the object with the
 * given prototype name, and casts it to UiClMsgLabel. It then sets the text, the gray state or
 * both, and it grays a label by disabling it.
 */
package com.x.kvm.cl.ui.component;

import com.x.base.ioc.AnnoBeanAttachToIoc;
import com.x.base.ioc.AnnoIocBean;
import com.x.base.ioc.Ioc;
import com.x.kvm.cl.model.ClSession;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.border.BevelBorder;

@AnnoIocBean(beanName = "UiClStatesPanel")
@AnnoBeanAttachToIoc
public class UiClStatesPanel extends JPanel {

	private Ioc ioc = null;

	public UiClStatesPanel() {
		this.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
	}

	public void setMessageToStateLabel(String msgLabelPrototypeName_in_clview2_xml, String msgContent,
			boolean isGrayFont) {
		ClSession s = (ClSession) ioc.getSingleBean("ClSession");
		// If the object under that name is not a UiClMsgLabel, this cast throws
		// ClassCastException.
		UiClMsgLabel msgLabel = (UiClMsgLabel) s.currentViewXml()
				.getBeanObjectViaPrototypeName(msgLabelPrototypeName_in_clview2_xml);
		msgLabel.setText(msgContent);
		msgLabel.setEnabled(!isGrayFont);
	}

	public void setMessageToStateLabel(String msgLabelPrototypeName_in_clview2_xml, String msgContent) {
		ClSession s = (ClSession) ioc.getSingleBean("ClSession");
		UiClMsgLabel msgLabel = (UiClMsgLabel) s.currentViewXml()
				.getBeanObjectViaPrototypeName(msgLabelPrototypeName_in_clview2_xml);
		msgLabel.setText(msgContent);
	}

	public void grayStateLabel(String msgLabelPrototypeName_in_clview2_xml, boolean isGrayFont) {

		ClSession s = (ClSession) ioc.getSingleBean("ClSession");
		UiClMsgLabel msgLabel = (UiClMsgLabel) s.currentViewXml()
				.getBeanObjectViaPrototypeName(msgLabelPrototypeName_in_clview2_xml);
		msgLabel.setEnabled(!isGrayFont);
	}

	/**
	 * Prototype names to pass as the first argument of the methods above.
	 */
	public static final String msg_long = "msg_long";
	public static final String msg_KeyState1 = "msg_KeyState1";
	public static final String msg_KeyState2 = "msg_KeyState2";
	public static final String msg_KeyState3 = "msg_KeyState3";
}
