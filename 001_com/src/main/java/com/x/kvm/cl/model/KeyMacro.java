/*
 * Lets an object expose its MacroEntry for reading and replacement.
 */
package com.x.kvm.cl.model;

public interface KeyMacro {
    public MacroEntry getMacroEntry();
    public void setMacroEntry(MacroEntry me);
}
