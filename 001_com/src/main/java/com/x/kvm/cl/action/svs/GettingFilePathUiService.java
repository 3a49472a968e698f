/*
 * Second step of exporting: a save dialog built around a file chooser. init stores the macros to
 * write and must run before the user approves a file. On approve they are written to the chosen
 * path, with ".xml" added when missing; approve and cancel both then close the dialog through
 * MacrosManager, except when the write fails, which shows the error and leaves the dialog open to
 * pick another path.
 */
package com.x.kvm.cl.action.svs;

import com.x.base.ioc.Ioc;
import com.x.base.log.Log;
import com.x.kvm.cl.model.I18n;
import com.x.kvm.cl.model.MacroEntry;
import com.x.kvm.cl.model.ParseMarosXml;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * 导出：选择保存的文件，写入选中的宏
 */
public class GettingFilePathUiService extends JDialog {

    private final Ioc ioc;
    private final JFileChooser chooser = new JFileChooser();
    private List<MacroEntry> mes = null;

    public GettingFilePathUiService(Ioc ioc, Frame parent, boolean modal) {
        super(parent, modal);
        this.ioc = ioc;
        chooser.setFileFilter(new FileNameExtensionFilter("XML (*.xml)", "xml"));
        chooser.setDialogType(JFileChooser.SAVE_DIALOG);
        chooser.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (JFileChooser.APPROVE_SELECTION.equals(e.getActionCommand())) {
                    String path = chooser.getSelectedFile().getPath();
                    ParseMarosXml pmx = (ParseMarosXml) ioc.getSingleBean("ParseMarosXml");
                    try {
                        // The check ignores case: "a.XML" is kept as it is, while "a" becomes
                        // "a.xml".
                        pmx.doWriteMacroEntriesToXmlFile(mes, path.toLowerCase().endsWith(".xml") ? path : path + ".xml");
                    } catch (IOException ex) {
                        Log.jcLog.error(ex);
                        JOptionPane.showMessageDialog(GettingFilePathUiService.this, ex.getMessage());
                        // Returning here skips the dispose call below, so the chooser stays open.
                        return;
                    }
                }
                ((MacrosManager) ioc.getSingleBean("MacrosManager")).disposeGettingFilePathUiService();
            }
        });
        add(chooser);
    }

    public void init(List<MacroEntry> mes) {
        this.mes = mes;
        setTitle(I18n.getString("UiClExportMacrosMenuItem"));
        pack();
    }
}
