/*
 * Applies the main frame location, main frame size and video panel preferred size stored in the
 * inherited model to those components, then revalidates them. The three keys read by doLayout must
 * be stored with updateModel beforehand, since a missing key gives null and the equals check then
 * dereferences it.
 */
package com.x.kvm.cl.layout;

import com.x.base.ioc.AnnoBeanAttachToIoc;
import com.x.base.ioc.AnnoIocBean;
import com.x.base.ioc.Ioc;
import com.x.kvm.cl.ui.component.UiClMainFrame;
import com.x.kvm.cl.ui.component.UiClVideoPanel;

import java.awt.Dimension;
import java.awt.Point;

@AnnoIocBean(beanName="LayoutManagerAppGlobal")
@AnnoBeanAttachToIoc
public class LayoutManagerAppGlobal extends LayoutManager {

	private Ioc ioc = null;
	public static String BorderOfJFrame = "BorderOfJFrame";
	public static String LocOfMainFrame = "LocOfMainFrame";
	public static String SizeOfMainFrame = "SizeOfMainFrame";
	public static String VideoPanelPreferredSize = "VideoPanelPreferredSize";
	
	public void doLayout() {
		UiClMainFrame mf = ioc.getSingleBean("UiClMainFrame");
		UiClVideoPanel vp = ioc.getSingleBean("UiClVideoPanel");
		
		Point loc = (Point)getModelData(LayoutManagerAppGlobal.LocOfMainFrame);
		Dimension sizeMf = (Dimension)getModelData(LayoutManagerAppGlobal.SizeOfMainFrame);
		Dimension sizeVd = (Dimension)getModelData(LayoutManagerAppGlobal.VideoPanelPreferredSize);
		
		// Each setter runs only when the stored value differs from the current one, so an
		// unchanged model moves and resizes nothing.
		if( !loc.equals(mf.getLocation()) ){
			mf.setLocation(loc);
		}
		if( !sizeMf.equals(mf.getSize()) ){
			mf.setSize(sizeMf);
		}
		if( !sizeVd.equals(vp.getPreferredSize()) ){
			vp.setPreferredSize(sizeVd);
		}
		mf.validate();
		mf.getContentPane().validate();
		vp.validate();
	}
}
