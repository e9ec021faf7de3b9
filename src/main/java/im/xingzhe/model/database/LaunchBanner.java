package im.xingzhe.model.database;

import com.alibaba.fastjson.annotation.JSONField;
import com.orm.SugarRecord;
import com.orm.dsl.Table;

import im.xingzhe.util.FileUtils;

import java.io.File;

/**
 * A picture (or, type 2300, a video) that the launch screen may show, as the server lists them
 * ("home_page_online"): while it runs (start to end time), how often a day it may show, what a tap
 * opens (banner type 1800: the banner URL), and how often and when it last showed here. Its
 * picture is downloaded to getBannerImageFile().
 */
@Table(name = "launch_banner")
public class LaunchBanner extends SugarRecord {

    @JSONField(name = "id")
    private long serverId;
    private int type;
    private String imageUrl;
    private String bannerUrl;
    private int bannerType;
    private long startTime;
    private long endTime;
    private long createTime;
    private int showCount;
    private long showTime;
    private int launchCount;

    public LaunchBanner() {
    }

    /**
     * Where the picture is kept, named by the banner's server id; null without external storage.
     */
    public File getBannerImageFile() {
        String dir = FileUtils.buildExternalDirectoryPath("launch");
        if (dir == null || dir.isEmpty()) {
            return null;
        }
        return new File(dir, "banner_" + serverId);
    }

    public long getServerId() {
        return serverId;
    }

    public void setServerId(long serverId) {
        this.serverId = serverId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getBannerUrl() {
        return bannerUrl;
    }

    public void setBannerUrl(String bannerUrl) {
        this.bannerUrl = bannerUrl;
    }

    public int getBannerType() {
        return bannerType;
    }

    public void setBannerType(int bannerType) {
        this.bannerType = bannerType;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getShowCount() {
        return showCount;
    }

    public void setShowCount(int showCount) {
        this.showCount = showCount;
    }

    public long getShowTime() {
        return showTime;
    }

    public void setShowTime(long showTime) {
        this.showTime = showTime;
    }

    public int getLaunchCount() {
        return launchCount;
    }

    public void setLaunchCount(int launchCount) {
        this.launchCount = launchCount;
    }

}
