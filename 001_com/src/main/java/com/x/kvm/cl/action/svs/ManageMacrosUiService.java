/*
 * Shows a list of macro entries as checkable rows and lets the user filter, select and delete
 * them, open an editor to add or modify one, and write the user-defined ones to an XML file. The
 * caller passes the entry list to init, and the dialog keeps that list and edits it in place. Each
 * filter button rebuilds currentViewContent with new row components from the Ioc container.
 * showView then puts those rows into the scroll pane, and doWithButtonStates enables the buttons
 * that fit the current selection. Deleting, adding or editing sets isChanged, which makes Cancel
 * and window closing ask before discarding; Save writes the file and hands disposal to
 * MacrosManager.
 */
package com.x.kvm.cl.action.svs;

import com.x.base.ioc.Ioc;
import com.x.base.log.Log;
import com.x.kvm.cl.layout.LayoutManager;
import com.x.kvm.cl.model.I18n;
import com.x.kvm.cl.model.MacroEntry;
import com.x.kvm.cl.model.ParseMarosXml;
import com.x.kvm.cl.ui.component.UiClMainFrame;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.LayoutStyle;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

/**
 * Modal dialog. It needs the Ioc constructor followed by init before any button can work, because
 * every handler reads ioc, allMacros or currentViewContent.
 */
public class ManageMacrosUiService extends JDialog {

    /**
     * Source of the main frame, the row prototypes and the MacrosManager and ParseMarosXml
     * singletons; the two-argument constructor leaves it null.
     */
    private Ioc ioc = null;
    /**
     * The caller's own list, not a copy: delete removes entries from it, and the add editor
     * receives it, so changes reach the caller before any save.
     */
    private List<MacroEntry> allMacros = null;
    /**
     * Rows of the current view in display order; null until the first view is built, which
     * doWithButtonStates treats like an empty view.
     */
    private List<MecroEntryUi> currentViewContent = null;
    /**
     * Holds the rows inside the scroll pane; its layout stacks them, and showView refills it.
     */
    private JPanel view = null;

    /**
     * Leaves ioc unset; main uses this form to show the bare dialog without calling init.
     */
    public ManageMacrosUiService(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
        view = new JPanel(new ManageMacrosManager());
        initComponents();
    }

    /**
     * Builds the components only; labels, icon and list content are filled by init.
     */
    public ManageMacrosUiService(Ioc ioc, java.awt.Frame parent, boolean modal) {
        super(parent, modal);
        this.ioc = ioc;
        view = new JPanel(new ManageMacrosManager());
        initComponents();
    }

    /**
     * Must run after construction and before the dialog is shown; it resets isChanged, so each
     * opening starts out unchanged.
     */
    public void init(List<MacroEntry> allMacros) {
        isChanged = false;
        this.allMacros = allMacros;
        // The main frame is fetched only to copy its cursor and window icon, so the dialog matches
        // it.
        UiClMainFrame mf = (UiClMainFrame) ioc.getSingleBean("UiClMainFrame");
        this.setTitle(I18n.getString("UiClManageMacrosMenuItem"));
        this.setCursor(mf.getCursor());
        this.setIconImage(mf.getIconImage());
        this.buttonAddMacros.setText(I18n.getString("addMacros"));
        this.buttonAllMacros.setText(I18n.getString("allMacros"));
        this.buttonCancel.setText(I18n.getString("cancel"));
        this.buttonDeleteMacros.setText(I18n.getString("deleteMacros"));
        this.buttonDeselectAll.setText(I18n.getString("deselectAll"));
        this.buttonModifyMacros.setText(I18n.getString("modifyMacros"));
        this.buttonSameHotkeyMacros.setText(I18n.getString("sameHotkeysMacros"));
        this.buttonSameMacroNameMacros.setText(I18n.getString("sameMacronameMacros"));
        this.buttonSameMacroSequenceMacros.setText(I18n.getString("sameKeysequenceMacros"));
        this.buttonSave.setText(I18n.getString("save"));
        this.buttonSearchMacrosByMacroName.setText(I18n.getString("searchMacros"));
        this.buttonSelectAll.setText(I18n.getString("selectAll"));
        // Runs before any view exists: currentViewContent is still null on the first call, so
        // every button in the side panel except Add starts disabled.
        doWithButtonStates();
        // The view panel goes into the viewport before the first view is built, so the click below
        // fills a visible panel.
        this.jScrollPane1.setViewportView(view);
        // Builds the initial view through the same path as a user click on All Macros.
        this.buttonAllMacros.doClick();
    }

