/*
 * Menu item whose icon shows a pinned or unpinned state: setAnchorIcon reads isAnchor and applies
 * the matching image path from the current view XML attachments for this item.
 */
package com.x.kvm.cl.ui.component;

import com.x.base.ioc.AnnoBeanAttachToIoc;
import com.x.base.ioc.AnnoIocBean;
import com.x.base.ioc.Ioc;
import com.x.kvm.cl.model.ClSession;
import com.x.kvm.cl.model.ImageManager;
import com.x.kvm.cl.model.XmlClViewBeanObjectAttach;

import java.util.Map;

import javax.swing.JMenuItem;

/**
 * 视频窗口的菜单项
 * 
 */
@AnnoIocBean(beanName = "UiClAnchorMenuItem")
@AnnoBeanAttachToIoc
public class UiClAnchorMenuItem extends JMenuItem {
    private Ioc ioc = null;
    public volatile boolean isAnchor = false;

    /**
     * Callers set isAnchor first; the attachments must hold img_pinned and img_unpinned for this
     * item, or applyImage receives a null path.
     */
    public void setAnchorIcon() {
        ImageManager img = (ImageManager) this.ioc.get("ImageManager");
        ClSession s = (ClSession) this.ioc.getSingleBean("ClSession");
        XmlClViewBeanObjectAttach xml = s.currentViewXml();
        Map<String, Object> atts = xml.getObjectAttach(this);
        if (this.isAnchor) {
            img.applyImage(this, (String) atts.get("img_pinned"));
        } else {
            img.applyImage(this, (String) atts.get("img_unpinned"));
        }
    }
}
