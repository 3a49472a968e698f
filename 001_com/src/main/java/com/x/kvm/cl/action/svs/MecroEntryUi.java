/*
 * Shows one macro entry as a single row panel: a checkbox with the macro name, then read-only
 * fields for the macro type, the hot key and the key sequence. The constructor builds the widgets
 * with placeholder text. init stores the MacroEntry and calls reInit, which overwrites that text
 * from the entry, and reInit can be called again after the entry changes. equals and hashCode both
 * depend only on the wrapped entry, so panels for equal entries count as the same in hashed
 * collections.
 */
package com.x.kvm.cl.action.svs;

import com.x.base.ioc.AnnoBeanAttachToIoc;
import com.x.base.ioc.AnnoIocBean;
import com.x.base.ioc.Ioc;
import com.x.kvm.cl.model.I18n;
import com.x.kvm.cl.model.MacroEntry;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;

// 添加到ioc
@AnnoIocBean(beanName = "MecroEntryUi", isSingle = false)
@AnnoBeanAttachToIoc
public class MecroEntryUi
        extends JPanel {

    private Ioc ioc = null;
    /**
     * Set by init. reInit dereferences it, so it must be non-null before reInit runs; equals also
     * reads it.
     */
    public MacroEntry macroEntry = null;
    public static final int Width = 6830;
    public static final int Height = 30;

    public MecroEntryUi() {
        initComponents();
    }

    public void init(MacroEntry me) {

        this.macroEntry = me;
        this.reInit();
    }

    @Override
    public int hashCode() {
        int hash = 7;
        // With the seed 7 the result is 469 plus the entry's hash, or just 469 when no entry is
        // set. It agrees with equals because both look only at macroEntry.
        hash = 67 * hash + (this.macroEntry != null ? this.macroEntry.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }

        if (getClass() != obj.getClass()) {
            return false;
        }
        final MecroEntryUi other = (MecroEntryUi) obj;
        // Entries match when they are the same reference, including both null, or when this
        // entry's equals accepts the other. A null entry on only one side makes the panels
        // unequal.
        if (this.macroEntry != other.macroEntry
                && (this.macroEntry == null || !this.macroEntry.equals(other.macroEntry))) {
            return false;
        }
        return true;
    }

    
    /**
     * Fills all four widgets from macroEntry. The type is passed through I18n as a key and the
     * name is shown as is. The hot key and sequence fields each get a translated label, a colon
     * and the entry's readable form.
     */
    public void reInit() {
        // 重新初始化
        this.textFieldMacroType.setText(I18n.getString(this.macroEntry.getMacroType()));
        this.macroNameCheckBox.setText(this.macroEntry.getMacroName());
        this.hotKeyTextField.setText(I18n.getString("hotKey") +":"+ this.macroEntry.parseHotKeyToUserCanReadString());
        this.macroSequenceTextField.setText(I18n.getString("macroSequence")+":" 
                + this.macroEntry.parseMacroSequenceToUserCanReadString());

    }

    public JTextField getHotKeyTextField() {
        return hotKeyTextField;
    }

    public JCheckBox getMacroNameCheckBox() {
        return macroNameCheckBox;
    }

    public JTextField getMacroSequenceTextField() {
        return macroSequenceTextField;
    }

    /**
     * Builds the widgets with placeholder text that reInit later replaces. The checkbox starts
     * selected, and the three text fields are read-only and have no border.
     */
    private void initComponents() {

        macroNameCheckBox = new JCheckBox();
        hotKeyTextField = new JTextField();
        macroSequenceTextField = new JTextField();
        textFieldMacroType = new JTextField();

        macroNameCheckBox.setSelected(true);
        macroNameCheckBox.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));

        hotKeyTextField.setEditable(false);
        hotKeyTextField.setHorizontalAlignment(javax.swing.JTextField.LEFT);
        hotKeyTextField.setText("12345");
        hotKeyTextField.setBorder(null);
        hotKeyTextField.setDisabledTextColor(new Color(0, 0, 0));

        macroSequenceTextField.setEditable(false);
        macroSequenceTextField.setHorizontalAlignment(javax.swing.JTextField.LEFT);
        macroSequenceTextField.setText("1234");
        macroSequenceTextField.setBorder(null);
        macroSequenceTextField.setDisabledTextColor(new Color(0, 0, 0));

        textFieldMacroType.setEditable(false);
        textFieldMacroType.setText("jTextField1");
        textFieldMacroType.setBorder(null);

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // One row, left to right: name at 324, type at 201 and hot key at 192 pixels wide. The
        // sequence field comes last; it starts at 239 and is the only one that takes extra width.
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addComponent(macroNameCheckBox, GroupLayout.PREFERRED_SIZE, 324, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(textFieldMacroType, GroupLayout.PREFERRED_SIZE, 201, GroupLayout.PREFERRED_SIZE)
                .addGap(18, 18, 18)
                .addComponent(hotKeyTextField, GroupLayout.PREFERRED_SIZE, 192, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(macroSequenceTextField, GroupLayout.DEFAULT_SIZE, 239, Short.MAX_VALUE)));
        // Every widget is fixed at 29 pixels tall, which fits within the Height constant of 30.
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(macroSequenceTextField, GroupLayout.PREFERRED_SIZE, 29, GroupLayout.PREFERRED_SIZE)
                .addComponent(hotKeyTextField, GroupLayout.PREFERRED_SIZE, 29, GroupLayout.PREFERRED_SIZE)
                .addComponent(textFieldMacroType, GroupLayout.PREFERRED_SIZE, 29, GroupLayout.PREFERRED_SIZE))
                .addComponent(macroNameCheckBox, GroupLayout.PREFERRED_SIZE, 29, GroupLayout.PREFERRED_SIZE));

    }
    // Variables declaration - do not modify
    private JTextField hotKeyTextField;
    private JCheckBox macroNameCheckBox;
    private JTextField macroSequenceTextField;
    private JTextField textFieldMacroType;
    // End of variables declaration 

}
