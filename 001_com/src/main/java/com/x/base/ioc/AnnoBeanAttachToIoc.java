package com.x.base.ioc;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 与 {@link AnnoIocBean} 配合使用，标注属性，并在 {@link Ioc#injectIocToBean(Object)} 方法中使用
 */
@Target({ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface AnnoBeanAttachToIoc {
	/**
	 * 根据Ioc对象 查找 注解对应的属性名
	 * @return 属性名
	 */
	String fieldName() default "ioc";
}
