/*
 * Exposes banners by count and position, with a click callback and controls for automatic or
 * direct scrolling.
 */
package im.xingzhe.mvp.presetner.workout;

import im.xingzhe.model.BannerModel;

public interface BannerView {

    int getBannerCount();

    /** 获取Banner. */
    BannerModel getBannerModel(int position);

    void onBannerClick(BannerModel bannerModel);

    void startAutoScroll(int delay);

    void stopAutoScroll();

    void scrollTo(int position);

}
