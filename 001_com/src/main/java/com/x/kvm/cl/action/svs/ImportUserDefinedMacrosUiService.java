/*
 * Import step: a file chooser in a dialog, filtered to XML. Any chooser action first closes this
 * dialog through MacrosManager; on approve the chosen file is parsed and the macros read from it
 * are passed to showShowMacrosUiService. init sets the title and open mode and must run before
 * showing.
 */
package com.x.kvm.cl.action.svs;

import com.x.base.ioc.Ioc;
import com.x.kvm.cl.model.I18n;
import com.x.kvm.cl.model.ParseMarosXml;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * 导入：选择宏文件，读取后交给ShowMacrosUiService选择
 */
public class ImportUserDefinedMacrosUiService extends JDialog {

    private final Ioc ioc;
    private final JFileChooser chooser = new JFileChooser();

    public ImportUserDefinedMacrosUiService(Ioc ioc, Frame parent, boolean modal) {
        super(parent, modal);
        this.ioc = ioc;
        chooser.setFileFilter(new FileNameExtensionFilter("XML (*.xml)", "xml"));
        chooser.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                MacrosManager mm = (MacrosManager) ioc.getSingleBean("MacrosManager");
                // Closed before the next dialog opens; cancel only closes.
                mm.disposeImportUserDefinedMacrosUiService();
                if (JFileChooser.APPROVE_SELECTION.equals(e.getActionCommand())) {
                    ParseMarosXml pmx = (ParseMarosXml) ioc.getSingleBean("ParseMarosXml");
                    mm.showShowMacrosUiService(pmx.parseFromLocalSystem(chooser.getSelectedFile().getPath()));
                }
            }
        });
        add(chooser);
    }

    public void init() {
        setTitle(I18n.getString("UiClImportMacrosMenuItem"));
        // Open mode makes the approve button read "Open" instead of "Save".
        chooser.setDialogType(JFileChooser.OPEN_DIALOG);
        pack();
    }
}
