/*
 * Pairs a hotkey's label shown to users with its machine form; copy gives a separate entry, and
 * update overwrites both fields from another entry, so an edited copy can be written back.
 */
package com.x.kvm.cl.model;

/*
    快捷键相关
 */
public class HotKeyEntry {

    public String userCanRead;
    public String machineCanRead;

    public HotKeyEntry(String userCanRead, String machineCanRead) {
        this.userCanRead = userCanRead;
        this.machineCanRead = machineCanRead;
    }

    public HotKeyEntry() {

    }

    public HotKeyEntry copy() {
        return new HotKeyEntry(userCanRead, machineCanRead);
    }

    public void update(HotKeyEntry n) {
        userCanRead = n.userCanRead;
        machineCanRead = n.machineCanRead;
    }

}
