/*
 * First step of exporting macros: each user-defined macro held by MacrosManager becomes a
 * MecroEntryUi row with a checkbox, and four buttons select all, select none, confirm or cancel.
 * Every button goes through doButton, which tells them apart by action command. Confirming with at
 * least one row checked closes this dialog through MacrosManager and passes the checked macros on
 * to the file-path step; init must run first to fill the rows.
 */
package com.x.kvm.cl.action.svs;

import com.x.base.ioc.Ioc;
import com.x.kvm.cl.model.I18n;
import com.x.kvm.cl.model.MacroEntry;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * 导出：选择要导出的用户宏，然后选择文件
 */
public class ExportMacrosUiService extends JDialog {

    private final Ioc ioc;
    /**
     * No layout manager: rows are placed with setBounds, and the preferred size is set by hand so
     * the scroll pane knows how far to scroll.
     */
    private final JPanel view = new JPanel(null);
    private final List<MecroEntryUi> rows = new ArrayList<MecroEntryUi>();

    public ExportMacrosUiService(Ioc ioc, Frame parent, boolean modal) {
        super(parent, modal);
        this.ioc = ioc;
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        // action command -> text key
        String[][] commands = { { "selectAll", "selectAll" }, { "deselectAll", "deselectAll" }, { "ok", "confirm" }, { "cancel", "cancel" } };
        for (String[] c : commands) {
            JButton b = new JButton(I18n.getString(c[1]));
            b.setActionCommand(c[0]);
            b.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    doButton(e.getActionCommand());
                }
            });
            buttons.add(b);
        }
        add(new JScrollPane(view), BorderLayout.CENTER);
        add(buttons, BorderLayout.SOUTH);
        setSize(640, 400);
    }

    public void init() {
        setTitle(I18n.getString("UiClExportMacrosMenuItem"));
        MacrosManager mm = (MacrosManager) ioc.getSingleBean("MacrosManager");
        view.removeAll();
        rows.clear();
        for (MacroEntry me : mm.macroEntries) {
            if (me.isUserDefinedMacro()) {
                MecroEntryUi ui = (MecroEntryUi) ioc.getPrototypeBean("MecroEntryUi");
                ui.init(me);
                // Rows stack at y = Height × index, e.g. the third row starts at 2 × Height.
                ui.setBounds(0, MecroEntryUi.Height * rows.size(), MecroEntryUi.Width, MecroEntryUi.Height);
                view.add(ui);
                rows.add(ui);
            }
        }
        view.setPreferredSize(new Dimension(MecroEntryUi.Width, MecroEntryUi.Height * rows.size()));
        view.revalidate();
    }

    private void doButton(String command) {
        MacrosManager mm = (MacrosManager) ioc.getSingleBean("MacrosManager");
        List<MacroEntry> selected = new ArrayList<MacroEntry>();
        for (MecroEntryUi ui : rows) {
            // For select all and deselect all, only the checkboxes change and the selected list
            // stays empty.
            if ("selectAll".equals(command) || "deselectAll".equals(command)) {
                ui.getMacroNameCheckBox().setSelected("selectAll".equals(command));
            } else if (ui.getMacroNameCheckBox().isSelected()) {
                selected.add(ui.macroEntry);
            }
        }
        if ("cancel".equals(command)) {
            mm.disposeExportMacrosUiService();
        } else if ("ok".equals(command) && !selected.isEmpty()) {
            mm.disposeExportMacrosUiService();
            mm.showGettingFilePathUiService(selected);
        }
    }
}
