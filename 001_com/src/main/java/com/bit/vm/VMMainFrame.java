/*
 * Runs a Swing window for virtual media: it shares a local removable disk, hard disk, CD/DVD drive
 * or ISO image through a VMManager session, then polls and shows that session's transfer figures.
 * The window is a container bean. init builds it once, showVMMainFrame shows it and fills the
 * drive lists, and the window's buttons, radios and two Swing timers drive the rest. The connect
 * handler copies the KVM address, port, channel and video serial from the current ClSession into a
 * SessionParam, together with the chosen drive type and path. The exit button and window close
 * share exitCore, which asks before ending a running session. When VMManager reports a disk that
 * cannot be written, dowithDiskNoWrite clears the read/write box and connects again.
 */
package com.bit.vm;

import com.x.base.ioc.AnnoBeanAttachToIoc;
import com.x.base.ioc.AnnoIocBean;
import com.x.base.ioc.Ioc;
import com.x.base.log.Log;
import com.x.kvm.cl.model.ClSession;
import com.x.kvm.cl.model.I18n;
import com.x.kvm.cl.ui.component.UiClMainFrame;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JOptionPane;
import javax.swing.table.DefaultTableModel;

@AnnoIocBean(beanName = "VMMainFrame")
@AnnoBeanAttachToIoc
public class VMMainFrame extends javax.swing.JFrame implements DowithDiskNoWrite, VmFileChooserCallBack {

	/**
	 * Container reference used to look up the ClSession and UiClMainFrame beans. Nothing in this
	 * class assigns it, so it must be filled in before any handler or showVMMainFrame reads a
	 * bean.
	 */
	private Ioc ioc = null;

	/**
	 * Null until the first browse click, then kept and reused for every later click.
	 */
	private VMFileChooser vmFileChooser = null;

	/**
	 * Also works as the set-up flag: init returns early once this is non-null.
	 */
	private VMManager vmManager = null;

	/**
	 * Replaced by a fresh DetailModel in showVMMainFrame and on every runtime tick; the table
	 * shows whichever model was set last.
	 */
	private DetailModel tableModel = null;

	/**
	 * Null until the first connect, then reused and overwritten field by field. dowithDiskNoWrite
	 * reads its drive type, so it relies on an earlier connect.
	 */
	private SessionParam vmSessionParam = null;

	/**
	 * Polls runtime figures every second; connect starts it and only exitVm stops it.
	 */
	private UpdateRuntimeInfoTimer runtimeTimer = null;

	/**
	 * Refreshes the drive lists every ten seconds; showVMMainFrame starts it and exitVm stops it.
	 */
	private UpdateDisksInfoTimer diskInfoTimer = null;

	public void init() {
		// Called on every menu click: the window is set up only once.
		if (null != vmManager) {
			return;
		}
		// Assigned first, so any later call returns at the guard above and the native library is
		// loaded once per frame.
		vmManager = new VMManager(this);
		VMManager.LoadVmDll();
		// Must come before setRadioState and the setText calls below, because those controls are
		// null until initComponents creates them.
		initComponents();
		// Starts with the removable-disk option chosen, which disables the inputs of the other
		// three options.
		setRadioState(Radio.RemovableDisk, true);
		this.setTitle(I18n.getString("virtualMedia"));
		tableModel = new DetailModel();
		// Both timers are only created here; showVMMainFrame and the connect handler start them.
		runtimeTimer = new UpdateRuntimeInfoTimer();
		diskInfoTimer = new UpdateDisksInfoTimer();
		setAlwaysOnTop(true);
		// These I18n texts replace the fixed labels set in initComponents, but only for these
		// three controls and the title.
		removableDiskRadio.setText(I18n.getString("removableDisk"));
		read_writeRemovableDisksCheckBox.setText(I18n.getString("readOrwrite"));
		hardDiskCheckBox.setText(I18n.getString("readOrwrite"));
	}

	private void setSelfCursor() {
		// Copies the session's current cursor onto this frame; needs the ClSession bean in ioc.
		ClSession s = (ClSession) ioc.getSingleBean("ClSession");
		this.setCursor(s.getCurrentCursor());
	}

	public Cursor getICursor() {
		// Same lookup as setSelfCursor, used to give the ISO chooser the session cursor.
		ClSession s = (ClSession) ioc.getSingleBean("ClSession");
		return s.getCurrentCursor();
	}

