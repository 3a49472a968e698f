/*
 * Settings for VMManager.startVmSession: device address and port, video serial, channel, and the
 * drive fields inherited from DiskInfo.
 */
package com.bit.vm;

public class SessionParam extends DiskInfo {

    public String kvmIp;
    public int kvmPort;
    public int videoSn;
    public int channelNum;
    public int readWrite = 0;

    @Override
    public String toString() {
        return "SessionParam{" + "kvmIp=" + kvmIp + ", kvmPort=" + kvmPort + ", videoSn=" + videoSn + ", channelNum=" + channelNum + ", readWrite=" + readWrite + '}' + super.toString();
    }
}
