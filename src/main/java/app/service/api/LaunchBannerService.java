/*
 * Keeps launch banners in local storage: downloads a banner's image, updates stored banners and
 * returns the valid ones, all synchronously.
 */
package app.service.api;

import im.xingzhe.model.database.LaunchBanner;

import java.util.List;

public interface LaunchBannerService {

    /**
     * 下载并更新数据库
     */
    void downloadBannerImage(LaunchBanner launchBanner);

    /**
     * 获取有效广告。
     */
    List<LaunchBanner> getValidBanner();

    /**
     * 更新数据库
     */
    void updateLaunchBanner(List<LaunchBanner> launchBanners);
}
