/*
 * Dialog that lets the user resize the main frame by dragging inside it. showResizeDialog centers
 * it over the UiClMainFrame bean and shows it. A mouse press records the start point, and the
 * matching release grows or shrinks the main frame by the drag distance. Closing the window goes
 * through disposeResizeDialog, which clears the saved frame bounds.
 */
package com.x.kvm.cl.ui.component;

import com.x.base.ioc.AnnoBeanAttachToIoc;
import com.x.base.ioc.AnnoIocBean;
import com.x.base.ioc.Ioc;
import com.x.kvm.cl.model.I18n;

import java.awt.Rectangle;

import javax.swing.JFrame;

@AnnoIocBean(beanName = "UiClResizeMainFrameDialog")
@AnnoBeanAttachToIoc
public class UiClResizeMainFrameDialog extends javax.swing.JDialog {

	/**
	 * Used to look up UiClMainFrame in showResizeDialog and on mouse release; nothing in this
	 * class assigns it.
	 */
	private Ioc ioc = null;
	private Rectangle mainFrameRecOld = null;
	private Rectangle resizeDialogRecOld = null;
	/**
	 * Press position in dialog coordinates, kept until the next release reads it.
	 */
	private int x_start;
	private int y_start;

	/**
	 * Creates new form UiClResizeMainFrameDialog
	 * 
	 * @param parent
	 * @param modal
	 */
	public UiClResizeMainFrameDialog(java.awt.Frame parent, boolean modal) {
		super(parent, modal);

		initComponents();
	}

	public UiClResizeMainFrameDialog() {
		// With no owner argument, a new hidden JFrame becomes the owner and the dialog is
		// non-modal.
		super(new JFrame(), false);

		initComponents();

	}

	public void showResizeDialog() {
		UiClMainFrame mf = (UiClMainFrame) ioc.getSingleBean("UiClMainFrame");
		this.setTitle(I18n.getString("titile_moveMouseResizeMainFrame"));
		this.setIconImage(mf.getIconImage());
		mainFrameRecOld = mf.getBounds();
		// Centering uses the size that pack set in initComponents. For example, a frame at x 100
		// with width 800 and a dialog 400 wide give x = 100 + (800 - 400) / 2 = 300.
		this.setLocation(
				mainFrameRecOld.x + (mainFrameRecOld.width - this.getWidth()) / 2,
				mainFrameRecOld.y + (mainFrameRecOld.height - this.getHeight()) / 2);
		this.setVisible(true);
		resizeDialogRecOld = this.getBounds();
	}

	public void disposeResizeDialog() {
		mainFrameRecOld = null;
		this.dispose();
	}

	/**
	 * This method is called from within the constructor to initialize the form.
	 */
	// //GEN-BEGIN:initComponents
	private void initComponents() {
		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		setAlwaysOnTop(true);
		addMouseListener(new java.awt.event.MouseAdapter() {
			public void mousePressed(java.awt.event.MouseEvent evt) {
				formMousePressed(evt);
			}

			public void mouseReleased(java.awt.event.MouseEvent evt) {
				formMouseReleased(evt);
			}
		});
		addWindowListener(new java.awt.event.WindowAdapter() {
			public void windowClosing(java.awt.event.WindowEvent evt) {
				formWindowClosing(evt);
			}
		});

		javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		// The 366 by 205 gaps set the content pane's preferred size, which pack then uses to size
		// the dialog.
		layout.setHorizontalGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
				.addGap(0, 366, Short.MAX_VALUE));
		layout.setVerticalGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
				.addGap(0, 205, Short.MAX_VALUE));

		pack();
	}// //GEN-END:initComponents

	private void formWindowClosing(java.awt.event.WindowEvent evt) {// GEN-FIRST:event_formWindowClosing
		disposeResizeDialog();
	}// GEN-LAST:event_formWindowClosing

	private void formMousePressed(java.awt.event.MouseEvent evt) {// GEN-FIRST:event_formMousePressed
		x_start = evt.getX();
		y_start = evt.getY();
	}// GEN-LAST:event_formMousePressed

	private void formMouseReleased(java.awt.event.MouseEvent evt) {// GEN-FIRST:event_formMouseReleased
		UiClMainFrame mf = (UiClMainFrame) ioc.getSingleBean("UiClMainFrame");
		// Both deltas are release minus press, so dragging right or down enlarges the frame and
		// dragging left or up shrinks it. For example, a press at (10, 20) and a release at (60,
		// 5) add 50 to the width and take 15 from the height.
		mf.setSize(mf.getWidth() + (evt.getX() - x_start), mf.getHeight() + (evt.getY() - y_start));

	}// GEN-LAST:event_formMouseReleased

	/**
	 * @param args
	 *            the command line arguments
	 */
	public static void main(String args[]) {
		/* Set the Nimbus look and feel */
		try {
			// Nimbus is applied only if it is installed; otherwise the default look and feel
			// stays. Any failure is logged and then ignored.
			for (javax.swing.UIManager.LookAndFeelInfo info : javax.swing.UIManager.getInstalledLookAndFeels()) {
				if ("Nimbus".equals(info.getName())) {
					javax.swing.UIManager.setLookAndFeel(info.getClassName());
					break;
				}
			}
		} catch (ClassNotFoundException ex) {
			java.util.logging.Logger.getLogger(UiClResizeMainFrameDialog.class.getName())
					.log(java.util.logging.Level.SEVERE, null, ex);
		} catch (InstantiationException ex) {
			java.util.logging.Logger.getLogger(UiClResizeMainFrameDialog.class.getName())
					.log(java.util.logging.Level.SEVERE, null, ex);
		} catch (IllegalAccessException ex) {
			java.util.logging.Logger.getLogger(UiClResizeMainFrameDialog.class.getName())
					.log(java.util.logging.Level.SEVERE, null, ex);
		} catch (javax.swing.UnsupportedLookAndFeelException ex) {
			java.util.logging.Logger.getLogger(UiClResizeMainFrameDialog.class.getName())
					.log(java.util.logging.Level.SEVERE, null, ex);
		}

		java.awt.EventQueue.invokeLater(new Runnable() {
			public void run() {
				// The standalone run builds a modal dialog on the event thread and exits the JVM
				// when its window closes.
				UiClResizeMainFrameDialog dialog = new UiClResizeMainFrameDialog(new javax.swing.JFrame(), true);
				dialog.addWindowListener(new java.awt.event.WindowAdapter() {
					public void windowClosing(java.awt.event.WindowEvent e) {
						System.exit(0);
					}
				});
				dialog.setVisible(true);
			}
		});
	}

}
