/*
 * Lets the user settle each clash between an imported macro and an existing user macro of the same
 * name, then saves the result. init fills one row per imported macro with a choice of replace,
 * keep both or skip. On confirm, apply overwrites same-named user macros held by MacrosManager,
 * collects the ones to keep as extra entries, writes every user-defined macro plus those extras to
 * the user macro file, and asks MacrosManager to close the dialog. The window's close button does
 * nothing, so confirm is the only way out.
 */
package com.x.kvm.cl.action.svs;

import com.x.base.ioc.Ioc;
import com.x.base.log.Log;
import com.x.kvm.cl.model.I18n;
import com.x.kvm.cl.model.MacroEntry;
import com.x.kvm.cl.model.ParseMarosXml;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * 导入的宏与已有的用户宏重名时，逐个选择：替换、都保留或跳过，然后保存
 */
public class CheckMacrosUiService extends JDialog {

    /**
     * The order matters: apply reads the selected index, 0 for replace, 1 for keep both and 2 for
     * skip.
     */
    private static final String[] choices = { "replaceMacro", "keepBothMacros", "skipMacro" };

    private final Ioc ioc;
    private final JPanel rows = new JPanel(new GridLayout(0, 2, 10, 4));
    /**
     * Insertion order keeps the decisions in the same order as the rows shown.
     */
    private final Map<MacroEntry, JComboBox<String>> decisions = new LinkedHashMap<MacroEntry, JComboBox<String>>();

    public CheckMacrosUiService(Ioc ioc, Frame parent, boolean modal) {
        super(parent, modal);
        this.ioc = ioc;
        rows.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        JButton ok = new JButton(I18n.getString("confirm"));
        ok.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                apply();
            }
        });
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(ok);
        add(new JScrollPane(rows), BorderLayout.CENTER);
        add(buttons, BorderLayout.SOUTH);
        setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
    }

    /**
     * @param sameNameMap 导入的宏 -> 同名的已有宏
     */
    public void init(Map<MacroEntry, MacroEntry> sameNameMap) {
        setTitle(I18n.getString("sameMacronameMacros"));
        // Clearing old rows and decisions lets the same dialog be reused for another import.
        rows.removeAll();
        decisions.clear();
        for (MacroEntry imported : sameNameMap.keySet()) {
            JComboBox<String> box = new JComboBox<String>();
            for (String c : choices) {
                box.addItem(I18n.getString(c));
            }
            rows.add(new JLabel(imported.getMacroName() + "  (" + imported.parseMacroSequenceToUserCanReadString() + ")"));
            rows.add(box);
            decisions.put(imported, box);
        }
        pack();
    }

    private void apply() {
        MacrosManager mm = (MacrosManager) ioc.getSingleBean("MacrosManager");
        List<MacroEntry> kept = new ArrayList<MacroEntry>();
        for (Map.Entry<MacroEntry, JComboBox<String>> d : decisions.entrySet()) {
            int choice = d.getValue().getSelectedIndex();
            // Replace: the existing entry keeps its place in macroEntries and is updated from the
            // imported one.
            if (0 == choice) {
                // The view may have been rebuilt since the clash was found, with new entries: the
                // one MacrosManager holds under that name is replaced.
                for (MacroEntry me : mm.macroEntries) {
                    if (me.isUserDefinedMacro() && me.getMacroName().equals(d.getKey().getMacroName())) {
                        me.updateExcludeMacroId(d.getKey());
                    }
                }
            } else if (1 == choice) {
                kept.add(d.getKey());
            }
        }
        // Built after the replacements, so updated entries are saved with their new content;
        // macros that are not user-defined are left out of the file.
        List<MacroEntry> needStore = new ArrayList<MacroEntry>();
        for (MacroEntry me : mm.macroEntries) {
            if (me.isUserDefinedMacro()) {
                needStore.add(me);
            }
        }
        needStore.addAll(kept);
        ParseMarosXml pmx = (ParseMarosXml) ioc.getSingleBean("ParseMarosXml");
        try {
            pmx.doWriteMacroEntriesToXmlFile(needStore, MacrosManager.UserDefinedMacrosPathDir + MacrosManager.UserDefinedMacrosFileName);
        } catch (IOException ex) {
            Log.jcLog.error(ex);
        }
        mm.disposeCheckMacrosUiService();
    }
}
