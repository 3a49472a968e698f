/*
 * Keeps the client's XML-defined view in step with the session. Every method looks up the session,
 * main frame, layout or menu-item beans by name through the ioc field. launcherStartGlobalSetting
 * applies i18n text and images to each component in the current view's registry, then runs the
 * state setters in turn. dFrame gives the frame overhead that
 * setViewFixedScaleEnableAccordingToScreen adds to each fixed resolution to decide which items
 * stay enabled. createUiClMenuItemSeparator registers separators in the current view's registry,
 * reusing the other view's instance when it has one.
 */
package com.x.kvm.cl.model;

import com.x.app.AppConfig;
import com.x.base.ioc.AnnoBeanAttachToIoc;
import com.x.base.ioc.AnnoIocBean;
import com.x.base.ioc.Ioc;
import com.x.base.log.Log;
import com.x.base.util.BUtil;
import com.x.base.util.BaseUtil;
import com.x.kvm.cl.layout.LayoutManagerAppGlobal;
import com.x.kvm.cl.ui.component.UiClAbsoluteMouseMenuItem;
import com.x.kvm.cl.ui.component.UiClAnchorMenuItem;
import com.x.kvm.cl.ui.component.UiClEnableShortcutsMenubarMenuItem;
import com.x.kvm.cl.ui.component.UiClEnableStatesPanelMenuItem;
import com.x.kvm.cl.ui.component.UiClMainFrame;
import com.x.kvm.cl.ui.component.UiClMenuItemSeparator;
import com.x.kvm.cl.ui.component.UiClRelativeMouseMenuItem;
import com.x.kvm.cl.ui.component.UiClScaleMenuItem;
import com.x.kvm.cl.ui.component.UiClShortcutIconMenuItem;
import com.x.kvm.cl.ui.component.UiClSingleMouseMenuItem;
import com.x.kvm.cl.ui.component.UiClViewStyleMenuItem;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.swing.JMenuItem;

@AnnoIocBean(beanName = "XmlViewHelper")
@AnnoBeanAttachToIoc
public class XmlViewHelper {

  /**
   * Starts null and is never assigned here, yet every method dereferences it, so it must be set
   * before any call.
   */
  private Ioc ioc = null;

  /**
   * Extra width and height the main frame takes beyond the remote screen area (frame borders and
   * menubars/panels depending on the current view).
   */
  public Dimension dFrame() {
    Dimension d = new Dimension();
    final LayoutManagerAppGlobal ag = (LayoutManagerAppGlobal) this.ioc
        .getSingleBean("LayoutManagerAppGlobal");
    final BorderOfJFrame bd = (BorderOfJFrame) ag
        .getModelData(LayoutManagerAppGlobal.BorderOfJFrame);
    final UiClMainFrame mf = (UiClMainFrame) this.ioc.getSingleBean("UiClMainFrame");
    final ClSession s = (ClSession) this.ioc.getSingleBean("ClSession");
    // Any clview value other than "clview1Xml" gets the view-2 sizing. For example, decorated view
    // 1 with borders left 8, right 8, top 30 and bottom 8 gives 16x38, while undecorated view 2
    // has width 0 and only the menubar heights.
    if (s.clview.equals("clview1Xml")) {
      if (mf.isUndecorated()) {
        d.width = 0;
        d.height = 0;
      } else {
        d.width = bd.left + bd.right;
        d.height = bd.top + bd.bottom;
      }

    } else {
      if (mf.isUndecorated()) {
        d.width = 0;
        d.height = AppConfig.heightOfMainMenubar
            + (s.showShortcutsMenubarWhenView2 ? AppConfig.heightOfShortcutsMenubar : 0)
            + (s.showStatesPanelWhenView2 ? AppConfig.heightOfStatesPanel : 0);
      } else {
        d.width = bd.left + bd.right;
        d.height = bd.top + bd.bottom + AppConfig.heightOfMainMenubar
            + (s.showShortcutsMenubarWhenView2 ? AppConfig.heightOfShortcutsMenubar : 0)
            + (s.showStatesPanelWhenView2 ? AppConfig.heightOfStatesPanel : 0);
      }
    }
    return d;
  }

