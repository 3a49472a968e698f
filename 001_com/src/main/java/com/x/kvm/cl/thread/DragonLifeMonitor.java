/*
 * A repeating Task with a one-second life time that chooses the status message panel's text from
 * the shared ClSession. Before any video arrives it shows connecting or disconnected. After that
 * it shows no-VGA when bit 0x04 of portState is clear, video-adjust when video has stopped too
 * long, otherwise the session's life-time message, or it hides the panel.
 */
package com.x.kvm.cl.thread;

import com.x.base.ioc.AnnoBeanAttachToIoc;
import com.x.base.ioc.AnnoIocBean;
import com.x.base.ioc.Ioc;
import com.x.kvm.cl.model.ClSession;
import com.x.kvm.cl.model.I18n;
import com.x.kvm.cl.ui.component.UiClMessagePanel;

@AnnoIocBean(beanName = "DragonLifeMonitor")
@AnnoBeanAttachToIoc
public class DragonLifeMonitor extends Task {
	private Ioc ioc = null;

	public DragonLifeMonitor() {
		super(1000);
	}

	@Override
	protected boolean isRepeatTask() {
		return true;
	}

	@Override
	protected void doTask() {
		this.sessionTimeDealwith();
	}

	/**
	 * True until video data is first seen; it then picks disconnected over connecting when video
	 * is missing.
	 */
	private boolean firstConnectFlag = true;

	public void sessionTimeDealwith() {
		UiClMessagePanel msgPanel = (UiClMessagePanel) ioc
				.getSingleBean("UiClMessagePanel");
		ClSession s = (ClSession) ioc.getSingleBean("ClSession");
		if (!s.hasRecvVideoData) {
			if (this.firstConnectFlag) {
				msgPanel.setMessage(I18n.getString("info_connecting"));
				msgPanel.setVisible(true);
			}else{
				msgPanel.setMessage(I18n.getString("info_disconnected"));
				msgPanel.setVisible(true);
			}
		} else {
			this.firstConnectFlag = false;
			if ((s.portState & 0x04) == 0x04) {

				// No video for longer than s.noSignalTimeout ms shows videoAdjust; otherwise
				// lifeTimeMessage if set, else the panel is hidden.
				if (System.currentTimeMillis() - s.receiveVideoDataTime > s.noSignalTimeout) {
					msgPanel.setMessage(I18n.getString("info_videoAdjust"));
					msgPanel.setVisible(true);
				} else {
					if (null != s.lifeTimeMessage) {
						msgPanel.setMessage(s.lifeTimeMessage);
						msgPanel.setVisible(true);
					} else {
						msgPanel.setVisible(false);
					}
				}

			} else {

				msgPanel.setMessage(I18n.getString("info_noVGA"));
				msgPanel.setVisible(true);

			}
		}
	}

}
