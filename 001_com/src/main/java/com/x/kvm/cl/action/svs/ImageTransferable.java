/*
 * Clipboard content holding a snapshot of the video panel. capture copies the panel's current
 * image into a new RGB image, so it must be called before the object goes on the clipboard. Only
 * the image flavor is offered, and getTransferData hands back that snapshot. The bean is not a
 * singleton, so each copy can use its own instance.
 */
package com.x.kvm.cl.action.svs;

import com.x.base.ioc.AnnoBeanAttachToIoc;
import com.x.base.ioc.AnnoIocBean;
import com.x.base.ioc.Ioc;
import com.x.kvm.cl.ui.component.UiClVideoPanel;

import java.awt.Graphics;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.image.BufferedImage;

/**
 * 当前视频画面，放到剪贴板上
 */
@AnnoIocBean(beanName = "ImageTransferable", isSingle = false)
@AnnoBeanAttachToIoc
public class ImageTransferable implements Transferable {

    private Ioc ioc = null;
    private BufferedImage image = null;

    /**
     * Copies the current picture; the clipboard keeps it whatever the video shows later.
     */
    public synchronized void capture() {
        BufferedImage video = ((UiClVideoPanel) ioc.getSingleBean("UiClVideoPanel")).video();
        // TYPE_INT_RGB drops any alpha in the video image.
        image = new BufferedImage(video.getWidth(), video.getHeight(), BufferedImage.TYPE_INT_RGB);
        Graphics g = image.getGraphics();
        g.drawImage(video, 0, 0, null);
        g.dispose();
    }

    @Override
    public DataFlavor[] getTransferDataFlavors() {
        return new DataFlavor[] { DataFlavor.imageFlavor };
    }

    @Override
    public boolean isDataFlavorSupported(DataFlavor flavor) {
        return DataFlavor.imageFlavor.equals(flavor);
    }

    @Override
    public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
        if (!isDataFlavorSupported(flavor)) {
            throw new UnsupportedFlavorException(flavor);
        }
        // Returns null if capture was never called.
        return image;
    }
}
