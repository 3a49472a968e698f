/*
 * Assembles and dismantles the Swing component tree from pairs of configuration maps, one for the
 * parent and one for the child. doWithXmlUiComponents resolves both objects and reads the child's
 * "addMethod" name. It then calls the private two-argument method of that name in this class by
 * reflection, passing the parent and the child. When disposing, the "add" prefix is swapped for
 * "remove", so each add method has a remove twin with the same suffix. Failures are logged, never
 * thrown, and when the target method itself throws, the runtime types of both arguments are logged
 * as well.
 */
package com.x.kvm.cl.model;

import com.x.app.AppConfig;
import com.x.base.ioc.AnnoBeanAttachToIoc;
import com.x.base.ioc.AnnoIocBean;
import com.x.base.ioc.Ioc;
import com.x.base.log.Log;
import com.x.kvm.cl.action.svs.MacrosManager;

import java.awt.Component;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;

@AnnoIocBean(beanName = "XmlUiComponentsManager")
@AnnoBeanAttachToIoc
public class XmlUiComponentsManager {

    /**
     * Supplies the singletons and the prototype look-and-feel items. It is not assigned in this
     * class, so it must hold a container before any call, or every lookup throws
     * NullPointerException.
     */
    private Ioc ioc = null;

    /**
     * 根据父Dir与本Dir添加或移除组件
     *
     * @param isDispose 动作
     * @param parentDir 父Dir
     * @param cur       本Dir
     */
    public void doWithXmlUiComponents(boolean isDispose, Map<String, Object> parentDir, Map<String, Object> cur) {
        // The parent and the child are resolved independently: each is the container singleton if
        // its beanName names one, else that map's prototypeObject. A missing prototypeObject makes
        // the argument null.
        String p_beanName = (String) parentDir.get("beanName");
        String c_beanName = (String) cur.get("beanName");
        Object p_obj = null;
        if (ioc.isSingle(p_beanName)) {
            p_obj = ioc.getSingleBean(p_beanName);
        } else {
            p_obj = parentDir.get("prototypeObject");
        }
        Object c_obj = null;
        if (ioc.isSingle(c_beanName)) {
            c_obj = ioc.getSingleBean(c_beanName);
        } else {
            c_obj = cur.get("prototypeObject");
        }

        String addMethod = (String) cur.get("addMethod");
        // Example: "addComponentToPanel" has its first 3 characters deleted, giving
        // "ComponentToPanel", and then "remove" is prefixed, giving "removeComponentToPanel".
        // Names without the add prefix are only logged.
        if (isDispose) {
            if (addMethod.trim().startsWith("add")) {
                StringBuilder sb = new StringBuilder(addMethod.trim());
                sb.delete(0, 3);
                sb.insert(0, "remove");
                addMethod = sb.toString();
                invokeCore(addMethod, p_obj, c_obj);
            } else {
                Log.jcLog.error("必须以add开头--->methodName:" + addMethod);
            }
        } else {
            // The build path uses the name untrimmed.
            invokeCore(addMethod, p_obj, c_obj);
        }
    }

    /**
     * 反射核心
     *
     * @param methodName 方法名
     * @param parent     父对象
     * @param cur        本对象
     */
    private void invokeCore(String methodName, Object parent, Object cur) {
        try {

            // Only methods declared here with exactly two Object parameters match; setAccessible
            // is what permits calling these private ones.
            Method addm = this.getClass().
                    getDeclaredMethod(methodName, Object.class, Object.class);
            addm.setAccessible(true);
            addm.invoke(this, parent, cur);
        } catch (NoSuchMethodException ex) {
            Log.jcLog.error(ex);
        } catch (SecurityException ex) {
            Log.jcLog.error(ex);
        } catch (IllegalAccessException ex) {
            Log.jcLog.error(ex);
        } catch (IllegalArgumentException ex) {
            Log.jcLog.error(ex);
        } catch (InvocationTargetException ex) {
            // Logs the class names of both objects; a null one is logged as null.
            Log.jcLog.debug("methodName=" + methodName + " parent=" + (null == parent ? null : parent.getClass().getSimpleName())
                    + " cur=" + (null == cur ? null : cur.getClass().getSimpleName()));
            // Also reached when a cast inside the target fails, because reflection wraps every
            // exception the target throws.
            Log.jcLog.error(ex);
        }
    }

