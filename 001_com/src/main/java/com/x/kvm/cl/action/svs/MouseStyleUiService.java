/*
 * Lets the user pick one of six mouse cursor styles in a small window and apply it to the session
 * and the main view. init runs once to load the icons and fill the list, and showMouseStyleSetting
 * opens the window each time. The list renderer tracks the selection: drawing the selected row
 * updates the preview, stores its index in cursorIndex and enables Apply. Apply writes cursorIndex
 * into ClSession.currentCursor and refreshes the view cursor through XmlViewHelper, Cancel
 * restores the remembered index, and Confirm or closing the window just disposes it, keeping
 * whatever was applied.
 */
package com.x.kvm.cl.action.svs;

import com.x.base.ioc.AnnoBeanAttachToIoc;
import com.x.base.ioc.AnnoIocBean;
import com.x.base.ioc.Ioc;
import com.x.base.log.Log;
import com.x.kvm.cl.model.ClSession;
import com.x.kvm.cl.model.I18n;
import com.x.kvm.cl.model.ImageManager;
import com.x.kvm.cl.model.XmlViewHelper;
import com.x.kvm.cl.ui.component.UiClMainFrame;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Image;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.AbstractListModel;
import javax.swing.DefaultListModel;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.border.BevelBorder;
import javax.swing.border.SoftBevelBorder;

/**
 * 鼠标样式设置
 *
 * 6步: 显示鼠标样式对话框 初始化所有的组件 列表显示所有的鼠标样式效果, 以及它们的资源 维护一个最终的鼠标类型索引值 通过鼠标类型索引值显示真正的鼠标样式
 * 同时更新列表的图例, 3种按钮的可用状态, 标签的显示, 以及主窗口的鼠标指针类型
 */
