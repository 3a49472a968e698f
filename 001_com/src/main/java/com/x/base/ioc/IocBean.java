package com.x.base.ioc;

/**
 * Ioc 容器中 的 被容器管理的bean的信息
 */
public class IocBean {

    /**
     * bean 的名字 或者 id
     */
    public String beanName = null;

    /**
     * 该bean 是否是单例的
     */
    public boolean isSingle = true;

    /**
     * bean 的 class 类的名字
     */
    public String beanClassName = null;

    /**
     * 当 该 bean 是单例的时候 保持该bean实例
     */
    public Object bean = null;

    /**
     * Concatenation calls the cached instance's own toString; bean is null until a singleton is
     * first requested, and always for prototype beans.
     */
    @Override
    public String toString() {
        return "IocBean{" +
                "beanName=" + beanName +
                ", isSingle=" + isSingle +
                ", beanClassName=" + beanClassName +
                ", bean=" + bean +
                '}';
    }
}