    /**
     * Preferred size for the view panel, matching ManageMacrosManager: each row is 30 pixels high
     * and 6830 wide. With 12 rows the height is 360, and that is the height the scroll pane
     * scrolls over.
     */
    public Dimension viewSize() {
        Dimension sz = new Dimension();
        sz.width = 6830;
        // Throws if called before a view exists, since currentViewContent is then null; showView
        // calls it only after assigning the list.
        sz.height = 30 * currentViewContent.size();
        return sz;
    }

    /**
     * Stacks each child in a fixed 30-pixel band in child order and ignores the children's own
     * preferred sizes.
     */
    private class ManageMacrosManager extends LayoutManager {

        @Override
        public void layoutContainer(Container parent) {
            // Row i goes to y = 30 * i, so the third row (i = 2) sits at y = 60; viewSize must use
            // the same 30 and 6830 or the scroll range will not match the rows.
            Component[] cs = parent.getComponents();
            for (int i = 0; i < cs.length; i++) {
                cs[i].setSize(6830, 30);
                cs[i].setLocation(0, 30 * i);
            }
        }
    }

    /**
     * Attached only to the checkboxes of rows that are not SysDefined, so ticking or clearing such
     * a row updates the buttons at once.
     */
    private class CheckListener implements ItemListener {

        @Override
        public void itemStateChanged(ItemEvent e) {
            doWithButtonStates();
        }
    }

    /**
     * Starts from a baseline of Modify and Delete off and Select/Deselect on, then relaxes or
     * tightens it from the current rows, so it can be called after any change without tracking
     * earlier state.
     */
    private void doWithButtonStates() {
        buttonModifyMacros.setEnabled(false);
        buttonDeleteMacros.setEnabled(false);
        buttonSelectAll.setEnabled(true);
        buttonDeselectAll.setEnabled(true);
        if (null != currentViewContent) {
            int cout = 0;
            for (MecroEntryUi ui : currentViewContent) {
                // Only ticked rows whose type is exactly "UserDefined" count; a ticked row with
                // any other type neither enables Delete nor Modify.
                if (ui.getMacroNameCheckBox().isSelected() && ui.macroEntry.getMacroType().equals("UserDefined")) {
                    cout++;
                }
            }
            // With 3 counted rows, Delete is on and Modify stays off; with exactly 1, both are on,
            // because the editor takes a single entry.
            if (cout > 0) {
                buttonDeleteMacros.setEnabled(true);
            }
            if (cout == 1) {
                buttonModifyMacros.setEnabled(true);
            }
        }
        // An empty result, for example a search with no match, leaves nothing to select, so both
        // selection buttons are turned off.
        if (null == currentViewContent || currentViewContent.isEmpty()) {
            buttonSelectAll.setEnabled(false);
            buttonDeselectAll.setEnabled(false);
        }
    }

    /**
     * Replaces the titled border built in initComponents; this form uses the default title font
     * and colour instead of the ones set there.
     */
    private void setScrollpanelBorderName(String name) {
        jScrollPane1.setBorder(BorderFactory.createTitledBorder(null, name, javax.swing.border.TitledBorder.CENTER, javax.swing.border.TitledBorder.TOP));
    }

