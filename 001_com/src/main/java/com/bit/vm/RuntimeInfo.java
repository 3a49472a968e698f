/*
 * Plain holder for session status, returned by the native VMManager.getRuntimeInfo.
 */
package com.bit.vm;

public class RuntimeInfo {

    public String virtualDrive;
    public String realDrive;
    public long dataRead;
    public long dataWrite;
    public String walkTime;
    public int virtualMediaStatus;
}
