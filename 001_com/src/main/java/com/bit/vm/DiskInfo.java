/*
 * Describes one drive for a virtual-media session. VMManager.getDiskList returns these, and
 * SessionParam inherits the fields.
 */
package com.bit.vm;

public class DiskInfo extends VmParam {

    public String m_sDriveName;
    public String m_sDriveId;
    public String m_sDrivePath;
    public int m_nDriveType;

    @Override
    public String toString() {
        return "DiskInfo{" + "m_sDriveName=" + m_sDriveName + ", m_sDriveId=" + m_sDriveId + ", m_sDrivePath=" + m_sDrivePath + ", m_nDriveType=" + m_nDriveType + '}';
    }
}
