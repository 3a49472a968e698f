/*
 * Integer event codes from -1 to 13 that VMManager.vmEventCallBack switches on. Codes without a
 * case there, such as VMErrorSockBreak, are ignored.
 */
package com.bit.vm;

public class VMEvent
{
  public static final int UnknownEvent = -1;
  public static final int VMMSGSTARTSESSIONSUCCESS = 0;
  public static final int VMErrorAlreadyRunning = 1;
  public static final int VMErrorWriteProtected = 2;
  public static final int VMErrorInvalidStorageDevice = 3;
  public static final int VMErrorConnectFailed = 4;
  public static final int VMErrorAddSession = 5;
  public static final int VMErrorNoUser = 6;
  public static final int VMErrorNoPermit = 7;
  public static final int VMErrorTooManyUser = 8;
  public static final int VMErrorSockBreak = 9;
  public static final int VMErrorRead = 10;
  public static final int VMErrorWrite = 11;
  public static final int VMAbnormalClose = 12;
  public static final int VMEjectDISC = 13;
}
