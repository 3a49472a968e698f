package com.bit.vm;

import java.io.File;

/**
 * Receives the file chosen in a {@link VMFileChooser}.
 */
public interface VmFileChooserCallBack {

    void vmFileChooserCallBack(File selectedFile);
}
