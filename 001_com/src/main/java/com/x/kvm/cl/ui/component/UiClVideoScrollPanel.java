/*
 * A Swing scroll pane registered as an IoC bean that switches off mouse-wheel scrolling when it is
 * built. It wraps the pane's own bars so callers can set display policies per bar or for both,
 * enable or disable them, and read back their visibility, enabled state and current value. Every
 * method acts directly on the pane's current horizontal or vertical bar.
 */
package com.x.kvm.cl.ui.component;

import com.x.base.ioc.AnnoBeanAttachToIoc;
import com.x.base.ioc.AnnoIocBean;
import com.x.base.ioc.Ioc;
import com.x.base.log.Log;

import javax.swing.JScrollPane;

@AnnoIocBean(beanName = "UiClVideoScrollPanel")
@AnnoBeanAttachToIoc
public class UiClVideoScrollPanel extends JScrollPane{
	
	private Ioc ioc=null;
	
	public UiClVideoScrollPanel(){
		// With this off, wheel events over the pane no longer move the viewport, so the view only
		// scrolls by the bars or by code.
		setWheelScrollingEnabled(false) ;
		Log.jcLog.debug("设置鼠标滚轮对滚动面板失效 ！") ;
	}
	
	/**
	 * let the scroll bar as needed
	 */
	public void setScrollbarsAsNeeded() {
		// AS_NEEDED shows a bar only while the view is larger than the viewport in that direction.
		setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
    }

	/**
	 * set scroll bar never
	 */
	public void setScrollbarsNever() {
		// NEVER hides both bars even when the view overflows the viewport.
		setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);
	}

	/**
	 * set hscrollbar as needed
	 */
	public void setHScrollBarAsNeeded() {
		setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED) ;
	}
	
	/**
	 * set vscrollbar as needed
	 */
	public void setVScrollBarAsNeeded() {
		setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED) ;
	}
	
	/**
	 * horizontal scroll bar never
	 */
	public void setHScrollBarNever(){
		setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER) ;
	}
	
	/**
	 * vertical scroll bar never
	 */
	public void setVScrollBarNever() {
		setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);
	}
	
	/**
	 * Visibility is set by the layout under AS_NEEDED, so this reports the state after the most
	 * recent layout pass.
	 */
	public boolean isHScrollBarVisible(){
		return getHorizontalScrollBar().isVisible() ;
	}
	
	public boolean isVScrollBarVisible(){
		return getVerticalScrollBar().isVisible() ;
	}
	
	/**
	 * Disabling blocks user dragging of the bars but leaves their policy and visibility unchanged.
	 */
	public void setScrollBarsEnable(boolean enable){
		getHorizontalScrollBar().setEnabled(enable) ;
		getVerticalScrollBar().setEnabled(enable) ;
	}
	
	public void setHScrollBarEnable(boolean enable){
		getHorizontalScrollBar().setEnabled(enable) ;
	}
	
	public void setVScrollBarEnable(boolean enable){
		getVerticalScrollBar().setEnabled(enable) ;
	}
	
	public boolean isHScrollBarEnable(){
		return getHorizontalScrollBar().isEnabled() ;
	}
	
	public boolean isVScrollBarEnable(){
		return getVerticalScrollBar().isEnabled() ;
	}
	
	/**
	 * The value is the bar's current position, which tracks how far the viewport is scrolled along
	 * that axis.
	 */
	public int getHScrollBarValue(){
		return getHorizontalScrollBar().getValue() ;
	}
	
	public int getVScrollBarValue(){
		return getVerticalScrollBar().getValue() ;
	}
}
