package com.x.base.ioc;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标注类型的 beanName 和 对象是否单例
 */
@Target({ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface AnnoIocBean {

    /**
     * beanName 标注
     * @return beanName
     */
    String beanName();

    /**
     * 该类是否按照单例方式来使用
     * @return true 单例
     */
    boolean isSingle() default true;
}
