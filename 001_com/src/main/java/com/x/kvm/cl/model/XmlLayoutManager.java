/*
 * Sets or clears the layout manager of the client's UI components, driven by a map that describes
 * one configured bean. doWithXmlLayoutManager chooses a direction. Both directions then resolve
 * the target object, read the "addLayoutManagerMethod" name and call the private method of that
 * name in this class by reflection. On removal the leading "add" becomes "remove", so each add
 * method is paired with a remove method that has the same suffix. Reflective failures are logged
 * rather than thrown.
 */
package com.x.kvm.cl.model;

import com.x.base.ioc.AnnoBeanAttachToIoc;
import com.x.base.ioc.AnnoIocBean;
import com.x.base.ioc.Ioc;
import com.x.base.log.Log;
import com.x.kvm.cl.layout.LayoutManagerMainFrameContentPane;
import com.x.kvm.cl.layout.LayoutManagerMainMenubar;
import com.x.kvm.cl.layout.LayoutManagerMessagePanel;
import com.x.kvm.cl.layout.LayoutManagerShortcutsMenubar;
import com.x.kvm.cl.layout.LayoutManagerStatesPanel;
import com.x.kvm.cl.layout.LayoutManagerVideoPanel;
import com.x.kvm.cl.ui.component.UiClMainFrame;
import com.x.kvm.cl.ui.component.UiClMainMenubar;
import com.x.kvm.cl.ui.component.UiClMessagePanel;
import com.x.kvm.cl.ui.component.UiClShortcutsMenubar;
import com.x.kvm.cl.ui.component.UiClStatesPanel;
import com.x.kvm.cl.ui.component.UiClVideoPanel;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

@AnnoIocBean(beanName = "XmlLayoutManager")
@AnnoBeanAttachToIoc
public class XmlLayoutManager {

    /**
     * Supplies the layout managers and the singleton targets. It is never assigned in this class,
     * so it has to hold a container before the public method runs; otherwise every lookup throws
     * NullPointerException.
     */
    private Ioc ioc = null;

    /**
     * Reached only through invokeCore, which is why it takes Object. The cast throws if the bean
     * is not a UiClMessagePanel, and invokeCore logs that failure.
     */
    private void addLayoutToMessagePanel(Object messagePanel) {
        UiClMessagePanel st = (UiClMessagePanel) messagePanel;
        LayoutManagerMessagePanel lay = (LayoutManagerMessagePanel) ioc.getSingleBean("LayoutManagerMessagePanel");
        st.setLayout(lay);
    }

    /**
     * A null layout stops automatic layout, and the children keep the bounds they were last given.
     */
    private void removeLayoutToMessagePanel(Object messagePanel) {
        UiClMessagePanel st = (UiClMessagePanel) messagePanel;
        st.setLayout(null);
    }

    private void addLayoutToStatesPanel(Object statesPanel) {
        UiClStatesPanel st = (UiClStatesPanel) statesPanel;
        LayoutManagerStatesPanel lay = (LayoutManagerStatesPanel) ioc.getSingleBean("LayoutManagerStatesPanel");
        st.setLayout(lay);
    }

    private void removeLayoutToStatesPanel(Object statesPanel) {
        UiClStatesPanel st = (UiClStatesPanel) statesPanel;
        st.setLayout(null);
    }
    /**
     * 添加一个快捷键菜单布局管理器
     *
     * @param shortcutsMenubar 菜单对象
     */
    private void addLayoutToShortcutsMenubar(Object shortcutsMenubar) {
        UiClShortcutsMenubar mf = (UiClShortcutsMenubar) shortcutsMenubar;
        LayoutManagerShortcutsMenubar lay = (LayoutManagerShortcutsMenubar) ioc.getSingleBean("LayoutManagerShortcutsMenubar");
        mf.setLayout(lay);
    }

    /**
     * 移除一个快捷键菜单布局管理器
     *
     * @param shortcutsMenubar 菜单对象
     */
    private void removeLayoutToShortcutsMenubar(Object shortcutsMenubar) {
        UiClShortcutsMenubar mf = (UiClShortcutsMenubar) shortcutsMenubar;
        mf.setLayout(null);
    }

    /**
     * 添加一个窗体布局管理器
     *
     * @param uiClMainFrame 窗体
     */
    private void addLayoutToMainFrameContentPane(Object uiClMainFrame) {
        UiClMainFrame mf = (UiClMainFrame) uiClMainFrame;
        LayoutManagerMainFrameContentPane layout = (LayoutManagerMainFrameContentPane) ioc.getSingleBean("LayoutManagerMainFrameContentPane");
        // The layout goes on the frame's content pane, and removeLayoutToMainFrameContentPane
        // clears that same pane.
        mf.getContentPane().setLayout(layout);
    }

    /**
     * 移除一个窗体布局管理器
     *
     * @param uiClMainFrame 窗体
     */
    private void removeLayoutToMainFrameContentPane(Object uiClMainFrame) {
        UiClMainFrame mf = (UiClMainFrame) uiClMainFrame;
        mf.getContentPane().setLayout(null);
    }

