/*
 * Non-modal dialog that lists connected users from ClSession.shareUsers. showShareUsersInfo builds
 * the table on first use, centres and shows the dialog, then starts a 200 ms Swing timer. Each
 * tick checks whether the list has arrived; once it is non-null, or after 50 empty ticks, the
 * timer stops and any users are added as rows on the event thread.
 */
package com.x.kvm.cl.action.svs;

import com.x.base.ioc.Ioc;
import com.x.kvm.cl.kvm.ShareUser;
import com.x.kvm.cl.model.ClSession;
import com.x.kvm.cl.model.I18n;
import com.x.kvm.cl.model.XmlViewHelper;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.Timer;
import javax.swing.table.DefaultTableModel;

/**
 * 已连接的用户：设备对查询的应答填入ClSession.shareUsers后显示
 */
public class ConnectedUsersUiService extends JDialog {

    private final Ioc ioc;
    private final Frame mf;
    /**
     * Cells are read-only.
     */
    private final DefaultTableModel model = new DefaultTableModel(0, 2) {
        @Override
        public boolean isCellEditable(int row, int column) {
            return false;
        }
    };
    /** 等待应答，最多10秒 */
    private final Timer waitReply = new Timer(200, new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
            showUsersIfReplied();
        }
    });
    private int waitedTicks = 0;

    public ConnectedUsersUiService(Ioc ioc, Frame mf) {
        super(mf, false);
        this.ioc = ioc;
        this.mf = mf;
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
    }

    public boolean init() {
        setTitle(I18n.getString("UiClConnectedUsersMenuItem"));
        model.setColumnIdentifiers(new Object[] { I18n.getString("videoSN"), I18n.getString("userName") });
        add(new JScrollPane(new JTable(model)));
        setSize(360, 220);
        return true;
    }

    public void showShareUsersInfo() {
        // An empty content pane means init has not run yet; this keeps a second table from being
        // added.
        if (0 == getContentPane().getComponentCount()) {
            init();
        }
        XmlViewHelper vh = (XmlViewHelper) ioc.getSingleBean("XmlViewHelper");
        setLocation(vh.getCenterLocation(mf, this));
        setVisible(true);
        waitReply.start();
    }

    private void showUsersIfReplied() {
        ClSession s = (ClSession) ioc.getSingleBean("ClSession");
        List<ShareUser> users = s.shareUsers;
        // Only empty ticks are counted; 50 ticks of 200 ms give up after 10 seconds with no rows.
        if (null == users && ++waitedTicks < 50) {
            return;
        }
        waitReply.stop();
        if (null != users) {
            for (ShareUser su : users) {
                // Masking shows the low 16 bits as an unsigned number, e.g. -1 shows as 65535.
                model.addRow(new Object[] { su.getVideo_sn() & 0xFFFF, su.getUser_name() });
            }
        }
    }
}
