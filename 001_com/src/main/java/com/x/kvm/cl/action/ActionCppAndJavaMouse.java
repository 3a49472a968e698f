/*
 * Forwards mouse input to the MouseAction bean from two sources. Native-hook CppMouseEvent objects
 * are passed on as x, y and button, and Swing MouseEvent objects are passed on whole to the
 * matching _java method. Each forwarded event first goes through checkMouseEnable and is dropped
 * when that check fails. mouseEntered is the one handler without that check; it only clicks the
 * mouse-synch menu item in a doubleView session.
 */
package com.x.kvm.cl.action;

import com.x.base.ioc.AnnoBeanAttachToIoc;
import com.x.base.ioc.AnnoIocBean;
import com.x.base.ioc.Ioc;
import com.x.kvm.cl.kvm.MouseAction;
import com.x.kvm.cl.model.ClSession;
import com.x.kvm.cl.nativesys.mouse.CppMouseEvent;
import com.x.kvm.cl.ui.component.UiClMouseSynchMenuItem;
import com.x.kvm.cl.ui.component.UiClVideoPanel;

import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;

@AnnoIocBean(beanName = "ActionCppAndJavaMouse")
@AnnoBeanAttachToIoc
public class ActionCppAndJavaMouse extends ActionABase {
	private Ioc ioc = null;
	
	//仅在视频已连接且未截取区域时处理鼠标事件
	public boolean checkMouseEnable(){
	    ClSession s = (ClSession) ioc.getSingleBean("ClSession");
	    UiClVideoPanel vp = (UiClVideoPanel) ioc.getSingleBean("UiClVideoPanel");
		// Both states are read fresh from the video panel and session on every event, so a change
		// takes effect on the next event.
		return !vp.isCapturingTheArea() 
				&& s.requestVideoConnectflag;
	}
	
	/**
	 * Native events reach MouseAction only as position and button; any other data they carry is
	 * not passed on.
	 */
	@Override
	public void mousePressed(CppMouseEvent event){
		if(!checkMouseEnable()){
			return ;
		}
		MouseAction ma = (MouseAction) ioc.getSingleBean("MouseAction");
		ma.mousePressed_cpp(event.getX(),event.getY(),event.getButton());
	}
	
	@Override
	public void mouseReleased(CppMouseEvent event){
		if(!checkMouseEnable()){
			return ;
		}
		MouseAction ma = (MouseAction) ioc.getSingleBean("MouseAction");
		ma.mouseReleased_cpp(event.getX(),event.getY(),event.getButton());
	}
	@Override
	public void mouseMoved(CppMouseEvent event){
		if(!checkMouseEnable()){
			return ;
		}
		MouseAction ma = (MouseAction) ioc.getSingleBean("MouseAction");
		ma.mouseMoved_cpp(event.getX(),event.getY(),event.getButton());
	}
	
	
	@Override
	public void mouseClicked(MouseEvent e){
		if(!checkMouseEnable()){
			return ;
		}
		MouseAction ma = (MouseAction) ioc.getSingleBean("MouseAction");
		ma.mouseClicked_java(e);
	}
	@Override
	public void	mouseDragged(MouseEvent e){
		if(!checkMouseEnable()){
			return ;
		}
		MouseAction ma = (MouseAction) ioc.getSingleBean("MouseAction");
		ma.mouseDragged_java(e);
	}
	@Override
	public void mouseMoved(MouseEvent e){
		if(!checkMouseEnable()){
			return ;
		}
		MouseAction ma = (MouseAction) ioc.getSingleBean("MouseAction");
		ma.mouseMoved_java(e);
	}
	@Override
	public void mousePressed(MouseEvent e){
		if(!checkMouseEnable()){
			return ;
		}
		MouseAction ma = (MouseAction) ioc.getSingleBean("MouseAction");
		ma.mousePressed_java(e);
	}
	@Override
	public void mouseReleased(MouseEvent e){
		if(!checkMouseEnable()){
			return ;
		}
		MouseAction ma = (MouseAction) ioc.getSingleBean("MouseAction");
		ma.mouseReleased_java(e);
	}
	@Override
	public void	mouseWheelMoved(MouseWheelEvent e){
		if(!checkMouseEnable()){
			return ;
		}
		MouseAction ma = (MouseAction) ioc.getSingleBean("MouseAction");
		ma.mouseWheelMoved_java(e);
	}

	@Override
	public void mouseEntered(MouseEvent e){
		ClSession s = (ClSession) ioc.getSingleBean("ClSession");
		// sessionType must be set here. In a doubleView session, each time the pointer enters, the
		// synch item is clicked again, which runs its action as if the user had clicked it.
		if(s.sessionType.equals("doubleView")){
			UiClMouseSynchMenuItem synch = (UiClMouseSynchMenuItem) ioc.getSingleBean("UiClMouseSynchMenuItem");
			synch.doClick();
		}
	}
	
}
