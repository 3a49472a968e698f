/*
 * Splits the states panel into one long message label followed by three fixed-width key-state
 * labels at the right edge, all at full panel height. The labels are fetched by prototype name
 * from the current view XML on every layout, so they follow view changes.
 */
package com.x.kvm.cl.layout;

import com.x.base.ioc.AnnoBeanAttachToIoc;
import com.x.base.ioc.AnnoIocBean;
import com.x.base.ioc.Ioc;
import com.x.kvm.cl.model.ClSession;
import com.x.kvm.cl.ui.component.UiClMsgLabel;

import java.awt.Container;
import java.awt.Dimension;

@AnnoIocBean(beanName="LayoutManagerStatesPanel")
@AnnoBeanAttachToIoc
public class LayoutManagerStatesPanel extends LayoutManager {

	private Ioc ioc = null;
	/**
	 * Width in pixels given to each of the three key-state labels.
	 */
	private int widthOfMsgKeyStateLabel = 70;
	
	@Override
	public void layoutContainer(Container parent) {
		ClSession s = (ClSession)ioc.getSingleBean("ClSession");
		UiClMsgLabel msgLong = (UiClMsgLabel)s.currentViewXml().getBeanObjectViaPrototypeName("msg_long");
		UiClMsgLabel msg_KeyState1 = (UiClMsgLabel)s.currentViewXml().getBeanObjectViaPrototypeName("msg_KeyState1");
		UiClMsgLabel msg_KeyState2 = (UiClMsgLabel)s.currentViewXml().getBeanObjectViaPrototypeName("msg_KeyState2");
		UiClMsgLabel msg_KeyState3 = (UiClMsgLabel)s.currentViewXml().getBeanObjectViaPrototypeName("msg_KeyState3");
		
		Dimension ct = parent.getSize();
		// The long label takes whatever is left after the three key-state labels. For an 800x20
		// panel it is 590 wide, and the key-state labels sit at x 590, 660 and 730, ending at 800.
		msgLong.setSize(ct.width-3*widthOfMsgKeyStateLabel, ct.height);
		msg_KeyState1.setSize(widthOfMsgKeyStateLabel, ct.height);
		msg_KeyState2.setSize(widthOfMsgKeyStateLabel, ct.height);
		msg_KeyState3.setSize(widthOfMsgKeyStateLabel, ct.height);
		
		msgLong.setLocation(0,0);
		msg_KeyState1.setLocation(msgLong.getWidth(),0);
		msg_KeyState2.setLocation(msgLong.getWidth()+widthOfMsgKeyStateLabel,0);
		msg_KeyState3.setLocation(msgLong.getWidth()+2*widthOfMsgKeyStateLabel,0);
	}
}
