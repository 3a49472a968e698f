/*
 * Java side of the native virtual-media session. LoadVmDll loads the library once; after that, the
 * native methods list drives, start and stop a session, report runtime status and reset a module.
 * vmEventCallBack turns VMEvent codes into actions: it stops the session on disc eject, asks the
 * user on write protection, and shows a localized warning for seven error codes; other codes are
 * ignored. The JFrame given to the constructor is the parent of every dialog. For the
 * write-protection case it must also implement DowithDiskNoWrite.
 */
package com.bit.vm;

import com.x.base.log.Log;
import com.x.base.util.BUtil;
import com.x.kvm.cl.model.I18n;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class VMManager
{
    /**
     * Like every native method here, this throws UnsatisfiedLinkError if called before the library
     * is loaded.
     */
    public native DiskInfo[] getDiskList();

    private JFrame vmFrame = null;

    public VMManager(JFrame VmFrame)
    {
        this.vmFrame = VmFrame;
    }

    /**
     * Static, so a single load covers all VMManager instances.
     */
    private static boolean isLoadVmDll = false;

    // 只加载一次本地库
    public static void LoadVmDll()
    {
        // The flag is set before loading, so a load that throws or finds no library is never tried
        // again.
        if (!isLoadVmDll) {
            isLoadVmDll = true;
            LoadDllLib.loadVirtualMedia();
            Log.jcLog.info("... loadVirtualMedia !!");
        }
    }

    public native int startVmSession(SessionParam sessionParam);

    public native void stopCurrentVmSession();

    public native void resetIqModule(String s, int i1, int i2);

    /**
     * 事件回调
     */
    public void vmEventCallBack(final int evtType)
    {
        // The switch runs inside a Runnable handed to BUtil.runOrLaterInSwing. evtType is final so
        // the anonymous class can capture it.
        BUtil.runOrLaterInSwing(new Runnable() {

          @Override
            public void run() {
                switch (evtType) {
                    case VMEvent.VMEjectDISC:
                        // A disc eject ends the session without a dialog.
                        stopCurrentVmSession();
                        break;
                    case VMEvent.VMErrorAlreadyRunning:
                        // Each warning uses a null title and text looked up by key through I18n.
                        JOptionPane.showMessageDialog(VMManager.this.vmFrame,
                                I18n.getString("vmMsg_vmStartedPleaseFirstClose")
                                , null, JOptionPane.WARNING_MESSAGE);
                        break;
                    case VMEvent.VMErrorAddSession:
                        JOptionPane.showMessageDialog(VMManager.this.vmFrame,
                                I18n.getString("vmMsg_vmStartFailedAndClosed")
                                , null, JOptionPane.WARNING_MESSAGE);
                        break;
                    case VMEvent.VMErrorConnectFailed:
                        JOptionPane.showMessageDialog(VMManager.this.vmFrame,
                                I18n.getString("vmMsg_connectFailed")
                                , null, JOptionPane.WARNING_MESSAGE);
                        break;
                    case VMEvent.VMErrorInvalidStorageDevice:
                        JOptionPane.showMessageDialog(VMManager.this.vmFrame
                                , I18n.getString("vmMsg_openPathFailed")
                                , null, JOptionPane.WARNING_MESSAGE);
                        break;
                    case VMEvent.VMErrorNoUser:
                        JOptionPane.showMessageDialog(VMManager.this.vmFrame,
                                I18n.getString("vmMsg_startFailedForAuth"), null, JOptionPane.WARNING_MESSAGE);
                        break;
                    case VMEvent.VMErrorNoPermit:
                        JOptionPane.showMessageDialog(VMManager.this.vmFrame,
                                I18n.getString("vmMsg_startFailedNoPermission"), null, JOptionPane.WARNING_MESSAGE);
                        break;
                    case VMEvent.VMErrorTooManyUser:
                        JOptionPane.showMessageDialog(VMManager.this.vmFrame,
                                I18n.getString("vmMsg_unableStartForStarted"), null, JOptionPane.WARNING_MESSAGE);
                        break;
                    case VMEvent.VMErrorWriteProtected:
                        // Only a YES answer calls back into the frame. The cast throws
                        // ClassCastException if the frame does not implement DowithDiskNoWrite.
                        if (JOptionPane.YES_OPTION == JOptionPane.showConfirmDialog(
                                VMManager.this.vmFrame, I18n.getString("vmMsg_writeProtection"), null, JOptionPane.YES_NO_OPTION)) {
                            ((DowithDiskNoWrite) VMManager.this.vmFrame).dowithDiskNoWrite();
                        }
                        break;
                    // Success (0), socket break, read and write errors, abnormal close and unknown
                    // codes all end here with no action.
                    default:
                        break;
                }
            }
        });
    }

    public native RuntimeInfo getRuntimeInfo();

    public static void main(String args[])
            throws InterruptedException
    {
        VMMainFrame frame = new VMMainFrame();
        VMManager vmmgr = new VMManager(frame);
        frame.setVisible(true);

        // Later lines read disks[4], so at least five drives are needed or main ends with
        // ArrayIndexOutOfBoundsException.
        DiskInfo[] disks = vmmgr.getDiskList();

        SessionParam sp = new SessionParam();
        sp.channelNum = 1;
        sp.kvmIp = "192.168.0.13";
        sp.readWrite = 1;
        sp.kvmPort = 7803;
        sp.videoSn = 0;
        sp.m_sDrivePath = disks[4].m_sDrivePath;
        sp.m_nDriveType = disks[4].m_nDriveType;
        vmmgr.startVmSession(sp);
        vmmgr.getRuntimeInfo();
        // Keeps main alive for 10 seconds after the session starts.
        Thread.sleep(10000);
    }

}
