package com.bit.vm;

/**
 * Base of the parameter objects exchanged with the native virtual-media library.
 */
public class VmParam {

    public VmParam() {
    }
}
