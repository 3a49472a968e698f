/*
 * Dialog that edits one user macro: its name, a hotkey taken from MacrosManager.HotKeySort, and a
 * key sequence built one press or release at a time. The constructor used chooses the mode: given
 * a list it adds a new macro to that list, given an entry it modifies that entry in place. init()
 * must run before the dialog is shown; it builds every widget and, when modifying, loads the
 * macro's current values. save() checks the input, writes the fields into the entry and, when
 * adding, appends a new prototype entry to the list before closing.
 */
package com.x.kvm.cl.action.svs;

import com.x.base.ioc.Ioc;
import com.x.kvm.cl.model.I18n;
import com.x.kvm.cl.model.MacroEntry;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * 添加或修改一个用户宏：名称、热键（Ctrl+Alt+键）、按键序列（按下/抬起）
 */
public class AddOrModifyMacroUiService extends JDialog {

    private final Ioc ioc;
    /** 添加时新宏加入的列表，修改时为null */
    private final List<MacroEntry> macros;
    /** 修改的宏，添加时为null */
    private final MacroEntry macro;
    /**
     * Built in init from the ioc; fillKeys, addKey and save all read them, so init must come
     * first.
     */
    private MacrosManager.HotKeySort hotKeySort = null;
    private MacrosManager.AllKeySort allKeySort = null;
    private final JTextField nameField = new JTextField(20);
    private final JComboBox<String> hotKeyBox = new JComboBox<String>();
    private final JComboBox<String> sortBox = new JComboBox<String>();
    private final JComboBox<String> keyBox = new JComboBox<String>();
    private final JTextField sequenceField = new JTextField(30);
    /**
     * Each element is "d" (press) or "u" (release) followed by a decimal key code, e.g. "d17";
     * save joins them with "_".
     */
    private final List<String> sequence = new ArrayList<String>();

    public AddOrModifyMacroUiService(Ioc ioc, List<MacroEntry> macros, Frame parent, boolean modal) {
        super(parent, modal);
        this.ioc = ioc;
        this.macros = macros;
        this.macro = null;
    }

    public AddOrModifyMacroUiService(Ioc ioc, MacroEntry macro, Frame parent, boolean modal) {
        super(parent, modal);
        this.ioc = ioc;
        this.macros = null;
        this.macro = macro;
    }