  /**
   * A null map is replaced by a default descriptor whose prototypeName carries a unique id. The
   * same map is filled in and returned.
   */
  public Map<String, Object> createUiClMenuItemSeparator(Map<String, Object> map) {
    final ClSession s = (ClSession) this.ioc.getSingleBean("ClSession");
    if (null == map) {
      map = new HashMap<>();
      map.put("beanName", "UiClMenuItemSeparator");
      map.put("addMethod", "addSeparatorToMenu");
      map.put("prototypeName", "UiClMenuItemSeparator" + BaseUtil.universalId());
    }
    // Singleton bean names skip registration, so the map comes back unchanged.
    if (!this.ioc.isSingle((String) map.get("beanName"))) {
      final Object prototypeName = map.get("prototypeName");
      if (!s.parseClViewXml.xcboa_cur().isExistObjectAttach(prototypeName)) {
        // Reusing the other view's prototypeObject means both views share one separator component
        // instead of creating a second.
        if (s.parseClViewXml.xcboa_other().isExistObjectAttach(prototypeName)) {
          final Map<String, Object> mapAttr = s.parseClViewXml.xcboa_other().getObjectAttach(
              prototypeName);
          final Object prototypeObject = mapAttr.get("prototypeObject");
          map.put("prototypeObject", prototypeObject);
          // Registering under both the object and its prototype name lets later lookups work from
          // either key. That is why other loops here skip String keys.
          s.parseClViewXml.xcboa_cur().putObjectAttach(prototypeObject, map);
          s.parseClViewXml.xcboa_cur().putObjectAttach(prototypeName, map);
        } else {
          final UiClMenuItemSeparator prototypeObject = (UiClMenuItemSeparator) this.ioc
              .getPrototypeBean((String) map.get("beanName"));
          map.put("prototypeObject", prototypeObject);
          s.parseClViewXml.xcboa_cur().putObjectAttach(prototypeObject, map);
          s.parseClViewXml.xcboa_cur().putObjectAttach(prototypeName, map);
        }
      }
    }
    return map;
  }

  /**
   * The session update is sent through runOrLaterInSwing so the title and states panel are changed
   * on the Swing thread.
   */
  public void updateMessageOfKeyboardStates() {
    BUtil.runOrLaterInSwing(new Runnable() {
      @Override
      public void run() {
        final ClSession s = (ClSession) XmlViewHelper.this.ioc.getSingleBean("ClSession");
        s.setMainFrameTitleAndStatesPanel();
      }
    });
  }

  public void launcherStartGlobalSetting() {
    final ClSession s = (ClSession) this.ioc.getSingleBean("ClSession");
    final XmlClViewBeanObjectAttach xml = s.currentViewXml();
    final I18nSetMethod i18nmd = (I18nSetMethod) this.ioc.getSingleBean("I18nSetMethod");
    final ImageManager img = (ImageManager) this.ioc.get("ImageManager");
    for (final Iterator<Object> it = xml.keysSet().iterator(); it.hasNext();) {
      final Object key = it.next();
      if (key instanceof String) {
        // String keys are prototype names that duplicate component entries, so only component keys
        // are processed.
        continue;
      }

      final Map<String, Object> atts = xml.getObjectAttach(key);
      if (atts.containsKey("i18nMethod")) {
        i18nmd.doI18nSetting((String) atts.get("i18nMethod"), key);
      }
      // Image steps run in a fixed order: logo, anchor icon, img_yes, then img_no or img_menubar.
      // A later applyImage on the same key can replace an earlier one.
      if (atts.containsKey("img_logo")) {
        img.applyImage(key, (String) atts.get("img_logo"));
      }
      if (key instanceof UiClAnchorMenuItem) {
        final UiClAnchorMenuItem anchor = (UiClAnchorMenuItem) key;
        anchor.setAnchorIcon();
      }
      if (atts.containsKey("img_yes")) {
        img.applyImage(key, (String) atts.get("img_yes"));
      }
      // img_no is used only for shortcut icon items whose unfulfilment attribute is exactly the
      // string "true".
      if (atts.containsKey("unfulfilment") && key instanceof UiClShortcutIconMenuItem
          && "true".equals(atts.get("unfulfilment"))) {
        img.applyImage(key, (String) atts.get("img_no"));
      }
      if (atts.containsKey("img_menubar")) {
        img.applyImage(key, (String) atts.get("img_menubar"));
      }
    }
    // These setters run after the icons are applied. The cursor is applied last, to every
    // component in the view.
    setViewStyleMenuItemState();
    setMouseModelMenuItemState();
    setViewScaleMenuItemState();
    setViewFixedScaleEnableAccordingToScreen();
    setView2EnableShortcutsMenubarAndStatesPanelMenuItemState();
    setViewCursor();
  }

