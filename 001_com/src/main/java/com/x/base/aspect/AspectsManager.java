/*
 * Nests AAspect proxies around one target, so each call passes through every aspect.
 */
package com.x.base.aspect;

import java.util.ArrayList;
import java.util.List;

/**
 * 切面 管理器
 *
 *
 * @param <T> 切面对象的类型
 */
public class AspectsManager<T> implements IAspectsManager {
    /**
     * 切面对象的集合
     */
    private final List<AAspect> aspects = new ArrayList<>(3);
    /**
     * 被切面的对象
     */
    private Object proxyedObj = null;

    public void addAspect(AAspect aspect) {
        aspects.add(aspect);
    }

    public void removeAspect(AAspect aspect) {
        aspects.remove(aspect);
    }

    public void removeAllAspects() {
        aspects.clear();
    }

    public T assemble(Object proxyedObj) {
        this.proxyedObj = proxyedObj;
        Object old = null;

        //第一个切面代理参数对象，之后每个切面代理前一个代理对象
        for (AAspect aspect : aspects) {
            if (null == old) {
                aspect.set(proxyedObj);
                old = aspect.export();
            } else {
                aspect.set(old);
                old = aspect.export();
            }
        }
        return (T) old;
    }

}