@AnnoIocBean(beanName = "MouseStyleUiService")
@AnnoBeanAttachToIoc
public class MouseStyleUiService
        extends JFrame {

    private Ioc ioc = null;
    /**
     * Large preview images, indexed like the list rows from 0 to 5. init indexes it with the
     * session's current cursor.
     */
    private Image[] upperImgs = null;
    /**
     * Row index of the last selected row that CellView drew. applyBtActionPerformed copies it into
     * the session and uses it to index s.cursorGroup, so the list rows must stay in the same order
     * as cursorGroup.
     */
    private int cursorIndex = 0;
    /**
     * The cursor index Cancel restores. It is set when the window opens or initialises, and moves
     * forward on each Apply.
     */
    private int oldCursorIndex = 0;
    /**
     * Makes init do its loading only once. It is set after all steps succeed, so a failed init is
     * tried again on the next call.
     */
    private boolean isInit = false;

    /**
     * Creates new form
     */
    public MouseStyleUiService() {
        initComponents();
    }

    /**
     * Only hides and releases the window and does not undo an applied cursor. That is why closing
     * the window keeps the last applied style.
     */
    public void quitMouseStyleSetting() {
        this.dispose();
        Log.jcLog.debug("quit  mouseSytle ui service !");
        

    }

    /**
     * Re-reads the session every time the window opens, so the window's own cursor matches the
     * current style. The window is centered on the main frame and kept on top.
     */
    public void showMouseStyleSetting() {

        UiClMainFrame mf = (UiClMainFrame) this.ioc.getSingleBean("UiClMainFrame");
        XmlViewHelper vh = (XmlViewHelper)ioc.getSingleBean("XmlViewHelper");
        ClSession s = (ClSession) this.ioc.getSingleBean("ClSession");

        this.setCursor(s.getCurrentCursor());
        // Cancel goes back to the cursor in use when the dialog opens.
        oldCursorIndex = s.currentCursor;
        this.setAlwaysOnTop(true);
        this.setResizable(false);
        this.setLocation(vh.getCenterLocation(mf, this));
        this.setVisible(true);


    }

    // 初始化所有的设置
    public boolean init() {
        // Returns true when already initialised or when all steps succeed. Any exception is logged
        // and gives false with isInit still false; for example, a currentCursor outside 0 to 5
        // fails when it indexes upperImgs.
        try {
            // 重复初始化直接不处理
            if (isInit) {
                return true;
            }

            ImageManager img = (ImageManager) ioc.getSingleBean("ImageManager");
            ClSession s = (ClSession) ioc.getSingleBean("ClSession");
            // 图标
            this.setIconImage(img.create("/logo.gif"));
            // 当前鼠标类型
            oldCursorIndex = s.currentCursor;

            // 窗口设置
            this.cursorModeSelectedLabel.setText(I18n.getString("cursorModeSelected".trim()));
            this.setTitle(I18n.getString("cursorModeOption".trim()));

            // 按钮
            this.cancelBt.setText(I18n.getString("cancel"));
            this.confirmBt.setText(I18n.getString("confirm".trim()));
            this.applyBt.setText(I18n.getString("apply"));

            // Both buttons stay off until a row is selected, and Confirm turns on only after an
            // Apply.
            this.applyBt.setEnabled(false);
            this.confirmBt.setEnabled(false);

            // 列表选项和状态初始化
            upperImgs = new Image[6];
            upperImgs[0] = img.create("/fms/defaultmouse_icon.gif");
            upperImgs[1] = img.create("/fms/sarrow_icon.gif");
            upperImgs[2] = img.create("/fms/marrow_icon.gif");
            upperImgs[3] = img.create("/fms/larrow_icon.gif");
            upperImgs[4] = img.create("/fms/scross_icon.gif");
            upperImgs[5] = img.create("/fms/lcross_icon.gif");

            // 列表
            DefaultListModel dl = new DefaultListModel();
            // Each row pairs an I18n key, its large preview from upperImgs and a small row icon.
            // The row position is the cursor index, so adding or reordering rows changes which
            // session cursor is chosen.
            dl.addElement(new CellItem("windowsDefaultCursor", upperImgs[0], img.create("/rms/default_icon.gif")));
            dl.addElement(new CellItem("standardCursor", upperImgs[1], img.create("/rms/sarrow.gif")));
            dl.addElement(new CellItem("middleCursor", upperImgs[2], img.create("/rms/marrow.gif")));
            dl.addElement(new CellItem("largeCursor", upperImgs[3], img.create("/rms/larrow.gif")));
            dl.addElement(new CellItem("standardCrossCursor", upperImgs[4], img.create("/rms/scross.gif")));
            dl.addElement(new CellItem("largeCrossCursor", upperImgs[5], img.create("/rms/lcross.gif")));

            this.cursorList.setModel(dl);
            // The renderer carries the side effects, so it must be installed with this model for a
            // selection to reach cursorIndex and the Apply button.
            this.cursorList.setCellRenderer(new CellView(this));

            // 显示标签
            this.cursorPicLabel.setIcon(new ImageIcon(upperImgs[s.currentCursor]));
            isInit = true;

        } catch (Exception e) {
            Log.jcLog.error(e);
            return false;
        }
        return true;
    }

    /**
     * Draws each CellItem as its small icon with its translated text. As a side effect it records
     * the selection in the outer window.
     */
    public class CellView extends JLabel implements ListCellRenderer {

        private MouseStyleUiService cf = null;

        public CellView(MouseStyleUiService cf) {
            this.cf = cf;
            setOpaque(true);
            this.setIconTextGap(40); // 图标和标签的间距
            // The width comes from a fresh label that has no size yet, so only the fixed row
            // height of 40 takes effect.
            this.setPreferredSize(new Dimension(this.getSize().width, 40));
        }

        @Override
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
            CellItem cell = (CellItem) value;
            this.setIcon(new ImageIcon(cell.cellDisplayPic));
            this.setText(I18n.getString(cell.textI18nKey));

            // Swing calls this whenever the list repaints, so the preview, cursorIndex and the
            // Apply state follow whichever row is drawn as selected.
            if (isSelected) {
                setBackground(list.getSelectionBackground());
                setForeground(list.getSelectionForeground());
                // 同步标签的显示值
                MouseStyleUiService.this.setLabelIcon(cell.displayTablePic);
                MouseStyleUiService.this.cursorIndex = index;
                MouseStyleUiService.this.applyBt.setEnabled(true);
            } else {
                setBackground(list.getBackground());
                setForeground(list.getForeground());

            }
            return this;
        }
    }

    /**
     * textI18nKey labels the row and cellDisplayPic is the row icon. displayTablePic is the larger
     * preview shown in cursorPicLabel.
     */
    public class CellItem {

        public String textI18nKey = null;
        public Image displayTablePic = null;
        public Image cellDisplayPic = null;

        public CellItem(String textI18nKey, Image displayTablePic, Image cellDisplayPic) {
            this.textI18nKey = textI18nKey;
            this.displayTablePic = displayTablePic;
            this.cellDisplayPic = cellDisplayPic;
        }
    }

    /**
     * Shows the image as the large preview and enables Apply. CellView calls it for the selected
     * row.
     */
    public void setLabelIcon(Image im) {
        this.cursorPicLabel.setIcon(new ImageIcon(im));
        applyBt.setEnabled(true);
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">                          
    private void initComponents() {

        cursorModeSelectedLabel = new JLabel();
        jPanel1 = new JPanel();
        cursorPicLabel = new JLabel();
        jScrollPane1 = new JScrollPane();
        cursorList = new JList();
        confirmBt = new JButton();
        applyBt = new JButton();
        cancelBt = new JButton();

        // Closing from the title bar both disposes the window and, through the listener, calls
        // quitMouseStyleSetting. It therefore behaves like Confirm, not Cancel.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent evt) {
                formWindowClosing(evt);
            }
        });

        cursorModeSelectedLabel.setText("Cursor mode  selected:");

        jPanel1.setBackground(SystemColor.controlHighlight);
        jPanel1.setBorder(new SoftBevelBorder(BevelBorder.LOWERED));

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addGap(33, 33, 33)
                .addComponent(cursorPicLabel, GroupLayout.PREFERRED_SIZE, 62, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(59, Short.MAX_VALUE))
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(cursorPicLabel, GroupLayout.PREFERRED_SIZE, 73, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // Placeholder model only. init replaces it with the six CellItem rows, and the renderer
        // expects CellItem values.
        cursorList.setModel(new AbstractListModel() {
            String[] strings = { "Item 1", "Item 2", "Item 3", "Item 4", "Item 5" };
            public int getSize() { return strings.length; }
            public Object getElementAt(int i) { return strings[i]; }
        });
        jScrollPane1.setViewportView(cursorList);

        confirmBt.setText("jButton1");
        confirmBt.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                confirmBtActionPerformed(evt);
            }
        });

        applyBt.setText("jButton2");
        applyBt.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                applyBtActionPerformed(evt);
            }
        });

        cancelBt.setText("jButton3");
        cancelBt.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cancelBtActionPerformed(evt);
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(22, 22, 22)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(confirmBt, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addGap(42, 42, 42)
                        .addComponent(applyBt, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addGap(39, 39, 39)
                        .addComponent(cancelBt, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                    .addComponent(jScrollPane1)
                    .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addComponent(cursorModeSelectedLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addGap(57, 57, 57)
                        .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                .addGap(31, 31, 31))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addGroup(layout.createSequentialGroup()
                        .addGap(41, 41, 41)
                        .addComponent(cursorModeSelectedLabel, GroupLayout.PREFERRED_SIZE, 27, GroupLayout.PREFERRED_SIZE)))
                .addGap(20, 20, 20)
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 273, Short.MAX_VALUE)
                .addGap(35, 35, 35)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(confirmBt)
                    .addComponent(cancelBt)
                    .addComponent(applyBt))
                .addGap(42, 42, 42))
        );

        pack();

    }// </editor-fold>                        

    /**
     * Keeps the cursor already written by Apply. A selection that was not applied is dropped.
     */
    private void confirmBtActionPerformed(ActionEvent evt) {
        this.dispose();
    }

    private void applyBtActionPerformed(ActionEvent evt) {
        ClSession s = (ClSession) this.ioc.getSingleBean("ClSession");
        XmlViewHelper vh = (XmlViewHelper) this.ioc.getSingleBean("XmlViewHelper");
        // Remembers the style being replaced, so Cancel only undoes the latest Apply. For example,
        // opening at 0, then applying 2 and then 4, leaves oldCursorIndex at 2, and Cancel returns
        // to 2.
        oldCursorIndex = s.currentCursor;
        // 改变当前鼠标为选择的cursor
        s.currentCursor = this.cursorIndex;
        this.setCursor(s.cursorGroup[cursorIndex]);
        this.applyBt.setEnabled(false);
        this.confirmBt.setEnabled(true);
        // Pushes the new session cursor to the main view; the window's own cursor was set from
        // cursorGroup just above.
        vh.setViewCursor();

    }

    /**
     * Restores oldCursorIndex in the session, updates this window and the main view, and then
     * closes the window.
     */
    private void cancelBtActionPerformed(ActionEvent evt) {
        ClSession s = (ClSession) this.ioc.getSingleBean("ClSession");
        // 还原cursor
        s.currentCursor = oldCursorIndex;
        this.setCursor(s.getCurrentCursor());
        XmlViewHelper vh = (XmlViewHelper) this.ioc.getSingleBean("XmlViewHelper");
        vh.setViewCursor();
        this.quitMouseStyleSetting();

    }

    private void formWindowClosing(WindowEvent evt) {
        quitMouseStyleSetting();
    }

    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {

        /* Create and display the form */
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                // Opens the frame without calling init or setting ioc, so it shows only the
                // placeholder texts from initComponents.
                new MouseStyleUiService().setVisible(true);
            }
        });

    }
    // Variables declaration - do not modify                     
    private JButton applyBt;
    private JButton cancelBt;
    private JButton confirmBt;
    private JList cursorList;
    private JLabel cursorModeSelectedLabel;
    private JLabel cursorPicLabel;
    private JPanel jPanel1;
    private JScrollPane jScrollPane1;
    // End of variables declaration                   
}
