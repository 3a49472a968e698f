package com.x.base.aspect;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * 切片规定接口
 */
public abstract class AAspect implements InvocationHandler, IObjectSetter {
    /**
     * 切片对象
     */
    private Object aspectedObj = null;

    /**
     * 执行之前
     *
     * @return 是否继续执行
     */
    protected abstract boolean before();

    /**
     * 执行之后
     */
    protected abstract void after();

    /**
     * 获取代理对象
     *
     * @return 代理对象
     */
    public Object export() {
        // Uses only the interfaces declared directly on the target's class. set must have been
        // called first.
        return Proxy.newProxyInstance(Thread.currentThread().getContextClassLoader(),
                aspectedObj.getClass().getInterfaces(),this);
    }

    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        Object obj;
        if (!before()) {
            // When before vetoes, the target is skipped and the caller gets null.
            return null;
        }
        // If the target throws, after is not run and the exception arrives wrapped in
        // InvocationTargetException.
        obj = method.invoke(aspectedObj, args);
        after();
        return obj;
    }

    public void set(Object obj) {
        aspectedObj = obj;
    }
}
