/*
 * Caches, for one view, a map of XML attributes for each element of that view. The same map is
 * stored under the component object and under its prototypeName, so the lookups below differ only
 * in how the key is obtained. The bean is a prototype, so each view gets its own cache. Insertion
 * order is kept so that keysSet returns keys in the order they were put.
 */
package com.x.kvm.cl.model;

import com.x.base.ioc.AnnoBeanAttachToIoc;
import com.x.base.ioc.AnnoIocBean;
import com.x.base.ioc.Ioc;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * 一个视图的缓存：每个元素的xml属性，按组件对象或prototypeName查找
 */
@AnnoIocBean(beanName = "XmlClViewBeanObjectAttach", isSingle = false)
@AnnoBeanAttachToIoc
public class XmlClViewBeanObjectAttach {

    private Ioc ioc = null;

    /**
     * A synchronized wrapper over LinkedHashMap makes single calls thread-safe and keeps insertion
     * order. Keys are either component objects or prototype names.
     */
    private final Map<Object, Map<String, Object>> attachs = Collections.synchronizedMap(new LinkedHashMap<Object, Map<String, Object>>());

    public boolean isExistObjectAttach(Object key) {
        return attachs.containsKey(key);
    }

    public void putObjectAttach(Object key, Map<String, Object> atts) {
        // Replaces any attributes already stored under the same key.
        attachs.put(key, atts);
    }

    public Map<String, Object> getObjectAttach(Object key) {
        return attachs.get(key);
    }

    public Map<String, Object> getObjectAttachViaPrototypeName(Object prototypeName) {
        // The same map as getObjectAttach. A prototype name is just another key.
        return attachs.get(prototypeName);
    }

    /**
     * @return prototypeName 对应的组件对象，不存在时为null
     */
    public Object getBeanObjectViaPrototypeName(Object prototypeName) {
        Map<String, Object> atts = attachs.get(prototypeName);
        // The component is stored in the attribute map under "prototypeObject". Null covers both a
        // missing name and a map without that entry.
        return null == atts ? null : atts.get("prototypeObject");
    }

    public Object findObjectAttachValue(Object obj, String att) {
        Map<String, Object> atts = attachs.get(obj);
        return null == atts ? null : atts.get(att);
    }

    public Set<Object> keysSet() {
        // Iterating a synchronized map's key view needs the map's own lock. Copying under it
        // returns a snapshot that callers can iterate while other threads write.
        synchronized (attachs) {
            return new LinkedHashSet<Object>(attachs.keySet());
        }
    }
}
