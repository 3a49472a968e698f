/*
 * Measures window geometry: the decoration borders of a JFrame, the size a maximized frame gets,
 * and a resolution parsed from text. Border measurements are cached, so an inactive frame returns
 * the last result.
 */
package com.x.kvm.cl.model;

import com.x.base.ioc.AnnoBeanAttachToIoc;
import com.x.base.ioc.AnnoIocBean;
import com.x.base.ioc.Ioc;
import com.x.base.log.Log;
import com.x.base.util.DoUiInSwing;

import java.awt.Dimension;
import java.awt.Point;

import javax.swing.JFrame;

@AnnoIocBean(beanName="LayoutUtil")
@AnnoBeanAttachToIoc
public class LayoutUtil {
    private Ioc ioc=null;
    /**
     * Last measured border; it stays null until borderOfJFrame has run on an active frame.
     */
    private BorderOfJFrame  oldBorderOfJFrame = null; 
    /**
     * 计算any JFrame的装饰边框宽度和高度
     */
    public BorderOfJFrame borderOfJFrame(JFrame jf) {
        if(jf.isActive()) {
            BorderOfJFrame bj = new BorderOfJFrame();
            Point jfp = jf.getLocationOnScreen();
            Dimension jfd = jf.getSize();            
            
            Point ctp = jf.getContentPane().getLocationOnScreen();
            Dimension ctd = jf.getContentPane().getSize();
   
            // Each side is the on-screen gap between the frame and its content pane. A frame at
            // (100,50) of size 800x600 with content at (108,81) of size 784x561 gives top 31, left
            // 8, right 900-892=8 and bottom 650-642=8.
            bj.top=ctp.y-jfp.y;
            bj.left=ctp.x-jfp.x;
            bj.right=(jfd.width+jfp.x)-(ctd.width+ctp.x);
            bj.bottom=(jfp.y+jfd.height)-(ctp.y+ctd.height);
            
            oldBorderOfJFrame = bj;                    
            return bj;
        }
        return this.oldBorderOfJFrame;        
    }
    
    public Dimension decoratedFrameMaxSize(){
        final Dimension d = new Dimension();   
        new DoUiInSwing(new Runnable() {      
            @Override
            public void run() {
                // A throwaway frame is shown maximized so its size can be read into d, then
                // disposed.
                JFrame jf = new JFrame();
                jf.setExtendedState(JFrame.MAXIMIZED_BOTH);
                jf.setVisible(true);
                d.width = jf.getWidth();
                d.height = jf.getHeight();
                jf.dispose();                
            }
        }).invokeAndWait();
        Log.jcLog.debug("通过JFrame来计算点击最大化时窗体的大小！max size="+d.toString());
        return d;
    }
    public Dimension fixedResolution(String fixed) {
        // Splits on uppercase X only: "1024X768" gives 1024 by 768, while "1024x768" leaves one
        // element, so ssz[1] throws ArrayIndexOutOfBoundsException.
        String[] ssz = fixed.trim().split("X");
        Dimension d =new Dimension();
        d.width = Integer.valueOf(ssz[0].trim());
        d.height= Integer.valueOf(ssz[1].trim());
        return d;
    }
}
