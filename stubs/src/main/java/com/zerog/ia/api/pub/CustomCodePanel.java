package com.zerog.ia.api.pub;

import javax.swing.JPanel;

/**
 * Stand-in for the installer host's custom code panel API (not served by Maven Central):
 * only the members that the 002_x panels use. The host calls setupUI before it shows the
 * panel (true = show it) and okToContinue when the user presses Next.
 */
public abstract class CustomCodePanel extends JPanel {

	public abstract boolean setupUI(CustomCodePanelProxy proxy);

	public boolean okToContinue() {
		return true;
	}
}
