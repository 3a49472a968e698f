/*
 * Wraps one Runnable so it can be queued on the Swing event thread, or run there while the caller
 * blocks; failures while waiting go to the shared log.
 */
package com.x.base.util;

import com.x.base.log.Log;

import java.awt.EventQueue;
import java.lang.reflect.InvocationTargetException;

public class DoUiInSwing {

    private Runnable run = null;

    public DoUiInSwing(Runnable r) {
        this.run = r;
    }

    public void invokeLater() {
        EventQueue.invokeLater(run);
    }

    public void invokeAndWait() {
        try {
            EventQueue.invokeAndWait(run);
        } catch (InterruptedException ex) {
            Log.jcLog.error(ex);
        } catch (InvocationTargetException ex) {
            Log.jcLog.error(ex);
        }
    }
}
