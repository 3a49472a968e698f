/*
 * Lets a caller hand in an object; AAspect receives its proxy target this way.
 */
package com.x.base.aspect;

/**
 * 其他类的某些成员中在注入对象时使用
 */
public interface IObjectSetter {
    void set(Object obj);
}
