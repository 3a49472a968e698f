/*
 * Applies localized text to UI objects by method name. doI18nSetting finds the private method of
 * this class with the trimmed name and one Object parameter, invokes it, and logs any reflection
 * failure instead of throwing. Most setters read an attribute attached to the object in the
 * current view, through ClSession, and set the text or tooltip from it.
 */
package com.x.kvm.cl.model;

import com.x.base.ioc.AnnoBeanAttachToIoc;
import com.x.base.ioc.AnnoIocBean;
import com.x.base.ioc.Ioc;
import com.x.kvm.cl.action.svs.MacrosManager;

import java.lang.reflect.InvocationTargetException;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingConstants;

@AnnoIocBean(beanName = "I18nSetMethod")
@AnnoBeanAttachToIoc
public class I18nSetMethod {

    /**
     * Used by the setters through getSingleBean and never assigned here, so it must be set before
     * doI18nSetting runs.
     */
    private Ioc ioc = null;

    // 按名称反射调用本类中对应的国际化设置方法
    public void doI18nSetting(final String methodName, final Object targetUiObj) {
        try {
            // Trimming lets names with surrounding whitespace still match; a null name fails with
            // NullPointerException before any handler.
            java.lang.reflect.Method md = this.getClass().getDeclaredMethod(methodName.trim(), Object.class);
            md.setAccessible(true);
            // An exception thrown inside a setter, such as a failed cast, arrives as
            // InvocationTargetException and is only logged.
            md.invoke(this, targetUiObj);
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
    }
    //-----------------------------------------------------------------

    private void userDefinedMacroI18nSet(Object macrosManager) {
        MacrosManager mm = (MacrosManager) macrosManager;
        mm.userDefinedMacroI18nSet();
    }

    private void commonI18nSet(Object targetUiObj) {
        ClSession session = (ClSession) ioc.getSingleBean("ClSession");

        XmlClViewBeanObjectAttach atts = session.currentViewXml();
        String i18nKey = (String) (atts.getObjectAttach(targetUiObj).get("i18n"));

        // JMenu is tested before JMenuItem because JMenu extends JMenuItem; in the other order
        // menus would never get left alignment, and objects of neither type are left unchanged.
        if (targetUiObj instanceof javax.swing.JMenu) {
            JMenu jm = ((JMenu) targetUiObj);
            jm.setHorizontalAlignment(SwingConstants.LEFT);
            jm.setHorizontalTextPosition(SwingConstants.LEFT);

            jm.setText(I18n.getString(i18nKey));
        } else if (targetUiObj instanceof javax.swing.JMenuItem) {
            JMenuItem jm = ((JMenuItem) targetUiObj);
            jm.setText(I18n.getString(i18nKey));
        }
    }

    private void shortcutIconMenuItemI18nSet(Object targetUiObj) {
        ClSession session = (ClSession) ioc.getSingleBean("ClSession");

        XmlClViewBeanObjectAttach atts = session.currentViewXml();
        String i18nKey = (String) (atts.getObjectAttach(targetUiObj).get("i18n"));

        JMenuItem jm = ((JMenuItem) targetUiObj);
        // Sets the tooltip rather than the text, so the icon item keeps showing only its icon.
        jm.setToolTipText(I18n.getString(i18nKey));
    }

    private void fixedScaleMenuItemI18nSet(Object targetUiObj) {
        ClSession session = (ClSession) ioc.getSingleBean("ClSession");

        XmlClViewBeanObjectAttach atts = session.currentViewXml();
        String content = (String) (atts.getObjectAttach(targetUiObj).get("content"));

        JMenuItem jm = ((JMenuItem) targetUiObj);
        // The content attribute is used as it stands, without going through I18n, so it reads the
        // same in every locale.
        jm.setText(content);
    }

    private void fixedMacroI18nSet(Object targetUiObj) {
        ClSession session = (ClSession) ioc.getSingleBean("ClSession");

        XmlClViewBeanObjectAttach atts = session.currentViewXml();
        String maroName = (String) (atts.getObjectAttach(targetUiObj).get("maroName"));

        String sendStr = I18n.getString("UiClSendFixedMacroMenuItem");

        JMenuItem jm = ((JMenuItem) targetUiObj);
        // The localized prefix is joined directly to the macro name: a prefix of "Send: " and
        // maroName M1 give "Send: M1".
        jm.setText(sendStr + maroName);
    }

}
