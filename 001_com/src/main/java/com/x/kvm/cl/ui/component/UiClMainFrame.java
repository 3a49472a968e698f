/*
 * Main window bean of the client: it turns off manual resizing on any Java runtime whose version
 * string does not start with 1.6, and it reports the bounds of the screen the window is on.
 */
package com.x.kvm.cl.ui.component;

import com.x.base.ioc.AnnoBeanAttachToIoc;
import com.x.base.ioc.AnnoIocBean;
import com.x.base.ioc.Ioc;
import com.x.base.log.Log;
import com.x.base.util.SwingRobot;

import java.awt.Rectangle;

import javax.swing.JFrame;

@AnnoIocBean(beanName = "UiClMainFrame")
@AnnoBeanAttachToIoc
public class UiClMainFrame extends JFrame {
    private Ioc ioc = null;
    
    public UiClMainFrame(){
        String vs = System.getProperty("java.version");
        if(!vs.startsWith("1.6")){
            Log.jcLog.info("当前运行环境非java1.6,故设置窗体不可手动拖动改变大小！");
            this.setResizable(false);  
        }
    }
    
    /**
     * 当前窗体所在屏幕的边界
     */
    public Rectangle currentScreenBounds() {
        return SwingRobot.boundsForTheGraphicsDevice(this);
    }
    
}
