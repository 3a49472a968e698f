/*
 * Shows a list of macro entries as checkable rows and imports the checked ones as user-defined
 * macros. apply builds one row per entry, gives each entry a fresh id and the UserDefined type,
 * and records the entry-to-row pairing in meUis. The select, deselect and OK handlers read those
 * rows back by iterating content. OK splits the checked entries into those whose name matches an
 * existing UserDefined entry of the MacrosManager bean and those that do not; the new ones are
 * written, together with the existing user-defined entries, to the user macros file. Closing,
 * Cancel and a finished OK all hand disposal to the MacrosManager, and name clashes are passed on
 * to its check dialog.
 */
package com.x.kvm.cl.action.svs;

import com.x.base.ioc.Ioc;
import com.x.base.log.Log;
import com.x.base.util.BUtil;
import com.x.kvm.cl.action.ActionViewMenuItem;
import com.x.kvm.cl.model.ClSession;
import com.x.kvm.cl.model.I18n;
import com.x.kvm.cl.model.MacroEntry;
import com.x.kvm.cl.model.ParseMarosXml;
import com.x.kvm.cl.ui.component.UiClMainFrame;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.LayoutStyle;
import javax.swing.border.BevelBorder;

/**
 * Dialog listing macros for import. Each row is a MecroEntryUi whose checkbox marks the entry to
 * keep. apply must run before any button is used, since the handlers iterate content.
 */
public class ShowMacrosUiService extends javax.swing.JDialog {

    /**
     * Supplies the main frame, row prototypes, MacrosManager and other beans; only the
     * three-argument constructor sets it, so init, apply and the handlers need that constructor.
     */
    private Ioc ioc = null;
    /**
     * The list passed to the latest apply; it stays null until then, and its order is the order of
     * the rows in view.
     */
    private List<MacroEntry> content = null;

    public ShowMacrosUiService(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
        initComponents();
    }

    /**
     * parent must be non-null, because its icon image is copied onto the dialog after the
     * components are built.
     */
    public ShowMacrosUiService(Ioc ioc, java.awt.Frame parent, boolean modal) {
        super(parent, modal);
        this.ioc = ioc;
        initComponents();

        this.setIconImage(parent.getIconImage());
    }

    /**
     * Labels are set here rather than in initComponents because the texts come from I18n and the
     * cursor from the main frame bean, which is reached through ioc.
     */
    public void init() {
        UiClMainFrame mf = (UiClMainFrame) this.ioc.getSingleBean("UiClMainFrame");
        this.setTitle(I18n.getString("UiClImportMacrosMenuItem"));
        this.setCursor(mf.getCursor());
        buttonCancel.setText(I18n.getString("cancel"));
        buttonDeselectAll.setText(I18n.getString("deselectAll"));
        buttonSelectAll.setText(I18n.getString("selectAll"));
        buttonOk.setText(I18n.getString("confirm"));
    }

// Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton jButton1;
    /**
     * Holds one row per entry and is placed into the scroll pane by apply; its size is fixed
     * there, not derived from its children.
     */
    private JPanel view = new JPanel();
    private javax.swing.JScrollPane jScrollPane1;
// End of variables declaration//GEN-END:variables

    public void apply(List<MacroEntry> content) {
        // Clearing both the view and meUis first lets apply be called again with a new list, with
        // no rows or mappings left over from the previous call.
        this.view.removeAll();
        this.meUis.clear();
        this.content = content;
        this.view.setLayout(new ContentPanelLayoutManager());
        // Height grows by 30 per entry so the scroll pane can reach every row: 5 entries give 150
        // pixels, which fits inside the 240-pixel-high pane, while 10 give 300 and need scrolling.
        // The width matches the row width set by the layout manager.
        this.view.setPreferredSize(new Dimension(6830, 30 * this.content.size()));
        jScrollPane1.setViewportView(view);
        for (int i = 0; i < this.content.size(); i++) {
            // A prototype bean is fetched on each pass, so every entry gets its own row component.
            MecroEntryUi meui = (MecroEntryUi) this.ioc.getPrototypeBean("MecroEntryUi");
            // Each entry gets an id and the UserDefined type before its row is initialised, which
            // is also why imported entries pass the UserDefined filter in the OK handler.
            this.content.get(i).createAndSetMacroId();
            this.content.get(i).setMacroType("UserDefined");
            meui.init(this.content.get(i));
            this.view.add(meui);
            meUis.put(this.content.get(i), meui);
        }
    }
    /**
     * Keyed by the same entry objects that content holds, so the handlers can find each row by
     * iterating content.
     */
    public Map<MacroEntry, MecroEntryUi> meUis = new HashMap<MacroEntry, MecroEntryUi>();