    /**
     * Swaps the panel's children for the current rows, in list order; rows from the previous view
     * are dropped, along with their tick state.
     */
    private void showView() {
        view.removeAll();
        for (MecroEntryUi ui : currentViewContent) {
            view.add(ui);
        }
        // The preferred size must be reset after each rebuild, or the scroll pane keeps the scroll
        // range of the previous row count.
        view.setPreferredSize(viewSize());
        view.validate();
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jPanel3 = new javax.swing.JPanel();
        jPanel1 = new javax.swing.JPanel();
        buttonSave = new javax.swing.JButton();
        buttonAllMacros = new javax.swing.JButton();
        buttonSameMacroNameMacros = new javax.swing.JButton();
        buttonSameHotkeyMacros = new javax.swing.JButton();
        buttonSameMacroSequenceMacros = new javax.swing.JButton();
        buttonCancel = new javax.swing.JButton();
        buttonSearchMacrosByMacroName = new javax.swing.JButton();
        textFieldSearchInputArea = new javax.swing.JTextField();
        jScrollPane1 = new javax.swing.JScrollPane();
        jPanel4 = new javax.swing.JPanel();
        buttonSelectAll = new javax.swing.JButton();
        buttonDeselectAll = new javax.swing.JButton();
        buttonModifyMacros = new javax.swing.JButton();
        buttonDeleteMacros = new javax.swing.JButton();
        buttonAddMacros = new javax.swing.JButton();

        GroupLayout jPanel3Layout = new GroupLayout(jPanel3);
        jPanel3.setLayout(jPanel3Layout);
        jPanel3Layout.setHorizontalGroup(
            jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 100, Short.MAX_VALUE)
        );
        jPanel3Layout.setVerticalGroup(
            jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 100, Short.MAX_VALUE)
        );

        // Closing the window does nothing by itself; the close event is routed to confirmExit,
        // which can keep the dialog open when there are unsaved changes.
        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                formWindowClosing(evt);
            }
            public void windowOpened(java.awt.event.WindowEvent evt) {
                formWindowOpened(evt);
            }
        });

        jPanel1.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED));

        // init overwrites these fixed labels with I18n strings, so new buttons also need a key set
        // in init.
        buttonSave.setText("保存");
        buttonSave.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                buttonSaveActionPerformed(evt);
            }
        });

        buttonAllMacros.setText("全部宏");
        buttonAllMacros.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                buttonAllMacrosActionPerformed(evt);
            }
        });

        buttonSameMacroNameMacros.setText("同名宏");
        buttonSameMacroNameMacros.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                buttonSameMacroNameMacrosActionPerformed(evt);
            }
        });

        buttonSameHotkeyMacros.setText("同热键宏");
        buttonSameHotkeyMacros.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                buttonSameHotkeyMacrosActionPerformed(evt);
            }
        });

        buttonSameMacroSequenceMacros.setText("同键序列宏");
        buttonSameMacroSequenceMacros.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                buttonSameMacroSequenceMacrosActionPerformed(evt);
            }
        });

        buttonCancel.setText("取消");
        buttonCancel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                buttonCancelActionPerformed(evt);
            }
        });

        buttonSearchMacrosByMacroName.setText("搜索宏");
        buttonSearchMacrosByMacroName.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                buttonSearchMacrosByMacroNameActionPerformed(evt);
            }
        });

        textFieldSearchInputArea.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyTyped(java.awt.event.KeyEvent evt) {
                textFieldSearchInputAreaKeyTyped(evt);
            }
        });

        // Top bar: save, cancel and the four view buttons share the width, then a 78-pixel gap,
        // the 80-pixel search button and the 118-pixel input field.
        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addComponent(buttonSave, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(buttonCancel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(buttonAllMacros, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(buttonSameMacroNameMacros, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(buttonSameHotkeyMacros, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(buttonSameMacroSequenceMacros, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGap(78, 78, 78)
                .addComponent(buttonSearchMacrosByMacroName, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(textFieldSearchInputArea, GroupLayout.PREFERRED_SIZE, 118, GroupLayout.PREFERRED_SIZE))
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(buttonSave)
                .addComponent(buttonAllMacros)
                .addComponent(buttonSameMacroNameMacros)
                .addComponent(buttonSameHotkeyMacros)
                .addComponent(buttonSameMacroSequenceMacros)
                .addComponent(buttonCancel)
                .addComponent(buttonSearchMacrosByMacroName)
                .addComponent(textFieldSearchInputArea, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        );

        // Initial title and styling of the list frame; each view handler replaces the title via
        // setScrollpanelBorderName.
        jScrollPane1.setBorder(javax.swing.BorderFactory.createTitledBorder(null, "全部宏", javax.swing.border.TitledBorder.CENTER, javax.swing.border.TitledBorder.TOP, new java.awt.Font("宋体", 0, 12), new java.awt.Color(153, 153, 153)));

        jPanel4.setBorder(javax.swing.BorderFactory.createTitledBorder(""));

        buttonSelectAll.setText("全选");
        buttonSelectAll.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                buttonSelectAllActionPerformed(evt);
            }
        });

        buttonDeselectAll.setText("全不选");
        buttonDeselectAll.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                buttonDeselectAllActionPerformed(evt);
            }
        });

        buttonModifyMacros.setText("修改宏");
        buttonModifyMacros.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                buttonModifyMacrosActionPerformed(evt);
            }
        });

        buttonDeleteMacros.setText("删除宏");
        buttonDeleteMacros.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                buttonDeleteMacrosActionPerformed(evt);
            }
        });

        buttonAddMacros.setText("新增宏");
        buttonAddMacros.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                buttonAddMacrosActionPerformed(evt);
            }
        });

        // Left column of the selection and edit buttons, stacked top to bottom, with free space
        // collecting below Add.
        GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel4Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel4Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(buttonSelectAll, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(buttonDeselectAll, GroupLayout.DEFAULT_SIZE, 98, Short.MAX_VALUE)
                    .addComponent(buttonModifyMacros, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(buttonDeleteMacros, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(buttonAddMacros, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        jPanel4Layout.setVerticalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel4Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(buttonSelectAll)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(buttonDeselectAll)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(buttonModifyMacros)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(buttonDeleteMacros)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(buttonAddMacros)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // The top bar spans the full width; below it the side column keeps its preferred width and
        // the scroll pane takes the rest, at least 372 pixels high by default.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addGroup(layout.createSequentialGroup()
                .addComponent(jPanel4, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, 0)
                .addComponent(jScrollPane1))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 372, Short.MAX_VALUE)
                    .addComponent(jPanel4, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addGap(0, 0, 0))
        );

        pack();
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Rebuilds the view from allMacros, keeping every entry whose name, readable hotkey, readable
     * key sequence or type contains the input text, ignoring case.
     */
    private void buttonSearchMacrosByMacroNameActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_buttonSearchMacrosByMacroNameActionPerformed
        setScrollpanelBorderName(I18n.getString("searchMacros"));
        List<MecroEntryUi> uis = new ArrayList<>();
        // Blank or whitespace-only input skips the loop and shows an empty list. Only this check
        // trims; the match below uses the text as typed, so surrounding spaces must also match.
        if (null != textFieldSearchInputArea.getText() && textFieldSearchInputArea.getText().trim().length() > 0) {
            for (MacroEntry me : allMacros) {
                // Example: the input "Ctrl" matches any entry whose readable hotkey contains
                // "ctrl" once both sides are lower-cased.
                if (me.getMacroName().toLowerCase().contains(textFieldSearchInputArea.getText().toLowerCase())
                        || me.parseHotKeyToUserCanReadString().toLowerCase().contains(textFieldSearchInputArea.getText().toLowerCase())
                        || me.parseMacroSequenceToUserCanReadString().toLowerCase().contains(textFieldSearchInputArea.getText().toLowerCase())
                        || me.getMacroType().toLowerCase().contains(textFieldSearchInputArea.getText().toLowerCase())) {
                    // Each row is a new prototype from the Ioc container, bound to its entry by
                    // init.
                    MecroEntryUi ui = (MecroEntryUi) ioc.getPrototypeBean("MecroEntryUi");
                    ui.init(me);
                    // SysDefined rows get a disabled checkbox and no listener, so they can never
                    // be ticked from the view. Other rows get a listener, so their ticks update
                    // the buttons.
                    if (ui.macroEntry.getMacroType().equals("SysDefined")) {
                        ui.getMacroNameCheckBox().setEnabled(false);
                    } else {
                        ui.getMacroNameCheckBox().addItemListener(new CheckListener());
                    }
                    ui.getMacroNameCheckBox().setSelected(false);
                    uis.add(ui);
                }
            }
        }
        // The new list replaces the old one, then the panel and the buttons are refreshed from it
        // in that order.
        currentViewContent = uis;
        showView();
        doWithButtonStates();
    }//GEN-LAST:event_buttonSearchMacrosByMacroNameActionPerformed

    /**
     * Same path as closing the window, so both ask before unsaved changes are discarded.
     */
    private void buttonCancelActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_buttonCancelActionPerformed
        confirmExit();
    }//GEN-LAST:event_buttonCancelActionPerformed

    private void formWindowClosing(java.awt.event.WindowEvent evt) {//GEN-FIRST:event_formWindowClosing
        confirmExit();
    }//GEN-LAST:event_formWindowClosing

    private void formWindowOpened(java.awt.event.WindowEvent evt) {//GEN-FIRST:event_formWindowOpened
    }//GEN-LAST:event_formWindowOpened

    /**
     * Shows every entry of allMacros, one row each, in list order.
     */
    private void buttonAllMacrosActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_buttonAllMacrosActionPerformed
        setScrollpanelBorderName(I18n.getString("allMacros"));
        List<MecroEntryUi> uis = new ArrayList<>(allMacros.size());
        for (MacroEntry me : allMacros) {
            MecroEntryUi ui = (MecroEntryUi) ioc.getPrototypeBean("MecroEntryUi");
            ui.init(me);
            // The same row setup as in search: SysDefined rows are locked and unticked, and the
            // others report their ticks through CheckListener.
            if (ui.macroEntry.getMacroType().equals("SysDefined")) {
                ui.getMacroNameCheckBox().setEnabled(false);
            } else {
                ui.getMacroNameCheckBox().addItemListener(new CheckListener());
            }
            ui.getMacroNameCheckBox().setSelected(false);
            uis.add(ui);
        }
        currentViewContent = uis;
        showView();
        doWithButtonStates();
    }//GEN-LAST:event_buttonAllMacrosActionPerformed

    /**
     * Lists only entries whose name is shared with at least one other entry. Each entry is
     * compared with every entry, so n entries take n * n comparisons.
     */
    private void buttonSameMacroNameMacrosActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_buttonSameMacroNameMacrosActionPerformed
        setScrollpanelBorderName(I18n.getString("sameMacronameMacros"));
        List<MecroEntryUi> uis = new ArrayList<>();
        // Example: A and B are both named "x" and C is named "y". Outer A finds B, so B's row is
        // built and count becomes 1, which then adds A's row; C finds no partner and is left out.
        for (MacroEntry outerme : allMacros) {
            int count = 0;
            for (MacroEntry innerme : allMacros) {
                if (outerme.getMacroName().equals(innerme.getMacroName())) {
                    // An entry always matches its own name, so equal ids are skipped so that a
                    // lone entry does not list itself.
                    if (!outerme.getMacroId().equals(innerme.getMacroId())) {
                        count++;
                        MecroEntryUi ui = (MecroEntryUi) ioc.getPrototypeBean("MecroEntryUi");
                        ui.init(innerme);
                        if (ui.macroEntry.getMacroType().equals("SysDefined")) {
                            ui.getMacroNameCheckBox().setEnabled(false);
                        } else {
                            ui.getMacroNameCheckBox().addItemListener(new CheckListener());
                        }
                        ui.getMacroNameCheckBox().setSelected(false);
                        // Rows are new objects on each pass, so this check drops a repeat only
                        // when MecroEntryUi's equals treats the two rows as equal.
                        if (!uis.contains(ui)) {
                            uis.add(ui);
                        }
                    }
                }
            }
            // The outer entry is added only after a partner was found, so it follows its partners
            // in the list.
            if (count > 0) {
                MecroEntryUi ui = (MecroEntryUi) ioc.getPrototypeBean("MecroEntryUi");
                ui.init(outerme);
                if (ui.macroEntry.getMacroType().equals("SysDefined")) {
                    ui.getMacroNameCheckBox().setEnabled(false);
                } else {
                    ui.getMacroNameCheckBox().addItemListener(new CheckListener());
                }
                ui.getMacroNameCheckBox().setSelected(false);
                if (!uis.contains(ui)) {
                    uis.add(ui);
                }
            }
        }
        currentViewContent = uis;
        showView();
        doWithButtonStates();
    }//GEN-LAST:event_buttonSameMacroNameMacrosActionPerformed

    /**
     * Same grouping as the same-name view, but it compares the raw hotkey values with equals
     * rather than their readable strings.
     */
    private void buttonSameHotkeyMacrosActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_buttonSameHotkeyMacrosActionPerformed
        setScrollpanelBorderName(I18n.getString("sameHotkeysMacros"));
        List<MecroEntryUi> uis = new ArrayList<>();
        for (MacroEntry outerme : allMacros) {
            int count = 0;
            for (MacroEntry innerme : allMacros) {
                // Entries with equal hotkeys but different ids count as a shared hotkey.
                if (outerme.getHotKey().equals(innerme.getHotKey())) {
                    if (!outerme.getMacroId().equals(innerme.getMacroId())) {
                        count++;
                        MecroEntryUi ui = (MecroEntryUi) ioc.getPrototypeBean("MecroEntryUi");
                        ui.init(innerme);
                        if (ui.macroEntry.getMacroType().equals("SysDefined")) {
                            ui.getMacroNameCheckBox().setEnabled(false);
                        } else {
                            ui.getMacroNameCheckBox().addItemListener(new CheckListener());
                        }
                        ui.getMacroNameCheckBox().setSelected(false);
                        if (!uis.contains(ui)) {
                            uis.add(ui);
                        }
                    }
                }
            }
            if (count > 0) {
                MecroEntryUi ui = (MecroEntryUi) ioc.getPrototypeBean("MecroEntryUi");
                ui.init(outerme);
                if (ui.macroEntry.getMacroType().equals("SysDefined")) {
                    ui.getMacroNameCheckBox().setEnabled(false);
                } else {
                    ui.getMacroNameCheckBox().addItemListener(new CheckListener());
                }
                ui.getMacroNameCheckBox().setSelected(false);
                if (!uis.contains(ui)) {
                    uis.add(ui);
                }
            }
        }
        currentViewContent = uis;
        showView();
        doWithButtonStates();
    }//GEN-LAST:event_buttonSameHotkeyMacrosActionPerformed

    /**
     * Same grouping again, this time on the raw macro sequence values.
     */
    private void buttonSameMacroSequenceMacrosActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_buttonSameMacroSequenceMacrosActionPerformed
        setScrollpanelBorderName(I18n.getString("sameKeysequenceMacros"));
        List<MecroEntryUi> uis = new ArrayList<>();
        for (MacroEntry outerme : allMacros) {
            int count = 0;
            for (MacroEntry innerme : allMacros) {
                // Sequences are compared as stored, so two sequences that read the same but are
                // stored differently are not grouped.
                if (outerme.getMacroSequence().equals(innerme.getMacroSequence())) {
                    if (!outerme.getMacroId().equals(innerme.getMacroId())) {
                        count++;
                        MecroEntryUi ui = (MecroEntryUi) ioc.getPrototypeBean("MecroEntryUi");
                        ui.init(innerme);
                        if (ui.macroEntry.getMacroType().equals("SysDefined")) {
                            ui.getMacroNameCheckBox().setEnabled(false);
                        } else {
                            ui.getMacroNameCheckBox().addItemListener(new CheckListener());
                        }
                        ui.getMacroNameCheckBox().setSelected(false);
                        if (!uis.contains(ui)) {
                            uis.add(ui);
                        }
                    }
                }
            }
            if (count > 0) {
                MecroEntryUi ui = (MecroEntryUi) ioc.getPrototypeBean("MecroEntryUi");
                ui.init(outerme);
                if (ui.macroEntry.getMacroType().equals("SysDefined")) {
                    ui.getMacroNameCheckBox().setEnabled(false);
                } else {
                    ui.getMacroNameCheckBox().addItemListener(new CheckListener());
                }
                ui.getMacroNameCheckBox().setSelected(false);
                if (!uis.contains(ui)) {
                    uis.add(ui);
                }
            }
        }
        currentViewContent = uis;
        showView();
        doWithButtonStates();
    }//GEN-LAST:event_buttonSameMacroSequenceMacrosActionPerformed

    private void textFieldSearchInputAreaKeyTyped(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_textFieldSearchInputAreaKeyTyped
    }//GEN-LAST:event_textFieldSearchInputAreaKeyTyped

    /**
     * Ticks every ticked-able row in the current view only, not the rows of entries hidden by the
     * active filter.
     */
    private void buttonSelectAllActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_buttonSelectAllActionPerformed
        for (MecroEntryUi ui : currentViewContent) {
            if (ui.macroEntry.getMacroType().equals("SysDefined")) {
                ui.getMacroNameCheckBox().setEnabled(false);
                ui.getMacroNameCheckBox().setSelected(false);
            } else {
                // Each change fires that row's CheckListener, so the buttons update as rows are
                // ticked.
                ui.getMacroNameCheckBox().setSelected(true);
            }
        }
    }//GEN-LAST:event_buttonSelectAllActionPerformed

    /**
     * Clears every row in the current view and keeps SysDefined rows locked.
     */
    private void buttonDeselectAllActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_buttonDeselectAllActionPerformed
        for (MecroEntryUi ui : currentViewContent) {
            if (ui.macroEntry.getMacroType().equals("SysDefined")) {
                ui.getMacroNameCheckBox().setEnabled(false);
                ui.getMacroNameCheckBox().setSelected(false);
            } else {
                ui.getMacroNameCheckBox().setSelected(false);
            }
        }
    }//GEN-LAST:event_buttonDeselectAllActionPerformed

    /**
     * Writes only the user-defined entries of allMacros to the user macro file, so system-defined
     * entries are never written by this dialog.
     */
    private void buttonSaveActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_buttonSaveActionPerformed
        MacrosManager mm = (MacrosManager) ioc.getSingleBean("MacrosManager");
        ParseMarosXml pmx = (ParseMarosXml) ioc.getSingleBean("ParseMarosXml");
        List<MacroEntry> us = new ArrayList<>();
        for (MacroEntry me : allMacros) {
            // Entries removed by Delete are already gone from allMacros, so deletions reach the
            // file here.
            if (me.isUserDefinedMacro()) {
                us.add(me);
            }
        }
        try {
            // The target path is the MacrosManager directory constant followed by its file name
            // constant, joined with no separator.
            pmx.doWriteMacroEntriesToXmlFile(us, MacrosManager.UserDefinedMacrosPathDir + MacrosManager.UserDefinedMacrosFileName);
        } catch (IOException ex) {
            // A failed write is shown, and the dialog stays open with the changes.
            Log.jcLog.error(ex);
            JOptionPane.showMessageDialog(this, I18n.getString("saveMacrosFailed") + "\n" + ex.getMessage(),
                    I18n.getString("javaClient.errMsg.title"), JOptionPane.ERROR_MESSAGE);
            return;
        }
        // On success the dialog is disposed through MacrosManager rather than directly, so the
        // manager handles its own reference to the dialog.
        mm.disposeManageMacrosUiService();
    }//GEN-LAST:event_buttonSaveActionPerformed

    /**
     * Set by Delete, Add and Modify and cleared by init; it decides whether confirmExit asks
     * before closing.
     */
    private boolean isChanged = false;
    private javax.swing.JButton buttonAddMacros;
    private javax.swing.JButton buttonAllMacros;
    private javax.swing.JButton buttonCancel;
    private javax.swing.JButton buttonDeleteMacros;
    private javax.swing.JButton buttonDeselectAll;
    private javax.swing.JButton buttonModifyMacros;
    private javax.swing.JButton buttonSameHotkeyMacros;
    private javax.swing.JButton buttonSameMacroNameMacros;
    private javax.swing.JButton buttonSameMacroSequenceMacros;
    private javax.swing.JButton buttonSave;
    private javax.swing.JButton buttonSearchMacrosByMacroName;
    private javax.swing.JButton buttonSelectAll;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel3;
    private javax.swing.JPanel jPanel4;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JTextField textFieldSearchInputArea;
    // End of variables declaration//GEN-END:variables


    private void buttonDeleteMacrosActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_buttonDeleteMacrosActionPerformed
        // Ticked rows are collected first and removed in a second loop, because removing from
        // currentViewContent while iterating it would throw ConcurrentModificationException.
        List<MecroEntryUi> deletes = new ArrayList<>();
        for (MecroEntryUi ui : currentViewContent) {
            if (ui.getMacroNameCheckBox().isSelected()) {
                deletes.add(ui);
            }
        }
        // Removal covers every ticked row; SysDefined rows cannot be ticked, so in practice only
        // editable entries are removed.
        for (MecroEntryUi ui : deletes) {
            currentViewContent.remove(ui);
            // The entry leaves the caller's list at once, but the file changes only on Save;
            // Cancel after confirming leaves the file as it was.
            allMacros.remove(ui.macroEntry);
        }
        showView();
        doWithButtonStates();
        isChanged = true;
    }//GEN-LAST:event_buttonDeleteMacrosActionPerformed

    /**
     * Opens the editor on the shared allMacros list, so a new entry is added straight into the
     * list this dialog shows.
     */
    private void buttonAddMacrosActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_buttonAddMacrosActionPerformed
        UiClMainFrame mf = (UiClMainFrame) ioc.getSingleBean("UiClMainFrame");
        // The editor is modal, so setVisible below blocks until the editor closes.
        AddOrModifyMacroUiService addUi = new AddOrModifyMacroUiService(ioc, allMacros, mf, true);
        addUi.init();
        addUi.setLocation(this.getLocation());
        // Marks the dialog changed even when the editor is closed without adding anything.
        addUi.setVisible(true);
        isChanged = true;
    }//GEN-LAST:event_buttonAddMacrosActionPerformed

    /**
     * Opens the editor on the first ticked row's entry. The button is enabled only when exactly
     * one UserDefined row is ticked, so first and only are normally the same row.
     */
    private void buttonModifyMacrosActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_buttonModifyMacrosActionPerformed
        for (MecroEntryUi ui : currentViewContent) {
            // The loop stops after the first ticked row, so at most one editor opens per click.
            if (ui.getMacroNameCheckBox().isSelected()) {
                UiClMainFrame mf = (UiClMainFrame) ioc.getSingleBean("UiClMainFrame");
                AddOrModifyMacroUiService addUi = new AddOrModifyMacroUiService(ioc, ui.macroEntry, mf, true);
                addUi.init();
                addUi.setLocation(this.getLocation());
                addUi.setVisible(true);
                isChanged = true;
                break;
            }
        }
    }//GEN-LAST:event_buttonModifyMacrosActionPerformed

    /**
     * Returns true when the dialog was disposed and false when the user chose to keep it open.
     */
    private boolean confirmExit() {
        if (!isChanged) {
            this.dispose();
            return true;
        }
        // Asked only when something changed; choosing No or closing the prompt leaves the dialog
        // and all in-memory edits in place.
        int r = JOptionPane.showConfirmDialog(this, I18n.getString("giveUpSave"), I18n.getString("UiClManageMacrosMenuItem"), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
        if (JOptionPane.YES_OPTION == r) {
            dispose();
            return true;
        }
        return false;
    }

    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
        //<editor-fold defaultstate="collapsed" desc=" Look and feel setting code (optional) ">
        try {
            // Lists the installed look-and-feel class names on standard output while scanning for
            // Nimbus.
            UIManager.LookAndFeelInfo nimbus = null;
            for (UIManager.LookAndFeelInfo info : UIManager.getInstalledLookAndFeels()) {
                if ("Nimbus".equals(info.getName())) {
                    nimbus = info;
                }
                System.out.println(info.getClassName());
            }
            // Sets the look-and-feel by class name; where that class is absent,
            // ClassNotFoundException is logged and the default look-and-feel stays.
            UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsClassicLookAndFeel");
        } catch (ClassNotFoundException ex) {
            // Look-and-feel failures are only logged, so the dialog still opens with whatever
            // look-and-feel is in place.
            Log.jcLog.error(ex);
        } catch (InstantiationException ex) {
            Log.jcLog.error(ex);
        } catch (IllegalAccessException ex) {
            Log.jcLog.error(ex);
        } catch (UnsupportedLookAndFeelException ex) {
            Log.jcLog.error(ex);
        }
        //</editor-fold>

        /* Create and display the dialog */
        java.awt.EventQueue.invokeLater(new Runnable() {

            public void run() {
                // Built on the event thread with the constructor that leaves ioc null and without
                // calling init, so it shows only the empty frame with its fixed labels.
                ManageMacrosUiService dialog = new ManageMacrosUiService(new javax.swing.JFrame(), true);
                dialog.addWindowListener(new java.awt.event.WindowAdapter() {

                    @Override
                    public void windowClosing(java.awt.event.WindowEvent e) {
                        // Both this listener and the dialog's own close handler receive the
                        // closing event, and this one ends the whole JVM.
                        System.exit(0);
                    }
                });
                dialog.setVisible(true);
            }
        });
    }

}
