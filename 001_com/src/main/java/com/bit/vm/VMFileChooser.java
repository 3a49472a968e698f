package com.bit.vm;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * A dialog around a file chooser for an ISO image. The chosen file goes back to the owner,
 * which must be a {@link VmFileChooserCallBack}. The chooser keeps its last folder.
 */
public class VMFileChooser extends JDialog {

    private final JFileChooser chooser = new JFileChooser();

    public VMFileChooser(Frame owner, boolean modal) {
        super(owner, modal);
        chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        chooser.setFileFilter(new FileNameExtensionFilter("ISO (*.iso)", "iso"));
        chooser.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (JFileChooser.APPROVE_SELECTION.equals(e.getActionCommand())) {
                    ((VmFileChooserCallBack) getOwner()).vmFileChooserCallBack(chooser.getSelectedFile());
                }
                setVisible(false);
            }
        });
        add(chooser, BorderLayout.CENTER);
        pack();
        setLocationRelativeTo(owner);
    }
}