    /**
     * 向父JMenu添加一个LookAndFeel菜单
     *
     * @param parent   主菜单JMenu
     * @param feelMenu 视觉主菜单JMenu
     */
    private void addUiClLookAndFeelMenu(Object parent, Object feelMenu) {
        JMenu jmp = (JMenu) parent;
        JMenu jmf = (JMenu) feelMenu;
        jmp.add(jmf);
        // Adds one menu item per installed look-and-feel key, each requested fresh as a prototype
        // bean and labelled with the key. Calling this twice without the remove adds the items
        // twice.
        Iterator<String> it = AppConfig.installedLookAndFeels.keySet().iterator();
        while (it.hasNext()) {
            JMenuItem feel = (JMenuItem) ioc.getPrototypeBean("UiClLookAndFeelMenuItem");
            feel.setText(it.next());
            jmf.add(feel);
        }
    }

    /**
     * 从父JMenu移除一个LookAndFeel菜单
     *
     * @param parent   主菜单JMenu
     * @param feelMenu 视觉主菜单JMenu
     */
    private void removeUiClLookAndFeelMenu(Object parent, Object feelMenu) {
        JMenu jmp = (JMenu) parent;
        JMenu jmf = (JMenu) feelMenu;
        jmp.remove(jmf);
        // Clearing the submenu means a later add rebuilds exactly one item per key instead of
        // piling onto the old ones.
        jmf.removeAll();
    }

    /**
     * 向父JMenu添加UserDefinedMacro菜单项
     *
     * @param parent        主菜单JMenu
     * @param macrosManager 宏菜单管理者
     */
    private void addUserDefinedMacroToMenu(Object parent, Object macrosManager) {
        JMenu jm = (JMenu) parent;
        MacrosManager mm = (MacrosManager) macrosManager;
        // Which items are added, and how, is left to MacrosManager.
        mm.addMacroMenuItemToMenu(jm);
    }

    /**
     * 从父JMenu移除UserDefinedMacro菜单项
     *
     * @param parent        主菜单JMenu
     * @param macrosManager 宏菜单管理者
     */
    private void removeUserDefinedMacroToMenu(Object parent, Object macrosManager) {
        JMenu jm = (JMenu) parent;
        MacrosManager mm = (MacrosManager) macrosManager;
        mm.removeMacroMenuItemToMenu(jm);
    }

    /**
     * 添加一个菜单分割符
     *
     * @param parent 父JMenu
     * @param cur    本JSeparator
     */
    private void addSeparatorToMenu(Object parent, Object cur) {
        // The cast requires the configured child to be a JPopupMenu.Separator; any other type
        // throws and is logged.
        JPopupMenu.Separator sep = (JPopupMenu.Separator) cur;
        JMenu jm = (JMenu) parent;
        jm.add(sep);
    }

    /**
     * 移除一个菜单分割符
     *
     * @param parent 父JMenu
     * @param cur    本JSeparator
     */
    private void removeSeparatorToMenu(Object parent, Object cur) {
        JPopupMenu.Separator sep = (JPopupMenu.Separator) cur;
        JMenu jm = (JMenu) parent;
        jm.remove(sep);
    }

    /**
     * 父JMenuBar或JMenu添加组件
     *
     * @param parent 父JMenuBar或JMenu
     * @param cur    本菜单组件
     */
    private void addComponentToComponent(Object parent, Object cur) {

        // JMenu is a subclass of JMenuItem. Under a menubar, other child types are only warned
        // about, and a null child fails in toString. Under a menu, children that are not menu
        // items are ignored, and other parent types do nothing.
        if (parent instanceof JMenuBar) {
            JMenuBar jb = (JMenuBar) parent;
            if (cur instanceof JMenuItem) {
                JMenuItem jm = (JMenuItem) cur;
                jb.add(jm);
            } else if (cur instanceof JMenu) {
                JMenu jm = (JMenu) cur;
                jb.add(jm);
            } else {
                Log.jcLog.warn("........XXXX.....-->>>" + cur.toString());
            }
        } else if (parent instanceof JMenu) {
            JMenu pjm = (JMenu) parent;
            if (cur instanceof JMenuItem) {
                JMenuItem jm = (JMenuItem) cur;
                pjm.add(jm);
            }
        }

    }

