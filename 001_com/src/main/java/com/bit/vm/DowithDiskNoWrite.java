/*
 * Callback that VMManager calls on its frame when the user accepts the write-protection prompt.
 */
package com.bit.vm;

public interface DowithDiskNoWrite {
  public void dowithDiskNoWrite();
}
