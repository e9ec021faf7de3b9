/*
 * Mixes call styles without rx types: two void calls, getValidBanner returning a List directly,
 * and updateLaunchBanner taking one.
 */
package im.xingzhe.mvp.model.i;

import im.xingzhe.model.database.LaunchBanner;

import java.util.List;

public interface ILaunchBannerModel {

    void requestProvinceId(double ln, double la);

    void downloadBannerImage(LaunchBanner launchBanner);

    List<LaunchBanner> getValidBanner();

    void updateLaunchBanner(List<LaunchBanner> data);
}