    /**
     * Stacks the view's children from top to bottom in the order they were added, each in a fixed
     * 30-pixel strip.
     */
    private class ContentPanelLayoutManager implements LayoutManager {


        public ContentPanelLayoutManager() {
        }

        /**
         * The add and remove callbacks keep no state, because layoutContainer takes each position
         * straight from the child order.
         */
        @Override
        public void addLayoutComponent(String name, Component comp) {
        }

        @Override
        public void removeLayoutComponent(Component comp) {
        }

        /**
         * The view's preferred size is set explicitly in apply, so the scroll extent comes from
         * there rather than from this value.
         */
        @Override
        public Dimension preferredLayoutSize(Container parent) {
            return new Dimension(800, 30);
        }

        @Override
        public Dimension minimumLayoutSize(Container parent) {
            return new Dimension(800, 30);
        }

        @Override
        public void layoutContainer(Container parent) {
            Component[] cs = parent.getComponents();
            for (int i = 0; i < cs.length; i++) {
                cs[i].setSize(6830, 30);
                // The i-th child starts at y = 30 * i, so the third row (i = 2) sits at y = 60,
                // directly under the second.
                cs[i].setLocation(0, 30 * i);
            }
        }
    }
    
    
    private javax.swing.JButton buttonCancel;
    private javax.swing.JButton buttonDeselectAll;
    private javax.swing.JButton buttonOk;
    private javax.swing.JButton buttonSelectAll;
    private void initComponents() {//GEN-BEGIN:initComponents
      jButton1 = new JButton();
      jScrollPane1 = new JScrollPane();
      buttonDeselectAll = new JButton();
      buttonSelectAll =new JButton();
      buttonOk =new JButton();
      buttonCancel =new JButton();

      jButton1.setText("jButton1");

      // Closing the window does nothing by itself; the listener below routes the close to the
      // manager, the same way Cancel does.
      setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
      setResizable(false);
      addWindowListener(new WindowAdapter() {
          public void windowClosing(WindowEvent evt) {
              formWindowClosing(evt);
          }
      });

      jScrollPane1.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED, null, new Color(0, 204, 204), null, null));

      buttonDeselectAll.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent evt) {
              buttonDeselectAllActionPerformed(evt);
          }
      });

      buttonSelectAll.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent evt) {
              buttonSelectAllActionPerformed(evt);
          }
      });

      buttonOk.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent evt) {
              buttonOkActionPerformed(evt);
          }
      });

      buttonCancel.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent evt) {
              buttonCancelActionPerformed(evt);
          }
      });

      // The scroll pane is fixed at 311 by 240 pixels, OK and Cancel sit below it, and Select all
      // and Deselect all are stacked to its right.
      GroupLayout layout = new GroupLayout(getContentPane());
      getContentPane().setLayout(layout);
      layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
          .addGroup(layout.createSequentialGroup()
              .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                  .addGroup(layout.createSequentialGroup()
                      .addGap(148, 148, 148)
                      .addComponent(buttonOk, GroupLayout.PREFERRED_SIZE, 72, GroupLayout.PREFERRED_SIZE)
                      .addGap(35, 35, 35)
                      .addComponent(buttonCancel, GroupLayout.PREFERRED_SIZE, 74, GroupLayout.PREFERRED_SIZE))
                  .addGroup(layout.createSequentialGroup()
                      .addGap(18, 18, 18)
                      .addComponent(jScrollPane1, GroupLayout.PREFERRED_SIZE, 311, GroupLayout.PREFERRED_SIZE)))
              .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 30, Short.MAX_VALUE)
              .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                  .addComponent(buttonSelectAll, GroupLayout.PREFERRED_SIZE, 88, GroupLayout.PREFERRED_SIZE)
                  .addComponent(buttonDeselectAll, GroupLayout.PREFERRED_SIZE, 88, GroupLayout.PREFERRED_SIZE))
              .addGap(20, 20, 20))
      );
      layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
          .addGroup(layout.createSequentialGroup()
              .addGap(0, 18, Short.MAX_VALUE)
              .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                  .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                      .addComponent(buttonSelectAll, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)
                      .addGap(28, 28, 28)
                      .addComponent(buttonDeselectAll, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE))
                  .addComponent(jScrollPane1, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 240, GroupLayout.PREFERRED_SIZE))
              .addGap(18, 18, 18)
              .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                  .addComponent(buttonOk, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)
                  .addComponent(buttonCancel, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE))
              .addGap(23, 23, 23))
      );

      pack();
    }//GEN-END:initComponents

    /**
     * The close is sent to MacrosManager, so the manager, not this dialog, disposes of it.
     */
    private void formWindowClosing(WindowEvent evt) {//GEN-FIRST:event_formWindowClosing
        MacrosManager mm = (MacrosManager) ioc.getSingleBean("MacrosManager");
        mm.disposeShowMacrosUiService();
    }//GEN-LAST:event_formWindowClosing

    /**
     * Checks every row; the checkbox state is what the OK handler reads later.
     */
    private void buttonSelectAllActionPerformed(ActionEvent evt) {//GEN-FIRST:event_buttonSelectAllActionPerformed
        for (MacroEntry me : content) {
            MecroEntryUi ui = meUis.get(me);
            ui.getMacroNameCheckBox().setSelected(true);
        }

}//GEN-LAST:event_buttonSelectAllActionPerformed

    /**
     * Clears every row's checkbox, so an OK that follows finds nothing to import and returns
     * without closing.
     */
    private void buttonDeselectAllActionPerformed(ActionEvent evt) {//GEN-FIRST:event_buttonDeselectAllActionPerformed
        for (MacroEntry me : content) {
            MecroEntryUi ui = meUis.get(me);
            ui.getMacroNameCheckBox().setSelected(false);
        }

}//GEN-LAST:event_buttonDeselectAllActionPerformed

    /**
     * Cancel writes nothing from this dialog and only asks the manager to dispose of it.
     */
    private void buttonCancelActionPerformed(ActionEvent evt) {//GEN-FIRST:event_buttonCancelActionPerformed
        MacrosManager mm = (MacrosManager) ioc.getSingleBean("MacrosManager");
        mm.disposeShowMacrosUiService();

    }//GEN-LAST:event_buttonCancelActionPerformed

    private void buttonOkActionPerformed(ActionEvent evt) {//GEN-FIRST:event_buttonOkActionPerformed
        // Entries are collected in content order, so the row order decides the order in which new
        // entries are appended to the file.
        final List<MacroEntry> selectedMes = new ArrayList<MacroEntry>();
        for (MacroEntry me : content) {
            MecroEntryUi ui = meUis.get(me);
            if (ui.getMacroNameCheckBox().isSelected()) {
                selectedMes.add(me);
            }
        }
        // With nothing checked, the click is ignored and the dialog stays open.
        if (selectedMes.isEmpty()) {
            return;
        } 
        final MacrosManager mm = (MacrosManager) this.ioc.getSingleBean("MacrosManager");
        List<MacroEntry> notSameName = new ArrayList<MacroEntry>();
        final Map<MacroEntry, MacroEntry> sameNameMap = new HashMap<MacroEntry, MacroEntry>();
        // Only the manager's UserDefined entries count as clashes, and names are compared exactly
        // with equals. The first match wins: a checked entry named "A" that meets an existing user
        // entry "A" goes into sameNameMap paired with it, and the checked entry is not written
        // here.
        for (MacroEntry selectedMe : selectedMes) {
            boolean isFind = false;
            for (MacroEntry me : mm.macroEntries) {
                if (!me.getMacroType().equals("UserDefined")) {
                    continue;
                }
                if (selectedMe.getMacroName().equals(me.getMacroName())) {
                    sameNameMap.put(selectedMe, me);
                    isFind = true;
                    break;
                }
            }
            if (!isFind) {
                notSameName.add(selectedMe);
            }
        }
        // The file is rewritten only when at least one checked entry is new; if every checked
        // entry clashes, nothing is written and the clashes go straight to the check dialog.
        if (!notSameName.isEmpty()) {
            // Existing entries come first and the new ones follow; the UserDefined filter then
            // drops entries of other types from the existing list, so only user-defined macros are
            // stored.
            List<MacroEntry> all = new ArrayList<MacroEntry>();
            all.addAll(mm.macroEntries);
            all.addAll(notSameName);
            List<MacroEntry> needStore = new ArrayList<MacroEntry>();
            for (MacroEntry me : all) {
                // New entries always pass this filter, because apply set their type to
                // UserDefined.
                if (me.getMacroType().equals("UserDefined")) {
                    needStore.add(me);
                }
            }
            ParseMarosXml pmx = (ParseMarosXml) this.ioc.getSingleBean("ParseMarosXml");
            try {
                pmx.doWriteMacroEntriesToXmlFile(needStore, MacrosManager.UserDefinedMacrosPathDir + MacrosManager.UserDefinedMacrosFileName);
            } catch (IOException ex) {
                // A failed write is shown, and the dialog stays open with nothing imported.
                Log.jcLog.error(ex);
                JOptionPane.showMessageDialog(this, I18n.getString("saveMacrosFailed") + "\n" + ex.getMessage(),
                        I18n.getString("javaClient.errMsg.title"), JOptionPane.ERROR_MESSAGE);
                return;
            }
        }
        // The dialog is disposed before the view switch and the clash check are handed to
        // BUtil.runOrLaterInSwing.
        mm.disposeShowMacrosUiService();
        if (!notSameName.isEmpty()) {
            // After new entries are stored, doSwitchView is called with the session's clview.
            BUtil.runOrLaterInSwing(new Runnable() {
               @Override
               public void run() {                   
                  ClSession s = (ClSession) ioc.getSingleBean("ClSession");
                ActionViewMenuItem avm = (ActionViewMenuItem) ioc.getSingleBean("ActionViewMenuItem");
                avm.doSwitchView(s.clview);
               }
           });            
           
        }
        
        // Clashing pairs, each checked entry mapped to the existing entry with the same name, are
        // handed to the manager's check dialog.
        if(!sameNameMap.isEmpty())
        {
            BUtil.runOrLaterInSwing(new Runnable() {
        @Override
        public void run() {
           mm.showCheckMacrosUiService(sameNameMap);
        }
    });
        }
        
        

    }//GEN-LAST:event_buttonOkActionPerformed

    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
        /* Set the Nimbus look and feel */
        //<editor-fold defaultstate="collapsed" desc=" Look and feel setting code (optional) ">
        try {
            // Runs the dialog on its own with the Nimbus look and feel when it is installed; a
            // failure to set it is logged and the default look stays.
            for (javax.swing.UIManager.LookAndFeelInfo info : javax.swing.UIManager.getInstalledLookAndFeels()) {
                if ("Nimbus".equals(info.getName())) {
                    javax.swing.UIManager.setLookAndFeel(info.getClassName());
                    break;
                }
            }
        } catch (ClassNotFoundException ex) {
            java.util.logging.Logger.getLogger(ShowMacrosUiService.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
        } catch (InstantiationException ex) {
            java.util.logging.Logger.getLogger(ShowMacrosUiService.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
        } catch (IllegalAccessException ex) {
            java.util.logging.Logger.getLogger(ShowMacrosUiService.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
        } catch (javax.swing.UnsupportedLookAndFeelException ex) {
            java.util.logging.Logger.getLogger(ShowMacrosUiService.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
        }
        //</editor-fold>

        /* Create and display the dialog */
        java.awt.EventQueue.invokeLater(new Runnable() {

            public void run() {
                // The two-argument constructor leaves ioc null, so this launcher only shows the
                // empty dialog; closing it ends the process.
                ShowMacrosUiService dialog = new ShowMacrosUiService(new javax.swing.JFrame(), true);
                dialog.addWindowListener(new java.awt.event.WindowAdapter() {

                    @Override
                    public void windowClosing(java.awt.event.WindowEvent e) {
                        System.exit(0);
                    }
                });
                dialog.setVisible(true);
            }
        });
    }
}
