/*
 * Switches the Swing look and feel when a look-and-feel menu item fires, then rebuilds the current
 * view and refreshes the main frame.
 */
package com.x.kvm.cl.action;

import com.x.app.AppConfig;
import com.x.base.ioc.AnnoBeanAttachToIoc;
import com.x.base.ioc.AnnoIocBean;
import com.x.base.ioc.Ioc;
import com.x.base.util.BUtil;
import com.x.base.util.SwingRobot;
import com.x.kvm.cl.model.ClSession;
import com.x.kvm.cl.ui.component.UiClLookAndFeelMenuItem;

import java.awt.event.ActionEvent;

import javax.swing.SwingUtilities;

@AnnoIocBean(beanName = "ActionLookAndFellMenuItem")
@AnnoBeanAttachToIoc
public class ActionLookAndFellMenuItem extends ActionABase {
	private Ioc ioc = null;
	
	@Override
	public void actionPerformed(ActionEvent e) {
		ClSession s = (ClSession)ioc.getSingleBean("ClSession");
		UiClLookAndFeelMenuItem feelJm = (UiClLookAndFeelMenuItem)e.getSource();
		// The item's text is the key into AppConfig.installedLookAndFeels; no match leaves the
		// class name null, which selects the local system look, as a failed apply also does.
		s.lookAndFeelClassName = AppConfig.installedLookAndFeels.get(feelJm.getText());
		// fire change L&F
		if(null == s.lookAndFeelClassName) {
			SwingRobot.applyLocalUiSystem();
		} else {
			if(!SwingRobot.applyLookAndFeel(s.lookAndFeelClassName)) {
				SwingRobot.applyLocalUiSystem();
			}
		}
		// Switching the view and updating the tree are handed to BUtil.runOrLaterInSwing, and both
		// follow the look change made above.
		BUtil.runOrLaterInSwing(new Runnable() {
			@Override
			public void run() {
				ClSession s = (ClSession)ioc.getSingleBean("ClSession");
				ActionViewMenuItem avm = (ActionViewMenuItem)ioc.getSingleBean("ActionViewMenuItem");
				avm.doSwitchView(s.clview);
				// Components that already exist take the new look only when their UI is updated.
				SwingUtilities.updateComponentTreeUI(ioc.getSingleBean("UiClMainFrame"));
			}
		});
		
		
	}

}