  /**
   * Parses a size such as "1024X768" into width 1024 and height 768. Only an uppercase X splits
   * the text, so "1024x768" fails with a NumberFormatException while parsing the first part.
   */
  public Dimension fixedResolution(final String fixed) {
    final String[] ssz = fixed.trim().split("X");
    final Dimension d = new Dimension();
    d.width = Integer.valueOf(ssz[0].trim());
    d.height = Integer.valueOf(ssz[1].trim());
    return d;
  }

  /**
   * Centres c over p. For example, p at (100,50) sized 800x600 and c sized 200x100 gives
   * (400,300). The result goes negative when c is larger than p and p sits near the origin.
   */
  public Point getCenterLocation(final Component p, final Component c) {
    final int x = p.getX() + p.getWidth() / 2 - c.getWidth() / 2;
    final int y = p.getY() + p.getHeight() / 2 - c.getHeight() / 2;
    return new Point(x, y);
  }

  public void setViewCursor() {
    final ClSession s = (ClSession) this.ioc.getSingleBean("ClSession");
    final XmlClViewBeanObjectAttach xml = s.currentViewXml();
    final Set<Object> xmlset = xml.keysSet();
    for (final Iterator<Object> it = xmlset.iterator(); it.hasNext();) {
      final Object obj = it.next();
      if (obj instanceof Component) {
        final Component c = (Component) obj;
        // Every Component key gets the session's current cursor, including menu items and
        // separators.
        c.setCursor(s.getCurrentCursor());
      }
    }
  }

  public void setView2EnableShortcutsMenubarAndStatesPanelMenuItemState() {
    final ClSession s = (ClSession) this.ioc.getSingleBean("ClSession");
    // Outside view 2 the two checkboxes are left as they are.
    if (s.clview.equals("clview2Xml")) {
      final UiClEnableShortcutsMenubarMenuItem en = (UiClEnableShortcutsMenubarMenuItem) this.ioc
          .getSingleBean("UiClEnableShortcutsMenubarMenuItem");
      en.setSelected(s.showShortcutsMenubarWhenView2);
      final UiClEnableStatesPanelMenuItem st = (UiClEnableStatesPanelMenuItem) this.ioc
          .getSingleBean("UiClEnableStatesPanelMenuItem");
      st.setSelected(s.showStatesPanelWhenView2);
    }
  }

  /**
   * A FixedScale item stays enabled only if its resolution plus the frame overhead from dFrame
   * fits within maxSizeWhenDecorated. For example, "1280X1024" with 16x38 overhead on a 1920x1040
   * limit needs 1062 in height, so the item is disabled. Items with other commands are not
   * changed.
   */
  public void setViewFixedScaleEnableAccordingToScreen() {
    final ClSession s = (ClSession) this.ioc.getSingleBean("ClSession");
    final XmlClViewBeanObjectAttach xml = s.currentViewXml();
    final LayoutManagerAppGlobal lma = (LayoutManagerAppGlobal) this.ioc
        .getSingleBean("LayoutManagerAppGlobal");
    final BorderOfJFrame bd = (BorderOfJFrame) lma
        .getModelData(LayoutManagerAppGlobal.BorderOfJFrame);
    final Dimension xz = dFrame();
    final Dimension screen = bd.maxSizeWhenDecorated;
    final LayoutUtil util = (LayoutUtil) this.ioc.get("LayoutUtil");
    final Set<Object> xmlset = xml.keysSet();
    for (final Iterator<Object> it = xmlset.iterator(); it.hasNext();) {
      final Object obj = it.next();
      if (obj instanceof String) {
        continue;
      }

      final Map<String, Object> atts = xml.getObjectAttach(obj);
      // The content of such an entry must parse as a size, and its key is cast to Component.
      if (atts.containsKey("command") && atts.get("command").equals("FixedScale")) {
        final Dimension fd = util.fixedResolution((String) atts.get("content"));
        if (fd.width + xz.width <= screen.width && fd.height + xz.height <= screen.height) {

          if (fd.width + xz.width <= screen.width && fd.height + xz.height <= screen.height) {
            final Component c = (Component) obj;
            c.setEnabled(true);
          }
        } else {
          final Component c = (Component) obj;
          c.setEnabled(false);
        }
      }
    }
  }