    public void init() {
        // Fetched once here and captured by every listener below.
        MacrosManager mm = (MacrosManager) ioc.getSingleBean("MacrosManager");
        hotKeySort = new MacrosManager.HotKeySort(ioc);
        allKeySort = new MacrosManager.AllKeySort(ioc);
        setTitle(I18n.getString(null == macro ? "addMacros" : "modifyMacros"));
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        for (String hk : hotKeySort.userCanReadHotkeys) {
            hotKeyBox.addItem(hk);
        }
        for (String sort : allKeySort.sorts) {
            sortBox.addItem(sort);
        }
        // Changing the key group refills keyBox with that group's keys.
        sortBox.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                fillKeys(mm);
            }
        });
        // Fills keyBox for the group selected at start, since adding items to sortBox does not
        // fire the listener before it is registered.
        fillKeys(mm);
        sequenceField.setEditable(false);
        if (null != macro) {
            nameField.setText(macro.getMacroName());
            // The map goes from readable label to stored value, so the loop searches for the label
            // whose value equals the macro's hot key; with no match the first item stays selected.
            for (Map.Entry<String, String> hk : hotKeySort.machineCanReadHotkeysMap.entrySet()) {
                if (hk.getValue().equals(macro.getHotKey())) {
                    hotKeyBox.setSelectedItem(hk.getKey());
                }
            }
            // Rebuilds the editable list from the stored form, e.g. "d17_u17" gives ["d17",
            // "u17"].
            for (String k : macro.getMacroSequence().split("_")) {
                sequence.add(k);
            }
        }
        JButton down = new JButton(I18n.getString("keyDown"));
        down.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                addKey(mm, "d");
            }
        });
        JButton up = new JButton(I18n.getString("keyUp"));
        up.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                addKey(mm, "u");
            }
        });
        JButton clear = new JButton(I18n.getString("clear"));
        clear.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                sequence.clear();
                showSequence(mm);
            }
        });
        showSequence(mm);

        JPanel fields = new JPanel(new GridLayout(0, 1, 4, 4));
        fields.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        fields.add(row(new JLabel(I18n.getString("macroName")), nameField));
        fields.add(row(new JLabel(I18n.getString("hotKey")), hotKeyBox));
        fields.add(row(sortBox, keyBox, down, up, clear));
        fields.add(row(new JLabel(I18n.getString("macroSequence")), sequenceField));
        JButton ok = new JButton(I18n.getString("confirm"));
        ok.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                save();
            }
        });
        JButton cancel = new JButton(I18n.getString("cancel"));
        cancel.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        });
        add(fields, BorderLayout.CENTER);
        add(row(ok, cancel), BorderLayout.SOUTH);
        pack();
    }

    /**
     * Lays the given components left to right in one panel.
     */
    private static JPanel row(java.awt.Component... cs) {
        JPanel p = new JPanel(new FlowLayout(FlowLayout.LEFT));
        for (java.awt.Component c : cs) {
            p.add(c);
        }
        return p;
    }

    /**
     * Labels drop the first three characters of the key text and addKey puts "VK_" back in front
     * to look the code up again, so the two must stay in step.
     */
    private void fillKeys(MacrosManager mm) {
        // Clearing first keeps keys from earlier groups from piling up.
        keyBox.removeAllItems();
        for (int vk : allKeySort.sortsOfKeysMap.get((String) sortBox.getSelectedItem())) {
            keyBox.addItem(mm.vkMapCodeToText.get(vk).substring(3));
        }
    }

    private void addKey(MacrosManager mm, String action) {
        // No item is selected when the current group has no keys.
        if (null != keyBox.getSelectedItem()) {
            sequence.add(action + mm.vkMapTextToCode.get("VK_" + keyBox.getSelectedItem()));
            showSequence(mm);
        }
    }

    private void showSequence(MacrosManager mm) {
        StringBuilder sb = new StringBuilder();
        for (String k : sequence) {
            // For ["d17", "u17"] the field shows "DOWN-<key>+UP-<key>", with "+" only between
            // steps.
            sb.append(sb.length() > 0 ? "+" : "").append(k.startsWith("d") ? "DOWN-" : "UP-");
            sb.append(mm.vkMapCodeToText.get(Integer.valueOf(k.substring(1))).substring(3));
        }
        sequenceField.setText(sb.toString());
    }

    private void save() {
        String name = nameField.getText().trim();
        // The name is trimmed first; a blank name or empty sequence shows a message and leaves the
        // dialog open.
        if (name.isEmpty() || sequence.isEmpty()) {
            JOptionPane.showMessageDialog(this, I18n.getString("macroNameAndSequenceNeeded"));
            return;
        }
        // Modify mode writes into the passed entry itself, so the caller's list sees the change
        // without re-adding it.
        MacroEntry me = null == macro ? (MacroEntry) ioc.getPrototypeBean("MacroEntry") : macro;
        // A label with no value in the map is stored as "undefined".
        String hotKey = hotKeySort.machineCanReadHotkeysMap.get((String) hotKeyBox.getSelectedItem());
        me.setMacroName(name);
        me.setHotKey(null == hotKey ? "undefined" : hotKey);
        me.setMacroSequence(String.join("_", sequence));
        // Only a new macro gets a type and a fresh id; a modified one keeps its id.
        if (null == macro) {
            me.setMacroType(MacroEntry.UserDefined);
            me.createAndSetMacroId();
            macros.add(me);
        }
        dispose();
    }
}
