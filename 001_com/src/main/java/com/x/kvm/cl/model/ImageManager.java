/*
 * Loads images from classpath resources under a fixed base path and attaches them to Swing
 * targets. applyImage chooses what to set by the target's runtime type: a frame icon, a menu item
 * icon or a label icon. Every branch reads the image through create, which returns null when
 * reading fails.
 */
package com.x.kvm.cl.model;

import com.x.base.ioc.AnnoBeanAttachToIoc;
import com.x.base.ioc.AnnoIocBean;
import com.x.base.ioc.Ioc;
import com.x.base.log.Log;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.SwingConstants;

@AnnoIocBean(beanName = "ImageManager")
@AnnoBeanAttachToIoc
public class ImageManager {
    private final String basePath = "/com/x/kvm/image";
    private Ioc ioc=null;

    /**
     * Anything other than a JFrame, JMenuItem or JLabel is only logged, and nothing is thrown.
     */
    public void applyImage(Object target,String img_relative_path) {
        if (target instanceof JFrame) {
            JFrame jf = (JFrame) target;
            jf.setIconImage(create(img_relative_path));
        } else if (target instanceof JMenuItem) {
            JMenuItem jmi = (JMenuItem) target;
            // A negative gap equal to the item width, leading alignment and the null text set
            // below leave the menu item showing only its icon.
            jmi.setIconTextGap(-jmi.getWidth());
            jmi.setHorizontalAlignment(SwingConstants.LEADING);
            jmi.setHorizontalTextPosition(SwingConstants.LEADING);
            jmi.setIcon(new ImageIcon(create(img_relative_path)));
            jmi.setText(null);
        } else if (target instanceof JLabel) {
            JLabel jmi = (JLabel)target;
            jmi.setIcon(new ImageIcon(create(img_relative_path)));
        } else {
            Log.jcLog.error("设置图片，没有匹配此对象的类型，目标对象为："+target.toString());
        }
    }

    /**
     * rPath is appended directly to basePath, so it must start with a slash: "/a.png" reads
     * "/com/x/kvm/image/a.png".
     */
    public BufferedImage create(String rPath) {
        InputStream in = null;
        try {
            in = ImageManager.class.getResourceAsStream(basePath + rPath);
            return ImageIO.read(in);
        } catch (IOException ex) {
            Log.jcLog.error(ex);
            return null;
        } finally {
            // The stream is closed here on both the success path and the error path.
            if (null != in) {
                try {
                    in.close();
                } catch (IOException ex) {
                    Log.jcLog.error(ex);
                }
            }
        }
    }
    
    public ImageIcon createIcon(String rPath) {
        return new ImageIcon(create(rPath));
    }
}
