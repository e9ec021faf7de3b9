/*
 * Keeps the launch banners stored in a local Sugar ORM table in step with the server's list, and
 * fetches each banner's image into its local file. updateLaunchBanner first reads every stored
 * row. Then, in one transaction, it deletes the rows and image files whose server id is gone,
 * copies show time, launch count and primary key from matching rows onto the new objects, and
 * saves every new object. getValidBanner returns the rows whose time window covers the current
 * moment. downloadBannerImage fetches an image only when its file is missing or empty.
 */
package im.xingzhe.mvp.model;

import android.text.TextUtils;

import com.orm.SugarRecord;
import com.orm.SugarTransactionHelper;

import app.service.api.LaunchBannerService;

import im.xingzhe.App;
import im.xingzhe.model.database.LaunchBanner;
import im.xingzhe.service.DownloadService;

import java.io.File;
import java.util.List;

/**
 * 启动 banner
 */
public class LaunchBannerModel implements LaunchBannerService {

    @Override
    public void downloadBannerImage(LaunchBanner banner) {
        // A null file means nothing is fetched. An existing non-empty file is never replaced here,
        // so a changed image URL depends on updateLaunchBanner having already deleted the old
        // file.
        File imageFile = banner.getBannerImageFile();
        if (imageFile != null) {
            String url = banner.getImageUrl();
            // A zero-length file is deleted before the download, so the fresh download does not
            // meet a leftover empty file.
            if (imageFile.exists() && imageFile.length() <= 0) {
                // 文件存在，但是大小为 0 ，重新下载
                imageFile.delete();
                downloadImage(url, imageFile);
            } else if (!imageFile.exists()) {
                // 文件不存在，下载
                downloadImage(url, imageFile);
            }
        }
    }

    /**
     * 下载图片的同时，将裁剪规则去掉，保存原图。
     *
     * @param url       服务器返回 url 地址
     * @param imageFile 本地保存文件
     */
    private void downloadImage(String url, File imageFile) {
        // Cuts at the last "!" to drop the crop rule, so "a.jpg!w200" becomes "a.jpg"; a URL
        // without "!" is used unchanged.
        int index = url.lastIndexOf("!");
        if (index != -1) {
            url = url.substring(0, index);
        }

        DownloadService.download(App.getContext(), url + "", imageFile.getAbsolutePath());
    }

    @Override
    public List<LaunchBanner> getValidBanner() {
        // The window includes START_TIME but excludes END_TIME, so a banner whose END_TIME equals
        // now is left out. Rows come least-recently shown first, and ties go to the newest
        // created.
        long now = System.currentTimeMillis();
        String whereClause = "START_TIME<=? and END_TIME>?";
        String orderBy = "SHOW_TIME ASC, CREATE_TIME DESC";
        return LaunchBanner.find(LaunchBanner.class, whereClause, new String[]{"" + now, "" + now}, null, orderBy, null);
    }

    /**
     * 添加 banner 的时候，同时删除服务器不再返回的 banner 。
     */
    @Override
    public void updateLaunchBanner(final List<LaunchBanner> bannerList) {
        // This snapshot is read before the transaction starts. Rows not in it are neither deleted
        // nor matched.
        final List<LaunchBanner> oldBannerList = LaunchBanner.listAll(LaunchBanner.class);
        SugarTransactionHelper.doInTansaction(new SugarTransactionHelper.Callback() {
            @Override
            public void manipulateInTransaction() {
                // 对比服务器最新返回数据
                for (LaunchBanner oldBanner : oldBannerList) {
                    LaunchBanner newBanner = findBannerByServerId(bannerList, oldBanner);
                    if (newBanner == null) {
                        // 服务器不再返回该 banner，删除图片和本地记录
                        deleteImageFile(oldBanner);
                        oldBanner.delete();
                    } else {
                        // 相同数据存在于本地，对比图片链接是否发生变化
                        if (!TextUtils.equals(newBanner.getImageUrl(), oldBanner.getImageUrl())) {
                            // 图片链接发生变化，删除老图片
                            deleteImageFile(oldBanner);
                        }
                        // Copying the stored id makes save() write over the existing row instead
                        // of inserting a duplicate. Show time and launch count carry over, so the
                        // ordering in getValidBanner is kept.
                        newBanner.setShowTime(oldBanner.getShowTime());
                        newBanner.setLaunchCount(oldBanner.getLaunchCount());
                        newBanner.setId(oldBanner.getId());
                    }
                }
                // New banners that matched no stored row have no id, so save() inserts them as new
                // rows.
                for (LaunchBanner newBanner : bannerList) {
                    newBanner.save();
                }
            }
        });
    }

    private LaunchBanner findBannerByServerId(List<LaunchBanner> bannerList, LaunchBanner oldBanner) {
        for (LaunchBanner newBanner : bannerList) {
            // Returns the first banner with the same server id; if bannerList holds duplicates,
            // only the first one takes over the old id.
            if (oldBanner.getServerId() == newBanner.getServerId()) {
                return newBanner;
            }
        }
        return null;
    }

    /**
     * A null or already-missing file is skipped without error.
     */
    private void deleteImageFile(LaunchBanner banner) {
        File imageFile = banner.getBannerImageFile();
        if (imageFile != null && imageFile.exists()) {
            imageFile.delete();
        }
    }

}