	/**
	 * Creates the form's components and lays them out. Called from init().
	 */
	@SuppressWarnings("unchecked")
	// <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
	private void initComponents() {

		// Every component field is null until these lines run, so no handler may run before
		// initComponents.
		jPanel1 = new javax.swing.JPanel();
		jScrollPane1 = new javax.swing.JScrollPane();
		detailsTable = new javax.swing.JTable();
		jPanel2 = new javax.swing.JPanel();
		removableDiskRadio = new javax.swing.JRadioButton();
		removableDiskListComboBox = new javax.swing.JComboBox<>();
		read_writeRemovableDisksCheckBox = new javax.swing.JCheckBox();
		hardDiskRadio = new javax.swing.JRadioButton();
		hardDiskListComboBox = new javax.swing.JComboBox<>();
		hardDiskCheckBox = new javax.swing.JCheckBox();
		localCdOrDVDRadio = new javax.swing.JRadioButton();
		localCdOrDVDListComboBox = new javax.swing.JComboBox<>();
		isoRadio = new javax.swing.JRadioButton();
		isoFilePathTextField = new javax.swing.JTextField();
		findIsoFileButton = new javax.swing.JButton();
		connectButton = new javax.swing.JButton();
		cancelButton = new javax.swing.JButton();
		resetButton = new javax.swing.JButton();
		exitVmButton = new javax.swing.JButton();

		// With DISPOSE_ON_CLOSE, closing the window disposes it and then fires windowClosed, which
		// goes to exitCore; exitCore may make the window visible again.
		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		setResizable(false);
		addWindowListener(new java.awt.event.WindowAdapter() {
			public void windowClosed(java.awt.event.WindowEvent evt) {
				formWindowClosed(evt);
			}

			public void windowClosing(java.awt.event.WindowEvent evt) {
				formWindowClosing(evt);
			}
		});

		// Border title, font and colours are fixed here and are not taken from I18n.
		jPanel1.setBorder(javax.swing.BorderFactory
		        .createTitledBorder(
		                javax.swing.BorderFactory
		                        .createLineBorder(new java.awt.Color(102, 102, 0)),
		                "\u8be6\u7ec6\u4fe1\u606f", 0, 0, new java.awt.Font("\u5b8b\u4f53",
		                        0, 12), new java.awt.Color(51, 51, 255)));
		jPanel1.setLayout(new javax.swing.BoxLayout(jPanel1, javax.swing.BoxLayout.LINE_AXIS));

		// Placeholder model; showVMMainFrame and updateDetailTable replace it.
		detailsTable.setModel(new DetailModel());
		detailsTable.setColumnSelectionAllowed(true);
		detailsTable.setRowHeight(21);
		jScrollPane1.setViewportView(detailsTable);

		jPanel1.add(jScrollPane1);

		jPanel2.setBorder(new javax.swing.border.SoftBevelBorder(
		        javax.swing.border.BevelBorder.RAISED));

		removableDiskRadio.setText("\u53ef\u79fb\u52a8\u78c1\u76d8");
		removableDiskRadio.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				removableDiskRadioActionPerformed(evt);
			}
		});

		// Placeholder items; updateDisksInfo clears and refills this list, and the two lists
		// below, when the window is shown.
		removableDiskListComboBox.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] {
		        "Item 1", "Item 2", "Item 3", "Item 4" }));

		read_writeRemovableDisksCheckBox.setText("\u8bfb/\u5199");
		read_writeRemovableDisksCheckBox
		        .addActionListener(new java.awt.event.ActionListener() {
			        public void actionPerformed(java.awt.event.ActionEvent evt) {
				        read_writeRemovableDisksCheckBoxActionPerformed(evt);
			        }
		        });

		hardDiskRadio.setText("\u786c\u76d8");
		hardDiskRadio.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				hardDiskRadioActionPerformed(evt);
			}
		});

		hardDiskListComboBox.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "Item 1",
		        "Item 2", "Item 3", "Item 4" }));

		// Its label is overwritten by init with the I18n read/write text.
		hardDiskCheckBox.setText("\u8bfb/\u5199");
		hardDiskCheckBox.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				hardDiskCheckBoxActionPerformed(evt);
			}
		});

		localCdOrDVDRadio.setText("\u672c\u5730CD/DVD\u9a71\u52a8\u5668");
		localCdOrDVDRadio.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				localCdOrDVDRadioActionPerformed(evt);
			}
		});

		localCdOrDVDListComboBox.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "Item 1",
		        "Item 2", "Item 3", "Item 4" }));

		isoRadio.setText("ISO\u955c\u50cf\u6587\u4ef6");
		isoRadio.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				isoRadioActionPerformed(evt);
			}
		});

		findIsoFileButton.setText("\u6d4f\u89c8");
		findIsoFileButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				findIsoFileButtonActionPerformed(evt);
			}
		});

		connectButton.setText("\u8fde\u63a5");
		// The group layout below gives this button a preferred width of 83 and a height of 23.
		connectButton.setMaximumSize(new java.awt.Dimension(57, 30));
		connectButton.setMinimumSize(new java.awt.Dimension(57, 30));
		connectButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				connectButtonActionPerformed(evt);
			}
		});

		cancelButton.setText("\u65ad\u5f00");
		cancelButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				cancelButtonActionPerformed(evt);
			}
		});

		resetButton.setText("\u590d\u4f4d");
		resetButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				resetButtonActionPerformed(evt);
			}
		});

		exitVmButton.setText("\u9000\u51fa");
		exitVmButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				exitVmButtonActionPerformed(evt);
			}
		});

		// Horizontally, the radios and the connect and cancel buttons form the left column. The
		// lists and the ISO text field form a middle column that starts at 378 wide and may grow.
		// Browse and the read/write boxes sit on the right, and reset and exit are offset 108
		// pixels into the middle column.
		javax.swing.GroupLayout jPanel2Layout = new javax.swing.GroupLayout(jPanel2);
		jPanel2.setLayout(jPanel2Layout);
		jPanel2Layout.setHorizontalGroup(jPanel2Layout
		        .createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
		        .addGroup(
		                jPanel2Layout
		                        .createSequentialGroup()
		                        .addContainerGap()
		                        .addGroup(
		                                jPanel2Layout
		                                        .createParallelGroup(
		                                                javax.swing.GroupLayout.Alignment.LEADING)
		                                        .addComponent(hardDiskRadio)
		                                        .addComponent(removableDiskRadio)
		                                        .addComponent(localCdOrDVDRadio)
		                                        .addComponent(isoRadio)
		                                        .addGroup(
		                                                jPanel2Layout
		                                                        .createSequentialGroup()
		                                                        .addComponent(connectButton,
		                                                                javax.swing.GroupLayout.PREFERRED_SIZE,
		                                                                83,
		                                                                javax.swing.GroupLayout.PREFERRED_SIZE)
		                                                        .addGap(18, 18, 18)
		                                                        .addComponent(cancelButton,
		                                                                javax.swing.GroupLayout.PREFERRED_SIZE,
		                                                                85,
		                                                                javax.swing.GroupLayout.PREFERRED_SIZE)))
		                        .addGap(18, 18, 18)
		                        .addGroup(
		                                jPanel2Layout
		                                        .createParallelGroup(
		                                                javax.swing.GroupLayout.Alignment.LEADING)
		                                        .addGroup(
		                                                jPanel2Layout
		                                                        .createSequentialGroup()
		                                                        .addGroup(
		                                                                jPanel2Layout
		                                                                        .createParallelGroup(
		                                                                                javax.swing.GroupLayout.Alignment.LEADING)
		                                                                        .addComponent(
		                                                                                removableDiskListComboBox,
		                                                                                0,
		                                                                                378,
		                                                                                Short.MAX_VALUE)
		                                                                        .addComponent(
		                                                                                localCdOrDVDListComboBox,
		                                                                                javax.swing.GroupLayout.Alignment.TRAILING,
		                                                                                0,
		                                                                                378,
		                                                                                Short.MAX_VALUE)
		                                                                        .addComponent(
		                                                                                hardDiskListComboBox,
		                                                                                javax.swing.GroupLayout.Alignment.TRAILING,
		                                                                                0,
		                                                                                378,
		                                                                                Short.MAX_VALUE)
		                                                                        .addComponent(
		                                                                                isoFilePathTextField,
		                                                                                javax.swing.GroupLayout.Alignment.TRAILING,
		                                                                                javax.swing.GroupLayout.DEFAULT_SIZE,
		                                                                                378,
		                                                                                Short.MAX_VALUE))
		                                                        .addPreferredGap(
		                                                                javax.swing.LayoutStyle.ComponentPlacement.RELATED)
		                                                        .addGroup(
		                                                                jPanel2Layout
		                                                                        .createParallelGroup(
		                                                                                javax.swing.GroupLayout.Alignment.TRAILING)
		                                                                        .addGroup(
		                                                                                jPanel2Layout
		                                                                                        .createParallelGroup(
		                                                                                                javax.swing.GroupLayout.Alignment.LEADING)
		                                                                                        .addComponent(
		                                                                                                findIsoFileButton,
		                                                                                                javax.swing.GroupLayout.PREFERRED_SIZE,
		                                                                                                80,
		                                                                                                javax.swing.GroupLayout.PREFERRED_SIZE)
		                                                                                        .addComponent(
		                                                                                                read_writeRemovableDisksCheckBox,
		                                                                                                javax.swing.GroupLayout.Alignment.TRAILING,
		                                                                                                javax.swing.GroupLayout.PREFERRED_SIZE,
		                                                                                                67,
		                                                                                                javax.swing.GroupLayout.PREFERRED_SIZE))
		                                                                        .addComponent(
		                                                                                hardDiskCheckBox,
		                                                                                javax.swing.GroupLayout.PREFERRED_SIZE,
		                                                                                67,
		                                                                                javax.swing.GroupLayout.PREFERRED_SIZE))
		                                                        .addGap(1, 1, 1))
		                                        .addGroup(
		                                                jPanel2Layout
		                                                        .createSequentialGroup()
		                                                        .addGap(108, 108, 108)
		                                                        .addComponent(resetButton,
		                                                                javax.swing.GroupLayout.PREFERRED_SIZE,
		                                                                83,
		                                                                javax.swing.GroupLayout.PREFERRED_SIZE)
		                                                        .addGap(18, 18, 18)
		                                                        .addComponent(exitVmButton,
		                                                                javax.swing.GroupLayout.PREFERRED_SIZE,
		                                                                84,
		                                                                javax.swing.GroupLayout.PREFERRED_SIZE)
		                                                        .addContainerGap(
		                                                                javax.swing.GroupLayout.DEFAULT_SIZE,
		                                                                Short.MAX_VALUE)))));
		// Vertically, the four option rows are 18 pixels apart and baseline-aligned; a gap of at
		// least 33 pixels then separates them from the row of four buttons.
		jPanel2Layout
		        .setVerticalGroup(jPanel2Layout
		                .createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
		                .addGroup(
		                        jPanel2Layout
		                                .createSequentialGroup()
		                                .addGap(14, 14, 14)
		                                .addGroup(
		                                        jPanel2Layout
		                                                .createParallelGroup(
		                                                        javax.swing.GroupLayout.Alignment.BASELINE)
		                                                .addComponent(removableDiskRadio)
		                                                .addComponent(removableDiskListComboBox,
		                                                        javax.swing.GroupLayout.PREFERRED_SIZE,
		                                                        javax.swing.GroupLayout.DEFAULT_SIZE,
		                                                        javax.swing.GroupLayout.PREFERRED_SIZE)
		                                                .addComponent(read_writeRemovableDisksCheckBox))
		                                .addGap(18, 18, 18)
		                                .addGroup(
		                                        jPanel2Layout
		                                                .createParallelGroup(
		                                                        javax.swing.GroupLayout.Alignment.BASELINE)
		                                                .addComponent(hardDiskRadio)
		                                                .addComponent(hardDiskListComboBox,
		                                                        javax.swing.GroupLayout.PREFERRED_SIZE,
		                                                        javax.swing.GroupLayout.DEFAULT_SIZE,
		                                                        javax.swing.GroupLayout.PREFERRED_SIZE)
		                                                .addComponent(hardDiskCheckBox))
		                                .addGap(18, 18, 18)
		                                .addGroup(
		                                        jPanel2Layout
		                                                .createParallelGroup(
		                                                        javax.swing.GroupLayout.Alignment.BASELINE)
		                                                .addComponent(localCdOrDVDRadio)
		                                                .addComponent(localCdOrDVDListComboBox,
		                                                        javax.swing.GroupLayout.PREFERRED_SIZE,
		                                                        javax.swing.GroupLayout.DEFAULT_SIZE,
		                                                        javax.swing.GroupLayout.PREFERRED_SIZE))
		                                .addGap(18, 18, 18)
		                                .addGroup(
		                                        jPanel2Layout
		                                                .createParallelGroup(
		                                                        javax.swing.GroupLayout.Alignment.BASELINE)
		                                                .addComponent(isoRadio)
		                                                .addComponent(isoFilePathTextField,
		                                                        javax.swing.GroupLayout.PREFERRED_SIZE,
		                                                        javax.swing.GroupLayout.DEFAULT_SIZE,
		                                                        javax.swing.GroupLayout.PREFERRED_SIZE)
		                                                .addComponent(findIsoFileButton))
		                                .addPreferredGap(
		                                        javax.swing.LayoutStyle.ComponentPlacement.RELATED, 33,
		                                        Short.MAX_VALUE)
		                                .addGroup(
		                                        jPanel2Layout
		                                                .createParallelGroup(
		                                                        javax.swing.GroupLayout.Alignment.BASELINE)
		                                                .addComponent(
		                                                        connectButton,
		                                                        javax.swing.GroupLayout.PREFERRED_SIZE,
		                                                        23,
		                                                        javax.swing.GroupLayout.PREFERRED_SIZE)
		                                                .addComponent(cancelButton)
		                                                .addComponent(resetButton)
		                                                .addComponent(exitVmButton))
		                                .addGap(25, 25, 25)));

		// The frame puts the options panel on top and the details panel under it, and the details
		// panel has a fixed height of 114 pixels.
		javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		layout.setHorizontalGroup(layout
		        .createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
		        .addGroup(
		                layout.createSequentialGroup()
		                        .addContainerGap()
		                        .addGroup(
		                                layout.createParallelGroup(
		                                        javax.swing.GroupLayout.Alignment.LEADING)
		                                        .addComponent(jPanel1,
		                                                javax.swing.GroupLayout.DEFAULT_SIZE, -1,
		                                                Short.MAX_VALUE)
		                                        .addGroup(
		                                                layout.createSequentialGroup()
		                                                        .addComponent(jPanel2,
		                                                                javax.swing.GroupLayout.PREFERRED_SIZE,
		                                                                javax.swing.GroupLayout.DEFAULT_SIZE,
		                                                                javax.swing.GroupLayout.PREFERRED_SIZE)
		                                                        .addGap(0, 0, Short.MAX_VALUE)))
		                        .addContainerGap()));
		layout.setVerticalGroup(layout
		        .createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
		        .addGroup(
		                layout.createSequentialGroup()
		                        .addGap(18, 18, 18)
		                        .addComponent(jPanel2, javax.swing.GroupLayout.PREFERRED_SIZE,
		                                javax.swing.GroupLayout.DEFAULT_SIZE,
		                                javax.swing.GroupLayout.PREFERRED_SIZE)
		                        .addPreferredGap(
		                                javax.swing.LayoutStyle.ComponentPlacement.RELATED)
		                        .addComponent(jPanel1, javax.swing.GroupLayout.PREFERRED_SIZE, 114,
		                                javax.swing.GroupLayout.PREFERRED_SIZE)
		                        .addContainerGap(18, Short.MAX_VALUE)));

		// Sizes the frame to its preferred layout; setResizable(false) above keeps that size.
		pack();
	}// </editor-fold>//GEN-END:initComponents

	private void removableDiskRadioActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_removableDiskRadioActionPerformed
		// There is no ButtonGroup, so each radio handler goes through setRadioState to deselect
		// the other three.
		setRadioState(Radio.RemovableDisk, true);
	}// GEN-LAST:event_removableDiskRadioActionPerformed

	private void hardDiskRadioActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_hardDiskRadioActionPerformed
		setRadioState(Radio.HardDisk, true);
	}// GEN-LAST:event_hardDiskRadioActionPerformed

	private void localCdOrDVDRadioActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_localCdOrDVDRadioActionPerformed
		setRadioState(Radio.CD_DVD, true);
	}// GEN-LAST:event_localCdOrDVDRadioActionPerformed

	private void isoRadioActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_isoRadioActionPerformed
		setRadioState(Radio.ISO, true);
	}// GEN-LAST:event_isoRadioActionPerformed

	private void findIsoFileButtonActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_findIsoFileButtonActionPerformed
		// Created lazily on the first click; this frame is passed in, and the chooser reports its
		// choice back through vmFileChooserCallBack.
		if (null == vmFileChooser) {
			vmFileChooser = new VMFileChooser(this, true);
			vmFileChooser.setCursor(getICursor());
			// The chooser takes its icon from the main client frame bean.
			UiClMainFrame mf = (UiClMainFrame) ioc.getSingleBean("UiClMainFrame");
			vmFileChooser.setIconImage(mf.getIconImage());
		}
		// A click while the chooser is already showing does nothing.
		if (!vmFileChooser.isVisible())
			vmFileChooser.setVisible(true);

	}// GEN-LAST:event_findIsoFileButtonActionPerformed

	/**
	 * Left empty: the checkbox is only read when connect is pressed.
	 */
	private void read_writeRemovableDisksCheckBoxActionPerformed(java.awt.event.ActionEvent evt) {

	}// GEN-LAST:event_read_writeRemovableDisksCheckBoxActionPerformed

	private void connectButtonActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_connectButtonActionPerformed
		// The same object is reused, so every field below must be set again on each connect.
		if (null == vmSessionParam)
			vmSessionParam = new SessionParam();

		// The connection target is copied again each time, so ClSession changes apply from the
		// next connect.
		ClSession s = (ClSession) ioc.getSingleBean("ClSession");
		vmSessionParam.kvmIp = s.kvmIp;
		vmSessionParam.kvmPort = s.kvmCommonPort;
		vmSessionParam.channelNum = s.channel;
		vmSessionParam.videoSn = s.videoSN;
		// Reset to 0 so a read/write choice from an earlier connect is not carried over; only the
		// removable and hard disk branches can raise it to 1.
		vmSessionParam.readWrite = 0;
		if (removableDiskRadio.isSelected()) {
			Log.jcLog.info("VM connect  removableDisk !!");
			// Drive types 2, 3 and 5 are the codes updateDisksInfo uses to sort reported disks
			// into these three lists. For example, a hard disk with its box ticked gives type 3,
			// that list's path, and readWrite 1.
			vmSessionParam.m_nDriveType = 2;
			vmSessionParam.m_sDrivePath = (String) removableDiskListComboBox.getSelectedItem();
			if (read_writeRemovableDisksCheckBox.isSelected())
				vmSessionParam.readWrite = 1;
			Log.jcLog.info(vmSessionParam.m_sDrivePath);
		} else if (hardDiskRadio.isSelected()) {
			Log.jcLog.info("VM connect  hardDisk !!");
			vmSessionParam.m_nDriveType = 3;
			vmSessionParam.m_sDrivePath = (String) hardDiskListComboBox.getSelectedItem();
			if (hardDiskCheckBox.isSelected())
				vmSessionParam.readWrite = 1;
		} else if (localCdOrDVDRadio.isSelected()) {
			Log.jcLog.info("VM connect  localCdOrDVD !!");
			vmSessionParam.m_nDriveType = 5;
			// The CD/DVD branch never sets readWrite, so it stays 0.
			vmSessionParam.m_sDrivePath = (String) localCdOrDVDListComboBox.getSelectedItem();
		} else if (isoRadio.isSelected()) {
			Log.jcLog.info("VM connect  ISO file !!");
			// The ISO branch uses type 0 and the typed or browsed path. An empty path returns
			// before a session or timer is started.
			vmSessionParam.m_nDriveType = 0;
			vmSessionParam.m_sDrivePath = isoFilePathTextField.getText();
			if (null == vmSessionParam.m_sDrivePath
			        || vmSessionParam.m_sDrivePath.length() == 0)
				return;
		}
		if (null != vmSessionParam) {
			System.out.println(vmSessionParam.toString());
			// Starts the session, then the one-second refresh; start does nothing if that timer is
			// already running.
			vmManager.startVmSession(vmSessionParam);
			runtimeTimer.start();
		}
	}// GEN-LAST:event_connectButtonActionPerformed

	private void cancelButtonActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_cancelButtonActionPerformed
		// Ends the session but leaves both timers running; only exitVm stops them.
		vmManager.stopCurrentVmSession();
	}// GEN-LAST:event_cancelButtonActionPerformed

	/**
	 * Left empty; closing is handled in formWindowClosed, after dispose.
	 */
	private void formWindowClosing(java.awt.event.WindowEvent evt) {// GEN-FIRST:event_formWindowClosing

	}// GEN-LAST:event_formWindowClosing

	private void hardDiskCheckBoxActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_hardDiskCheckBoxActionPerformed
	}// GEN-LAST:event_hardDiskCheckBoxActionPerformed

	private void resetButtonActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_resetButtonActionPerformed
		// The OK_CANCEL dialog returns OK_OPTION, which has the same value 0 as YES_OPTION, so the
		// test below matches the OK button.
		int r = javax.swing.JOptionPane.showConfirmDialog(this, "复位将会导致小板重启，是否要复位？",
		        "VM信息", javax.swing.JOptionPane.OK_CANCEL_OPTION);
		if (r == JOptionPane.YES_OPTION) {
			ClSession s = (ClSession) ioc.getSingleBean("ClSession");
			// The reset is addressed by the session's KVM IP, video serial and channel.
			vmManager.resetIqModule(s.kvmIp, s.videoSN, s.channel);
		}
	}// GEN-LAST:event_resetButtonActionPerformed

	private void exitVmButtonActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_exitVmButtonActionPerformed

		// Shares exitCore with window close, so both paths ask the same question.
		this.exitCore();

	}// GEN-LAST:event_exitVmButtonActionPerformed

	private void formWindowClosed(java.awt.event.WindowEvent evt) {
		// Runs after dispose has already hidden the frame.
		this.exitCore();
	}

	private void exitCore() {
		Log.jcLog.info("$$$$$$$$$ !!! exit !!! $$$$$$$$$$" + "isVmSessionRunning "
		        + isVmSessionRunning());
		// Queries the manager on each call: once for the log line above and once for this test.
		if (isVmSessionRunning()) {
			int r = javax.swing.JOptionPane.showConfirmDialog(this, "当前有活动的虚拟媒体会话\n"
			        + "是否关闭活动的虚拟媒体会话？", "VM信息", javax.swing.JOptionPane.OK_CANCEL_OPTION);
			if (r != JOptionPane.YES_OPTION) {
				// If the user declines, the frame was probably hidden by a close, so it is shown
				// again and the session keeps running.
				if (!this.isVisible())
					this.setVisible(true);
				return;
			}
		}
		// Reached when no session is running or when the user confirms with OK.
		exitVm();
	}

	public void exitVm() {
		// Stops the session first, then both timers, then hides the frame without disposing it;
		// showVMMainFrame can show it again and restart the disk timer.
		vmManager.stopCurrentVmSession();
		diskInfoTimer.stop();
		runtimeTimer.stop();
		this.setVisible(false);
	}

	// VmFileChooserCallBack
	@Override
	public void vmFileChooserCallBack(File selectedFile) {
		// Cleared before the new path is set; selectedFile must be non-null, or toString throws.
		isoFilePathTextField.setText(null);
		isoFilePathTextField.setText(selectedFile.toString());
	}

	// implements DowithDiskNoWrite
	@Override
	public void dowithDiskNoWrite() {
		// Type 2 is the removable-disk case. Any other stored type, including 3, 5 and ISO's 0,
		// takes the else branch and clears the hard disk box.
		if (vmSessionParam.m_nDriveType == 2) {
			if (read_writeRemovableDisksCheckBox.isSelected())
				read_writeRemovableDisksCheckBox.setSelected(false);
			vmManager.stopCurrentVmSession();
			// doClick runs the connect handler at once with the same radio choice. Because the box
			// was just cleared, the new session is built with readWrite 0.
			connectButton.doClick();
		} else {
			if (hardDiskCheckBox.isSelected())
				hardDiskCheckBox.setSelected(false);

			vmManager.stopCurrentVmSession();
			connectButton.doClick();
		}

	}

	// dowith the table's data
	public void updateDetailTable(RuntimeInfo info) {
		// A fresh model on each one-second tick, so values from an earlier tick never remain.
		tableModel = new DetailModel();
		// Arguments are 1-based and setTableValue shifts them, so all five values land in row 0.
		// For example, (1,3) is stored under key "0*2", the third cell of the first row, and rows
		// 1 and 2 stay blank.
		tableModel.setTableValue(1, 1, info.virtualDrive);
		tableModel.setTableValue(1, 2, info.realDrive);
		// Read and write counts are turned into text by string concatenation.
		tableModel.setTableValue(1, 3, info.dataRead + "");
		tableModel.setTableValue(1, 4, info.dataWrite + "");
		tableModel.setTableValue(1, 5, info.walkTime);
		detailsTable.setModel(tableModel);
	}

	public void updateDisksInfo() {
		// Remembers the three current selections before the lists are cleared, so they can be
		// restored afterwards.
		String removableDisk = (String) removableDiskListComboBox.getSelectedItem();
		String hardDisk = (String) hardDiskListComboBox.getSelectedItem();
		String cdDvd = (String) localCdOrDVDListComboBox.getSelectedItem();
		// On the event thread this call blocks the UI for as long as the manager takes to list
		// disks.
		DiskInfo[] disks = vmManager.getDiskList();
		removableDiskListComboBox.removeAllItems();
		hardDiskListComboBox.removeAllItems();
		localCdOrDVDListComboBox.removeAllItems();
		for (DiskInfo disk : disks) {
			Log.jcLog.info("---$$$$$$--" + disk.toString());
			// Disks whose type is not 2, 3 or 5 appear in no list.
			if (disk.m_nDriveType == 2) {
				removableDiskListComboBox.addItem(disk.m_sDrivePath);
			} else if (disk.m_nDriveType == 3) {
				hardDiskListComboBox.addItem(disk.m_sDrivePath);
			} else if (disk.m_nDriveType == 5) {
				localCdOrDVDListComboBox.addItem(disk.m_sDrivePath);
			}
		}

		// Restores the earlier choice if that path is still present. Otherwise the list keeps its
		// first item, which the combo model selects when it is added to an empty list; an empty
		// list has no selection.
		for (int i = 0; i < removableDiskListComboBox.getItemCount(); i++) {
			if (null != removableDisk && removableDisk.equals(
			        removableDiskListComboBox.getItemAt(i))) {
				removableDiskListComboBox.setSelectedIndex(i);
				break;
			}
		}

		for (int i = 0; i < hardDiskListComboBox.getItemCount(); i++) {
			if (null != hardDisk && hardDisk.equals(hardDiskListComboBox
			        .getItemAt(i))) {
				hardDiskListComboBox.setSelectedIndex(i);
				break;
			}
		}

		for (int i = 0; i < localCdOrDVDListComboBox.getItemCount(); i++) {
			if (null != cdDvd && cdDvd.equals(localCdOrDVDListComboBox
			        .getItemAt(i))) {
				localCdOrDVDListComboBox.setSelectedIndex(i);
				break;
			}
		}
	}

	// judge the vm session is running
	public boolean isVmSessionRunning() {
		RuntimeInfo rt = vmManager.getRuntimeInfo();
		// Any status above 0 counts as running; 0 or a negative value counts as idle.
		return rt.virtualMediaStatus > 0;
	}

	public void showVMMainFrame() {
		// init must have run before this, because the components, timers and vmManager all come
		// from it.
		once();
		tableModel = new DetailModel();
		// Clears old figures, so a reopened window starts with an empty details table.
		detailsTable.setModel(tableModel);
		setVisible(true);
		// Fills the drive lists right away instead of waiting for the first ten-second tick.
		updateDisksInfo();
		diskInfoTimer.start();
		setSelfCursor();
	}

	/**
	 * Set by once() so the icon is copied from the client frame on the first show only.
	 */
	private boolean isDoOnce = false;

	// Variables declaration - do not modify//GEN-BEGIN:variables
	private javax.swing.JButton cancelButton;
	private javax.swing.JButton connectButton;
	private javax.swing.JTable detailsTable;
	private javax.swing.JButton exitVmButton;
	private javax.swing.JButton findIsoFileButton;
	private javax.swing.JCheckBox hardDiskCheckBox;
	/**
	 * Declared raw, although initComponents builds it with the diamond; getSelectedItem is cast to
	 * String where it is read.
	 */
	private javax.swing.JComboBox hardDiskListComboBox;
	private javax.swing.JRadioButton hardDiskRadio;
	private javax.swing.JTextField isoFilePathTextField;
	private javax.swing.JRadioButton isoRadio;
	private javax.swing.JPanel jPanel1;
	private javax.swing.JPanel jPanel2;
	private javax.swing.JScrollPane jScrollPane1;
	private javax.swing.JComboBox localCdOrDVDListComboBox;
	private javax.swing.JRadioButton localCdOrDVDRadio;
	private javax.swing.JCheckBox read_writeRemovableDisksCheckBox;
	private javax.swing.JComboBox removableDiskListComboBox;
	private javax.swing.JRadioButton removableDiskRadio;
	private javax.swing.JButton resetButton;
	// End of variables declaration//GEN-END:variables

	private void once() {
		// Checks and sets the flag together on the event thread, so later shows skip the bean
		// lookup.
		if (!isDoOnce) {
			isDoOnce = true;
			UiClMainFrame mf = (UiClMainFrame) ioc.getSingleBean("UiClMainFrame");
			setIconImage(mf.getIconImage());
		}
	}

	/**
	 * Names the four exclusive drive options for setRadioState.
	 */
	public static enum Radio {
		RemovableDisk, ISO, CD_DVD, HardDisk
	}

	/**
	 * Turns every option off, then turns the chosen one on. With selected false, all four stay off
	 * and disabled.
	 */
	public void setRadioState(Radio radio, boolean selected) {
		removableDiskRadio.setSelected(false);
		removableDiskListComboBox.setEnabled(false);
		read_writeRemovableDisksCheckBox.setEnabled(false);
		// Both read/write boxes are unticked on every switch, so read/write must be chosen again
		// after changing option.
		read_writeRemovableDisksCheckBox.setSelected(false);

		isoRadio.setSelected(false);
		isoFilePathTextField.setEnabled(false);
		findIsoFileButton.setEnabled(false);

		hardDiskRadio.setSelected(false);
		hardDiskListComboBox.setEnabled(false);
		hardDiskCheckBox.setEnabled(false);
		hardDiskCheckBox.setSelected(false);

		localCdOrDVDRadio.setSelected(false);
		localCdOrDVDListComboBox.setEnabled(false);
		// For example, ISO enables the path field and browse button and leaves all three lists
		// disabled.
		switch (radio) {
		case CD_DVD: {
			localCdOrDVDRadio.setSelected(selected);
			localCdOrDVDListComboBox.setEnabled(selected);

		}
			break;
		case HardDisk: {
			hardDiskRadio.setSelected(selected);
			hardDiskListComboBox.setEnabled(selected);
			hardDiskCheckBox.setEnabled(selected);
		}
			break;
		case ISO: {
			isoRadio.setSelected(selected);
			isoFilePathTextField.setEnabled(selected);
			findIsoFileButton.setEnabled(selected);
		}
			break;
		case RemovableDisk: {
			removableDiskRadio.setSelected(selected);
			removableDiskListComboBox.setEnabled(selected);
			read_writeRemovableDisksCheckBox.setEnabled(selected);
		}
			break;
		default:
			break;
		}
	}

	/**
	 * Wraps a Swing timer; its ticks feed runtime figures into the details table.
	 */
	public class UpdateRuntimeInfoTimer implements ActionListener {
		private javax.swing.Timer timer = null;

		public UpdateRuntimeInfoTimer() {
			// A Swing timer fires on the event dispatch thread, so actionPerformed may update the
			// table directly; the interval is 1000 ms.
			timer = new javax.swing.Timer(1000, this);
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// Polls the manager once per tick and rebuilds the table model from the result.
			RuntimeInfo info = vmManager.getRuntimeInfo();
			updateDetailTable(info);
		}

		public void start() {
			// The isRunning check makes repeated connects leave the schedule unchanged.
			if (!timer.isRunning())
				timer.start();
		}

		public void stop() {
			// Stopping an already stopped timer does nothing, so exitVm may call this at any time.
			timer.stop();
		}
	}

	/**
	 * Periodically rebuilds the three drive lists while keeping the user's choices.
	 */
	public class UpdateDisksInfoTimer implements ActionListener {
		private javax.swing.Timer timer = null;

		public UpdateDisksInfoTimer() {
			// Fires every 10000 ms on the event dispatch thread.
			timer = new javax.swing.Timer(10000, this);
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// Rebuilding the lists on each tick keeps each selection when its path still exists.
			updateDisksInfo();
		}

		public void start() {
			if (!timer.isRunning())
				timer.start();
		}

		public void stop() {
			timer.stop();
		}
	}

	/**
	 * Keeps cell values in a map instead of in the parent table's own data: the grid is always 3
	 * rows by 5 columns, and any cell never set reads as null.
	 */
	public class DetailModel extends DefaultTableModel {
		/**
		 * Keys are "row*col" with 0-based indices, built by keyOfTable.
		 */
		private Map<String, Object> content = new HashMap<>();

		/**
		 * Takes 1-based row and column numbers and stores the value at their 0-based key.
		 */
		public void setTableValue(int row, int col, String value) {
			// start from 0
			row--;
			col--;
			content.put(keyOfTable(row, col), value);
		}

		@Override
		public String getColumnName(int column) {
			// Swing passes 0-based columns; the shift lets the cases below count from 1.
			column++;
			String v = "";
			// The five cases give fixed header texts. Any other column index returns the empty
			// string.
			switch (column) {
			case 1:
				v = "虚拟驱动器";
				break;
			case 2:
				v = "映射驱动器";
				break;
			case 3:
				v = "读取字节";
				break;
			case 4:
				v = "写入字节";
				break;
			case 5:
				v = "持续时间";

			}
			return v;
		}

		@Override
		public int getRowCount() {
			// Fixed at three rows, even though updateDetailTable only fills the first.
			return 3;
		}

		@Override
		public int getColumnCount() {
			return 5;
		}

		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			// Missing keys return null, which the table draws as an empty cell.
			return content.get(keyOfTable(rowIndex, columnIndex));
		}
	}

	public String keyOfTable(int row, int col) {
		// The separator keeps keys distinct: (1,12) gives "1*12" and (11,2) gives "11*2".
		StringBuilder sb = new StringBuilder();
		sb.append(row);
		sb.append("*");
		sb.append(col);
		return sb.toString();
	}

	/**
	 * @param args
	 *            the command line arguments
	 */
	public static void main(String args[]) throws Exception {
		/* Try Nimbus first, then switch to the system look and feel */
		try {
			// Picks Nimbus if it is installed; each failure in the catches below is only logged.
			for (javax.swing.UIManager.LookAndFeelInfo info : javax.swing.UIManager
			        .getInstalledLookAndFeels()) {
				if ("Nimbus".equals(info.getName())) {
					javax.swing.UIManager.setLookAndFeel(info.getClassName());
					break;
				}
			}
		} catch (ClassNotFoundException ex) {
			java.util.logging.Logger.getLogger(VMMainFrame.class.getName()).log(
			        java.util.logging.Level.SEVERE, null, ex);
		} catch (InstantiationException ex) {
			java.util.logging.Logger.getLogger(VMMainFrame.class.getName()).log(
			        java.util.logging.Level.SEVERE, null, ex);
		} catch (IllegalAccessException ex) {
			java.util.logging.Logger.getLogger(VMMainFrame.class.getName()).log(
			        java.util.logging.Level.SEVERE, null, ex);
		} catch (javax.swing.UnsupportedLookAndFeelException ex) {
			java.util.logging.Logger.getLogger(VMMainFrame.class.getName()).log(
			        java.util.logging.Level.SEVERE, null, ex);
		}
		// The system look and feel is then set whatever happened above, so it is the one in
		// effect. Failures here are not caught and leave main through its throws clause.
		String curLafs = javax.swing.UIManager.getSystemLookAndFeelClassName();
		javax.swing.UIManager.setLookAndFeel(curLafs);

		/* Create and display the form */
		java.awt.EventQueue.invokeLater(new Runnable() {
			@Override
			public void run() {
				// Builds the frame on the event thread, from its own container as the client does.
				Ioc ioc = new Ioc();
				// A new container is set up here, and the frame is taken from it as the
				// VMMainFrame bean.
				ioc.init();
				VMMainFrame vm = (VMMainFrame) ioc.getSingleBean("VMMainFrame");
				vm.init();
				// The cursor group is set up from the frame's cursor after init and before the
				// frame is shown, which also applies the session cursor.
				com.x.app.Launcher.initCursorGroup(ioc, vm.getCursor());
				vm.showVMMainFrame();
			}
		});
	}
}