    /**
     * 父JMenuBar或JMenu移除组件
     *
     * @param parent 父JMenuBar或JMenu
     * @param cur    本菜单组件
     */
    private void removeComponentToComponent(Object parent, Object cur) {
        // Mirrors the type tests of addComponentToComponent so that removal accepts the same
        // children that adding did.
        if (parent instanceof JMenuBar) {
            JMenuBar jb = (JMenuBar) parent;
            if (cur instanceof JMenuItem) {
                JMenuItem jm = (JMenuItem) cur;
                jb.remove(jm);
            } else if (cur instanceof JMenu) {
                JMenu jm = (JMenu) cur;
                jb.remove(jm);
            } else {
                Log.jcLog.warn("........XXXX.....-->>>" + cur.toString());
            }
        } else if (parent instanceof JMenu) {
            JMenu pjm = (JMenu) parent;
            if (cur instanceof JMenuItem) {
                JMenuItem jm = (JMenuItem) cur;
                pjm.remove(jm);
            }
        }
    }

    /**
     * 注册JPanel注入到JScrollPane中
     *
     * @param parent JScrollPane
     * @param cur    本JPanel
     */
    private void addPanelToScrollPanelViewPort(Object parent, Object cur) {
        JScrollPane js = (JScrollPane) parent;
        JPanel jp = (JPanel) cur;
        // setView replaces whatever view the viewport had before.
        js.getViewport().setView(jp);
    }

    /**
     * 注册JPanel从JScrollPane中移除
     *
     * @param parent JScrollPane
     * @param cur    本JPanel
     */
    private void removePanelToScrollPanelViewPort(Object parent, Object cur) {
        JScrollPane js = (JScrollPane) parent;
        JPanel jp = (JPanel) cur;
        // Clears the viewport whichever panel it shows. The child is only type-checked by the
        // cast.
        js.getViewport().setView(null);
    }

    /**
     * 添加JScrollPane到Frame
     *
     * @param parent 父窗体parent
     * @param cur    本JScrollPane
     */
    private void addScrollPanelToFrameContentPane(Object parent, Object cur) {
        JFrame jf = (JFrame) parent;
        JScrollPane js = (JScrollPane) cur;
        jf.getContentPane().add(js);
    }

    /**
     * 从Frame移除JScrollPane
     *
     * @param parent 父窗体parent
     * @param cur    本JScrollPane
     */
    private void removeScrollPanelToFrameContentPane(Object parent, Object cur) {
        JFrame jf = (JFrame) parent;
        JScrollPane js = (JScrollPane) cur;
        jf.getContentPane().remove(js);
    }

    /**
     * 父JPanel添加一个JComponent
     *
     * @param parent 父JPanel
     * @param cur    本JComponent
     */
    private void addComponentToPanel(Object parent, Object cur) {
        JPanel jp = (JPanel) parent;
        JComponent cm = (JComponent) cur;
        jp.add(cm);
    }

    /**
     * 父JPanel移除一个JComponent
     *
     * @param parent 父JPanel
     * @param cur    本JComponent
     */
    private void removeComponentToPanel(Object parent, Object cur) {
        JPanel jp = (JPanel) parent;
        JComponent cm = (JComponent) cur;
        jp.remove(cm);
    }

    /**
     * 父Frame的Pane添加一个Component
     *
     * @param parent 父Frame
     * @param cur    本Component
     */
    private void addCompoentToFrameContentPane(Object parent, Object cur) {
        JFrame jf = (JFrame) parent;
        Component c = (Component) cur;
        // The component is added to the content pane, not to the frame itself, matching the
        // removal in removeCompoentToFrameContentPane.
        jf.getContentPane().add(c);
    }

    /**
     * 父Frame的Pane移除一个Component
     *
     * @param parent 父Frame
     * @param cur    本Component
     */
    private void removeCompoentToFrameContentPane(Object parent, Object cur) {
        JFrame jf = (JFrame) parent;
        Component c = (Component) cur;
        jf.getContentPane().remove(c);
    }
}
