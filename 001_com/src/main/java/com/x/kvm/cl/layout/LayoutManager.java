package com.x.kvm.cl.layout;

import com.x.base.log.Log;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.util.HashMap;
import java.util.Map;

/**
 * 
 * 使用模式（或方法）是， 先更新模型信息 model【updateModel(key, value)】 到 LayoutManager
 * 然后 更新view【mainFrame.getContentPane().validate()】
 * 【View】的validate/resize内部将再调用layoutContainer，layoutContainer更新界面布局
 * 
 */
public class LayoutManager implements java.awt.LayoutManager {
	/**
	 * 需要修改的参数
	 */
	private Map<Object,Object> model = new HashMap<Object,Object>();
	/**
	 * 更新model中的参数
	 * @param key 参数名字
	 * @param value 参数值
	 */
	public void updateModel( String key, Object value ){
		// Every overload writes into the same map, so a String key and an equal Object key refer
		// to the same entry.
		model.put(key, value);
	}
	/**
	 * 更新model中的参数
	 * @param key 参数名字
	 * @param value 参数值
	 */
	public void updateModel( String key, int value ){
		// The int is boxed to an Integer, so getModelData returns an Integer for this key.
		model.put(key, value);
	}
	/**
	 * 更新model中的参数
	 * @param key 参数名字
	 * @param value 参数值
	 */
	public void updateModel( Object key, Object value ){
		model.put(key, value);
	}
	/**
	 * 更新model中的参数
	 * @param key 参数名字
	 * @param value 参数值
	 */
	public void updateModel( Object key, int value ){
		model.put(key, value);
	}
	
	@SuppressWarnings("unchecked")
	/**
	 * 返回 指定key对应值，key不存在时返回null
	 * @param key 参数名字
	 * @return 参数值
	 */
	public <T extends Object> T getModelData(String key){
		// Only a missing key is logged. A key stored with a null value also returns null, but
		// silently.
		if( model.containsKey(key) ){
			// The cast is unchecked, so a wrong target type fails at the caller's assignment
			// rather than here.
			return (T) model.get(key);
		}else{
			Log.jcLog.debug("不存在Key: "+key);
			return null; 
		}
	}
	@Override
	public void addLayoutComponent(String name, Component comp) {}
	@Override
	public void removeLayoutComponent(Component comp) {}
	@Override
	public Dimension preferredLayoutSize(Container parent) {
		// Preferred and minimum sizes are a fixed 1024x768, whatever the parent holds.
		return new Dimension(1024,768);
	}
	@Override
	public Dimension minimumLayoutSize(Container parent) {
		return new Dimension(1024,768);
	}
	@Override
	public void layoutContainer(Container parent) {
		
	}
}
