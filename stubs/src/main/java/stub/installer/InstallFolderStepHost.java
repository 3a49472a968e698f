package stub.installer;

import com.zerog.ia.api.pub.CustomCodePanel;
import com.zerog.ia.api.pub.CustomCodePanelProxy;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Example host: does the installer host's part for the install-folder step and no more.
 * Usage: InstallFolderStepHost installFolder [installerLocale, default en]
 * It creates both panels, calls setupUI as the host would, shows each panel that asks to be
 * shown in a window, and calls okToContinue when Next is pressed.
 */
public class InstallFolderStepHost {

	static final String[] PANELS = {
			"com.x.step.intallfolder.BeforSelectedInstallFolderCustomPanel",
			"com.x.step.intallfolder.AfterSelectedInstallFolderCustomPanel" };

	public static void main(String[] args) throws Exception {
		CustomCodePanelProxy proxy = new CustomCodePanelProxy(Map.of(
				"USER_INSTALL_DIR", args.length > 0 ? args[0] : "",
				"INSTALLER_LOCALE", args.length > 1 ? args[1] : "en"));
		for (String name : PANELS) {
			CustomCodePanel panel = (CustomCodePanel) Class.forName(name)
					.getDeclaredConstructor().newInstance();
			if (!panel.setupUI(proxy)) {
				System.out.println(name + ": not shown");
				continue;
			}
			if (!show(name, panel)) {
				System.out.println(name + ": cancelled");
				System.exit(1);
			}
			System.out.println(name + ": continued");
		}
		System.out.println("install folder accepted: " + proxy.substitute("$USER_INSTALL_DIR$"));
		System.exit(0);
	}

	/** Shows the panel until Next is accepted (true) or the window is closed (false). */
	private static boolean show(String name, CustomCodePanel panel) throws Exception {
		boolean[] accepted = { false };
		CountDownLatch done = new CountDownLatch(1);
		SwingUtilities.invokeAndWait(() -> {
			JDialog window = new JDialog((java.awt.Frame) null, name.substring(name.lastIndexOf('.') + 1));
			JButton next = new JButton("Next");
			next.addActionListener(e -> {
				if (panel.okToContinue()) {
					accepted[0] = true;
					window.dispose();
				} else {
					System.out.println(name + ": okToContinue refused");
				}
			});
			JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
			buttons.add(next);
			window.getRootPane().setDefaultButton(next);
			window.add(panel, BorderLayout.CENTER);
			window.add(buttons, BorderLayout.SOUTH);
			window.addWindowListener(new java.awt.event.WindowAdapter() {
				@Override
				public void windowClosed(java.awt.event.WindowEvent e) {
					done.countDown();
				}
			});
			window.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			window.setSize(500, 300);
			window.setLocationRelativeTo(null);
			window.setVisible(true);
		});
		done.await();
		return accepted[0];
	}
}