    /**
     * 视频面板添加一个布局管理器
     *
     * @param uiClVideoPanel 视频面板
     */
    private void addLayoutToVideoPanel(Object uiClVideoPanel) {
        UiClVideoPanel vp = (UiClVideoPanel) uiClVideoPanel;
        LayoutManagerVideoPanel lvp = (LayoutManagerVideoPanel) ioc.getSingleBean("LayoutManagerVideoPanel");
        vp.setLayout(lvp);
    }

    /**
     * 视频面板移除布局管理器
     *
     * @param uiClVideoPanel 视频面板
     */
    private void removeLayoutToVideoPanel(Object uiClVideoPanel) {
        UiClVideoPanel vp = (UiClVideoPanel) uiClVideoPanel;
        vp.setLayout(null);
    }

    /**
     * 主菜单对象添加一个布局管理器
     *
     * @param uiClMainMenubar 主菜单对象
     */
    private void addLayoutToMainMenubar(Object uiClMainMenubar) {
        UiClMainMenubar vp = (UiClMainMenubar) uiClMainMenubar;
        LayoutManagerMainMenubar lvp = (LayoutManagerMainMenubar) ioc.getSingleBean("LayoutManagerMainMenubar");
        vp.setLayout(lvp);
    }

    /**
     * 主菜单对象移除一个布局管理器
     *
     * @param uiClMainMenubar 主菜单对象
     */
    private void removeLayoutToMainMenubar(Object uiClMainMenubar) {
        UiClMainMenubar vp = (UiClMainMenubar) uiClMainMenubar;
        vp.setLayout(null);
    }

    /**
     * 根据目录添加或移除XML配置的布局
     *
     * @param isDispose 是否销毁
     * @param dir       传入目录
     */
    public void doWithXmlLayoutManager(boolean isDispose, Map<String, Object> dir) {
        // True tears down and false builds; both directions read the same map keys, so one
        // configuration entry drives both.
        if (isDispose) {
            removeLayoutManager(dir);
        } else {
            addLayoutManager(dir);
        }
    }

    /**
     * 移除XMl配置的布局
     *
     * @param dir 传入目录
     */
    private void removeLayoutManager(Map<String, Object> dir) {
        // The target is the container singleton when beanName names one, otherwise the instance
        // stored under prototypeObject. If that key is absent, null reaches the target method,
        // whose first call on it fails and is logged.
        String p_beanName = (String) dir.get("beanName");
        Object beanObj = null;

        if (ioc.isSingle(p_beanName)) {
            beanObj = ioc.getSingleBean(p_beanName);
        } else {
            beanObj = dir.get("prototypeObject");
        }

        String methodName = (String) dir.get("addLayoutManagerMethod");
        // Only the add name is stored, so the remove name is derived from it. Example:
        // "addLayoutToVideoPanel" loses 3 characters to become "LayoutToVideoPanel", then becomes
        // "removeLayoutToVideoPanel". A name without the add prefix is logged and nothing is
        // removed.
        if (methodName.trim().startsWith("add")) {
            StringBuilder sb = new StringBuilder(methodName.trim());
            sb.delete(0, 3);
            sb.insert(0, "remove");
            methodName = sb.toString();
            invokeCore(methodName, beanObj);
        } else {
            Log.jcLog.error("必须以add开头--->methodName:" + methodName);
        }

    }

    /**
     * 添加XML配置的布局
     *
     * @param dir 传入目录
     */
    private void addLayoutManager(Map<String, Object> dir) {
        String p_beanName = (String) dir.get("beanName");

        Object beanObj = null;
        if (ioc.isSingle(p_beanName)) {
            beanObj = ioc.getSingleBean(p_beanName);
        } else {
            beanObj = dir.get("prototypeObject");
        }

        // Used exactly as stored, without the trim that the removal path applies.
        String addMethod = (String) dir.get("addLayoutManagerMethod");

        invokeCore(addMethod, beanObj);
    }

    private void invokeCore(String method, Object beanObj) {
        try {

            // getDeclaredMethod finds methods declared by this class, private ones included, that
            // take exactly one Object parameter; setAccessible allows the private target to be
            // invoked.
            Method addm = this.getClass().getDeclaredMethod(method, Object.class);
            addm.setAccessible(true);
            addm.invoke(this, beanObj);

        } catch (NoSuchMethodException ex) {
            // An exception thrown inside the target method arrives wrapped as
            // InvocationTargetException. Each failure is logged and swallowed, so the caller gets
            // no sign that the layout did not change.
            Log.jcLog.error(ex);
        } catch (SecurityException ex) {
            Log.jcLog.error(ex);
        } catch (IllegalAccessException ex) {
            Log.jcLog.error(ex);
        } catch (IllegalArgumentException ex) {
            Log.jcLog.error(ex);
        } catch (InvocationTargetException ex) {
            Log.jcLog.error(ex);
        }
    }
}
