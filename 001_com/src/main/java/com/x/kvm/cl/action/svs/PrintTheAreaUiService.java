/*
 * Shows a captured region of the video image in a scrollable dialog, and ends the capture when the
 * user closes the dialog. The dialog is reused: each showTheArea call swaps in a new image,
 * resizes the dialog to fit it and centres it on its owner.
 */
package com.x.kvm.cl.action.svs;

import com.x.base.ioc.Ioc;
import com.x.kvm.cl.action.ActionPrintTheAreaOfVideoImage;

import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JScrollPane;

/**
 * 显示截取的区域；关闭时结束截取，菜单恢复可用
 */
public class PrintTheAreaUiService extends JDialog {

    private final Ioc ioc;
    private final JLabel area = new JLabel();

    public PrintTheAreaUiService(Frame mf, Ioc ioc, boolean modal) {
        super(mf, modal);
        this.ioc = ioc;
        add(new JScrollPane(area));
        // Hiding instead of disposing keeps the dialog for the next capture. windowClosing still
        // fires under HIDE_ON_CLOSE, so the listener below runs on every user close.
        setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            // windowClosing fires only when the user closes the window, not when setVisible(false)
            // is called. Capture therefore ends only through the window's close control.
            @Override
            public void windowClosing(WindowEvent e) {
                ((ActionPrintTheAreaOfVideoImage) PrintTheAreaUiService.this.ioc.getSingleBean("ActionPrintTheAreaOfVideoImage")).endCaptureTheArea();
            }
        });
    }

    public void showTheArea(BufferedImage image) {
        // The new icon replaces the previous image. pack then sizes the dialog to the new image's
        // preferred size, capped by nothing but the screen.
        area.setIcon(new ImageIcon(image));
        pack();
        setLocationRelativeTo(getOwner());
        setVisible(true);
    }
}