  public void setViewScaleMenuItemState() {
    final ClSession s = (ClSession) this.ioc.getSingleBean("ClSession");
    final XmlClViewBeanObjectAttach xml = s.currentViewXml();
    final Set<Object> xmlset = xml.keysSet();
    for (final Iterator<Object> it = xmlset.iterator(); it.hasNext();) {
      final Object obj = it.next();
      if (obj instanceof UiClScaleMenuItem) {
        final UiClScaleMenuItem scale = (UiClScaleMenuItem) obj;
        // Every scale item is cleared first, so at most one ends up selected.
        scale.setSelected(false);
      }
    }
    // The current view must register an item under the session's current scale prototype name, or
    // the cast or setSelected fails.
    final JMenuItem cur_scale = (JMenuItem) xml.getBeanObjectViaPrototypeName(s
        .getCurrentScale_prototypeName());
    cur_scale.setSelected(true);
  }

  public void setMouseModelMenuItemState() {
    final ClSession s = (ClSession) this.ioc.getSingleBean("ClSession");
    final UiClRelativeMouseMenuItem rela = (UiClRelativeMouseMenuItem) this.ioc
        .getSingleBean("UiClRelativeMouseMenuItem");
    final UiClSingleMouseMenuItem single = (UiClSingleMouseMenuItem) this.ioc
        .getSingleBean("UiClSingleMouseMenuItem");
    final UiClAbsoluteMouseMenuItem abs = (UiClAbsoluteMouseMenuItem) this.ioc
        .getSingleBean("UiClAbsoluteMouseMenuItem");
    // Relative and absolute are cleared first. For an unrecognised mouseModel both stay cleared
    // and only a warning is logged.
    rela.setSelected(false);
    abs.setSelected(false);
    if (s.mouseModel.equals("absoluteMouse")) {
      abs.setSelected(true);
      System.out.println("===>> Kvm client s.mouseModel=" + s.mouseModel + "   AbsMouseItem state = "
          + abs.isSelected() + "   text=" + abs.getText());
    } else if (s.mouseModel.equals("relativeMouse")) {
      rela.setSelected(true);
      System.out.println("===>> Kvm client s.mouseModel=" + s.mouseModel + "   RelaMouseItem state = "
          + rela.isSelected() + "  text=" + rela.getText());
    } else {
      Log.jcLog.warn("不存在鼠标模式：" + (s.mouseModel));
    }
  }

  public void setViewStyleMenuItemState() {
    final ClSession s = (ClSession) this.ioc.getSingleBean("ClSession");
    final UiClViewStyleMenuItem v1 = (UiClViewStyleMenuItem) s.currentViewXml()
        .getBeanObjectViaPrototypeName("ViewStyle1");
    final UiClViewStyleMenuItem v2 = (UiClViewStyleMenuItem) s.currentViewXml()
        .getBeanObjectViaPrototypeName("ViewStyle2");
    // Exactly one view style item ends up selected. Any clview other than "clview1Xml" selects
    // ViewStyle2.
    v1.setSelected(false);
    v2.setSelected(false);
    if (s.clview.equals("clview1Xml")) {
      v1.setSelected(true);
    } else {
      v2.setSelected(true);
    }
  }

  public void hotKeysExitFullScreen() {
    final ClSession s = (ClSession) this.ioc.getSingleBean("ClSession");
    final XmlClViewBeanObjectAttach axml = s.currentViewXml();
    final JMenuItem jm = (JMenuItem) axml.getBeanObjectViaPrototypeName("ScaleFullScale");
    // doClick fires the ScaleFullScale item's action listeners, so the hot key runs the same code
    // path as choosing that menu item.
    jm.doClick();
  }

}
