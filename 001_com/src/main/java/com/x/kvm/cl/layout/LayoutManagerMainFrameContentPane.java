/*
 * Positions the children of the main frame content pane according to the current view name and the
 * "command" attribute of the current scale prototype. The "clview1Xml" view places only the video
 * scroll panel. The other view stacks the main menubar, an optional shortcuts bar, the scroll
 * panel and an optional states panel. Bars that should not show are moved to a large negative y
 * rather than removed. In full-screen scale the scroll panel keeps the target resolution's aspect
 * ratio and is centred.
 */
package com.x.kvm.cl.layout;

import com.x.app.AppConfig;
import com.x.base.ioc.AnnoBeanAttachToIoc;
import com.x.base.ioc.AnnoIocBean;
import com.x.base.ioc.Ioc;
import com.x.kvm.cl.model.ClSession;
import com.x.kvm.cl.model.Resolution;
import com.x.kvm.cl.model.XmlClViewBeanObjectAttach;
import com.x.kvm.cl.ui.component.UiClMainFrame;
import com.x.kvm.cl.ui.component.UiClMainMenubar;
import com.x.kvm.cl.ui.component.UiClShortcutsMenubar;
import com.x.kvm.cl.ui.component.UiClStatesPanel;
import com.x.kvm.cl.ui.component.UiClVideoPanel;
import com.x.kvm.cl.ui.component.UiClVideoScrollPanel;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;
import java.util.Map;

@AnnoIocBean(beanName="LayoutManagerMainFrameContentPane")
@AnnoBeanAttachToIoc
public class LayoutManagerMainFrameContentPane extends LayoutManager {

	private Ioc ioc = null;
	@Override
	public void layoutContainer(Container parent) {
		UiClMainFrame mf = (UiClMainFrame)ioc.getSingleBean("UiClMainFrame");
		ClSession s = (ClSession)ioc.getSingleBean("ClSession");
		
		UiClVideoScrollPanel scro = (UiClVideoScrollPanel)ioc.getSingleBean("UiClVideoScrollPanel");
		UiClVideoPanel vp = (UiClVideoPanel)ioc.getSingleBean("UiClVideoPanel");
		
		XmlClViewBeanObjectAttach xml = s.currentViewXml();
		Map<String,Object> atts = xml.getObjectAttachViaPrototypeName(s.getCurrentScale_prototypeName());
		if(s.clview.equals("clview1Xml")){
			// The scroll panel takes the video panel's preferred size and is centred in the
			// parent. For example, parent 1920x1080 and preferred 1024x768 give location
			// (448,156).
			if( atts.get("command").equals("ScaleFullScreen") ){
				Dimension sz = vp.getPreferredSize();
				Point loc = new Point();
				scro.setSize(sz);
				loc.x = (int) ( (double)parent.getSize().width/2 - (double)sz.width/2 );
				loc.y = (int) ( (double)parent.getSize().height/2 - (double)sz.height/2 );
				scro.setLocation(loc);
			}else{
				// Outside full-screen scale the scroll panel fills the whole content pane.
				scro.setLocation(0, 0);
				scro.setSize( parent.getSize() );
			}
		}else{
			UiClMainMenubar mmb = (UiClMainMenubar)ioc.getSingleBean("UiClMainMenubar");
			UiClShortcutsMenubar smb = (UiClShortcutsMenubar)ioc.getSingleBean("UiClShortcutsMenubar");
			UiClVideoScrollPanel scr = ioc.getSingleBean("UiClVideoScrollPanel");
			UiClStatesPanel states = ioc.getSingleBean("UiClStatesPanel");
			
			// Non-full-screen stacking order from top: main menubar, shortcuts bar when shown,
			// scroll panel, states panel at the bottom when shown.
			if( !atts.get("command").equals("ScaleFullScreen") ){
				mmb.setSize( parent.getWidth(), AppConfig.heightOfMainMenubar);
				mmb.setLocation(0, 0);
				smb.setSize( parent.getWidth(), AppConfig.heightOfShortcutsMenubar);
				smb.setLocation(0, s.showShortcutsMenubarWhenView2? mmb.getHeight():-900000 );
				// Scroll height is what remains after the shown bars. With a 700-high parent and
				// bar heights 25, 30 and 20 all shown, it gets 625.
				scr.setSize(parent.getWidth(), 
						parent.getHeight()-AppConfig.heightOfMainMenubar-
						( s.showShortcutsMenubarWhenView2?AppConfig.heightOfShortcutsMenubar:0 )- 
						( s.showStatesPanelWhenView2 ? AppConfig.heightOfStatesPanel:0) );
				scr.setLocation(0, mmb.getHeight()+( s.showShortcutsMenubarWhenView2? smb.getHeight():0 )  );
				states.setSize(parent.getWidth(), AppConfig.heightOfStatesPanel);
				states.setLocation(0, s.showStatesPanelWhenView2 ? parent.getHeight()-states.getHeight(): -9000000);
			}else{
				UiClVideoScrollPanel sc = (UiClVideoScrollPanel)ioc.getSingleBean("UiClVideoScrollPanel");
				Dimension tsz = Resolution.getResolution(s.targetResolution);
				Dimension fsz = mf.getSize();
				
				Dimension sz = new Dimension();
				// Letterboxing compares aspect ratios. For a 1920x1080 target in a 1280x1024
				// frame, 1.78 > 1.25, so width is 1280 and height 720. Centring then gives y = 512
				// - 360 = 152. The frame size is used here, not the parent size.
				if( (double)tsz.width / (double)tsz.height  > (double)fsz.width / (double)fsz.height ) {
					sz.width = fsz.width;
					sz.height = (int) ( (double)tsz.height/(double)tsz.width*fsz.width );
				}else{
					sz.height = fsz.height;
					sz.width = (int) ( (double)tsz.width/(double)tsz.height*fsz.height );
				}
				sc.setSize( sz );
				Point sc_lc = new Point();
				sc_lc.x = (int) ( (double)fsz.width/2 - (double)sz.width/2 );
				sc_lc.y = (int) ( (double)fsz.height/2 - (double)sz.height/2 );
				sc.setLocation(sc_lc);
				
				// In full-screen scale all three bars are pushed off-screen so only the video
				// remains visible.
				mmb.setLocation(0, -900000);
				smb.setLocation(0, -900000);
				states.setLocation(0,-900000);
			}
		}
	}
}
