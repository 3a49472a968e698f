package com.x.base.aspect;

/**
 * 切面管理器 接口
 *
 *
 *
 * @param <T> 切面对象的类型
 */
public interface IAspectsManager<T> {

    /**
     * 添加一个切面
     *
     * @param aspect
     */
    void addAspect(AAspect aspect);

    /**
     * 移出切面
     *
     * @param aspect
     */
    void removeAspect(AAspect aspect);

    /**
     * 移出所有切面
     */
    void removeAllAspects();

    /**
     * 组装切面对象
     * @param aspectedObj 被切面的对象
     * @return 代理切面对象
     */
    T assemble(Object aspectedObj);

}
