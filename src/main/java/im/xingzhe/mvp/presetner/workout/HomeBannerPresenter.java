/*
 * Declares banner preparation steps and its own destroy, without extending BasePresenter.
 */
package im.xingzhe.mvp.presetner.workout;

public interface HomeBannerPresenter {

    /** 在页面创建时预先准备Banner. */
    void prepareBanner();

    /** 准备资源为广告等做准备. */
    void prepareData();

    void destroy();

}
