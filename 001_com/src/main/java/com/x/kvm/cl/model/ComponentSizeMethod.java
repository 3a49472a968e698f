/*
 * Supplies sizes for menu bar components by name. getComponentSize reads the componentSizeMethod
 * attribute attached to the component in the current view, finds the private method of that name
 * in this class that takes one Object, and calls it reflectively. Each sizing method builds a
 * Dimension from fixed widths or AppConfig bar sizes, and textMenuSize also restyles the menu
 * before measuring it. Reflection failures are logged and give null.
 */
package com.x.kvm.cl.model;

import com.x.app.AppConfig;
import com.x.base.ioc.AnnoBeanAttachToIoc;
import com.x.base.ioc.AnnoIocBean;
import com.x.base.ioc.Ioc;
import com.x.kvm.cl.ui.component.UiClShortcutIconMenuItem;

import java.awt.Dimension;
import java.lang.reflect.InvocationTargetException;

import javax.swing.JMenu;

@AnnoIocBean(beanName = "ComponentSizeMethod")
@AnnoBeanAttachToIoc
public class ComponentSizeMethod {

    /**
     * Read by getComponentSize and never assigned in this class, so it must be set before that
     * call.
     */
    private Ioc ioc = null;

    private Dimension barLeft(Object component) {
        return new Dimension(AppConfig.bar_leftOrRight_width, AppConfig.heightOfMainMenubar);
    }

    /**
     * Same width as barLeft at twice the bar height, e.g. bar height 30 gives 60.
     */
    private Dimension barLeftDouble(Object component) {
        return new Dimension(AppConfig.bar_leftOrRight_width, 2 * AppConfig.heightOfMainMenubar);
    }

    private Dimension barRight(Object component) {
        return new Dimension(AppConfig.bar_leftOrRight_width, AppConfig.heightOfMainMenubar);
    }

    private Dimension barRightDouble(Object component) {
        return new Dimension(AppConfig.bar_leftOrRight_width, 2 * AppConfig.heightOfMainMenubar);
    }

    /**
     * Fixed width of 22, two pixels shorter than the bar: a bar height of 30 gives 22x28.
     */
    private Dimension achorSize(Object component) {
        return new Dimension(22, AppConfig.heightOfMainMenubar - 2);

    }

    /**
     * Sets the font and alignment on the menu before measuring, so the width matches the font it
     * is drawn with; a text 40 pixels wide gives 50.
     */
    private Dimension textMenuSize(Object component) {
        JMenu jc = (JMenu) component;

        jc.setFont(new java.awt.Font("微软雅黑", 0, 13));
        jc.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        Dimension sd = com.x.base.util.BUtil.strSize(jc.getFont(), jc.getText());

        return new Dimension(sd.width + 10, AppConfig.heightOfMainMenubar - 2);
    }

    /**
     * The cast fails for other component types; invoke wraps that failure in
     * InvocationTargetException, which is logged, and null is returned.
     */
    private Dimension shortcutMenuItemSize(Object component) {
        UiClShortcutIconMenuItem mi = (UiClShortcutIconMenuItem) component;

        return new Dimension(24, AppConfig.heightOfMainMenubar - 2);
    }
    // ---------------------------------------------------

    // 按视图配置中的 componentSizeMethod 属性反射调用对应的尺寸方法
    public Dimension getComponentSize(final Object component) {

        try {

            ClSession s = (ClSession) ioc.get("ClSession");
            XmlClViewBeanObjectAttach atts = s.currentViewXml();

            // A missing attribute gives a null name, and getDeclaredMethod then throws
            // NullPointerException, which none of the handlers below catch.
            String sizeMethod = (String) atts.findObjectAttachValue(component, "componentSizeMethod");
            java.lang.reflect.Method md = this.getClass().getDeclaredMethod(sizeMethod, Object.class);
            // Needed because the sizing methods are private.
            md.setAccessible(true);
            return (Dimension) md.invoke(this, component);
        } catch (NoSuchMethodException ex) {
            com.x.base.log.Log.jcLog.error(ex);
        } catch (SecurityException ex) {
            com.x.base.log.Log.jcLog.error(ex);
        } catch (IllegalAccessException ex) {
            com.x.base.log.Log.jcLog.error(ex);
        } catch (IllegalArgumentException ex) {
            com.x.base.log.Log.jcLog.error(ex);
        } catch (InvocationTargetException ex) {
            com.x.base.log.Log.jcLog.error(ex);
        }

        // Reached only after a logged failure, so callers must handle a null size.
        return null;
    }
}
