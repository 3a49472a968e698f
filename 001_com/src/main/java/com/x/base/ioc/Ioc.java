package com.x.base.ioc;

import com.x.base.log.Log;
import com.x.base.util.BaseUtil;
import com.x.base.util.ScanUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * IOC 实现类
 */
public class Ioc {

    /**
     * ioc容器中被代管的 Bean的相关信息
     */
    private Map<String, IocBean> iocBeans = new HashMap<>();

    /**
     * 用来和已经管理的对象结合 在一起的 对象
     */
    private Map<String, Object> iocAttach = new HashMap<>();

    /**
     * 
     * @param <T> 对象类型
     * @param key key
     * @return value
     */
    public <T> T iocAttach(String key) {
        // Unchecked cast: a wrong T only fails at the caller's assignment; an unknown key yields
        // null.
        return (T) iocAttach.get(key);
    }

    /**
     * 
     * @param key key
     * @param value value
     */
    public void iocAttach(String key, Object value) {
        iocAttach.put(key, value);
    }

    /**
     *
     * @param beanName 类名
     * @return 对象类
     */
    public IocBean getBeanInfo(String beanName){
        return iocBeans.get(beanName);
    }

    public Map<String,IocBean> iocBeans(){
        // Returns the live map, so changes made through it change the container.
        return iocBeans;
    }
    
    public boolean isInIoc(String beanName) {
        return iocBeans.containsKey(beanName);
    }

    /**
     * 
     * @param beanName bean的名字
     * @param <T> 对象类型
     * @return 对象
     */
    public <T> T get(String beanName) {
        // An unknown beanName throws NullPointerException here and in getPrototypeBean and
        // getSingleBean; only isSingle checks for null.
        IocBean ib = iocBeans.get(beanName);
        if (ib.isSingle) {
            return getSingleBean(beanName);
        } else {
            return getPrototypeBean(beanName);
        }
    }

    /**
     * 如果是单例bean则返回true 否则为false
     *
     * @param beanName bean的名字
     * @return  如果是单例为true 否则为false
     */
    public Boolean isSingle(String beanName) {
        IocBean ib = iocBeans.get(beanName);
        if (null != ib) {
            return ib.isSingle;
        } else {
            Log.jcLog.warn("不存在bean name is ：" + beanName);
        }
        return null;
    }

    /**
     * 获取对应（beanName）class 的 bean
     * @param beanName Bean 的名字
     * @param <T> 对象类型
     * @return 如果 beanName 对应的不是多例bean则返回null
     */
    public <T> T getPrototypeBean(String beanName) {
        IocBean ib = iocBeans.get(beanName);
        Object ro = null;
        
        if (!ib.isSingle) {
            ro = BaseUtil.newInstance(ib.beanClassName);
            injectIocToBean(ro);
        } else {
            Log.jcLog.warn("不是多例bean： " + ib.beanClassName);
        }
        return (T) ro;
    }

    /**
     * 获取对应（beanName）class 的 bean
     * @param beanName BEan 的名字
     * @param <T> 对象类型
     * @return 如果beanName 对应的不是单例bean则返回null
     */
    public <T> T getSingleBean(String beanName) {
        IocBean ib = iocBeans.get(beanName);
        if (ib.isSingle) {
            // Created and injected on first request, then cached for every later call.
            if (null == ib.bean) {
                ib.bean = BaseUtil.newInstance(ib.beanClassName);
                injectIocToBean(ib.bean);
            }
            return (T) ib.bean;
        }
        Log.jcLog.warn("不是单例bean： " + ib.beanClassName);
        return null;
    }

    /**
     * 初始化 并 注册 ioc对象
     */
    public void init() {
        // 扫描所有的bean 实例
        List<Class<?>> cls = ScanUtils.getBeansClasses();
        // The first class found for a name wins; later ones are logged and ignored, so the result
        // follows the scan order. A second init call logs every bean again as a duplicate.
        for (Class<?> cl : cls) {
            AnnoIocBean aib = cl.getAnnotation(AnnoIocBean.class);
            if (null != aib) {
                IocBean ib = new IocBean();
                ib.beanName = aib.beanName();
                ib.isSingle = aib.isSingle();
                ib.beanClassName = cl.getName();
                if(!iocBeans.containsKey(ib.beanName)){
                    iocBeans.put(ib.beanName, ib);
                }else{
                    Log.jcLog.error("已经存在名字为:  "+ib.beanName +"  的IocBean !!\n"
                            +"+BeanClassName: "+ ib.beanClassName);
                }
            }
        }
    }

    /**
     * 往我们的实例对象中 注入 ioc
     *
     * @param bean 被注入 ioc 的 对象
     */
    private void injectIocToBean(Object bean) {
        // Every bean class needs AnnoBeanAttachToIoc; without it the lookup is null and creating
        // the bean throws NullPointerException. The field defaults to "ioc".
        AnnoBeanAttachToIoc anno = bean.getClass().getAnnotation(AnnoBeanAttachToIoc.class);
        BaseUtil.setValueForField(bean, anno.fieldName(), this);
    }

}
