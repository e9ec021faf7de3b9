/*
 * Root contract with a single destroy method, which many presenter interfaces here extend.
 */
package im.xingzhe.mvp.presetner.workout;

public interface BasePresenter {

    /** 释放相关资源. */
    void destroy();

}
