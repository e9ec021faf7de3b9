/*
 * Stores one launch-screen banner as a Sugar ORM row in table launch_banner, filled from server
 * JSON by fastjson and readable through BannerModel. Two ids live side by side: serverId, which
 * comes from the JSON's "id", and Sugar's own row id, which is local. The display figures
 * (showCount, showTime, launchCount) are kept on the same row as the server's fields. The banner
 * can be sent through a Parcel carrying both ids, and getBannerImageFile derives the local picture
 * path from serverId alone.
 */
package im.xingzhe.model.database;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;
import com.orm.SugarRecord;
import com.orm.dsl.Table;

import im.xingzhe.model.BannerModel;

import im.xingzhe.util.FileUtils;

import java.io.File;

/**
 * A picture (or, type 2300, a video) that the launch screen may show, as the server lists them
 * ("home_page_online"): while it runs (start to end time), how often a day it may show, what a tap
 * opens (banner type 1800: the banner URL), and how often and when it last showed here. Its
 * picture is downloaded to getBannerImageFile().
 */
@Table(name = "launch_banner")
public class LaunchBanner extends SugarRecord implements BannerModel, Parcelable {

    /**
     * fastjson maps the JSON key "id" here instead of onto Sugar's row id. A banner parsed from
     * the server therefore has its serverId set and its row id null until it is saved.
     */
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
    private long eventId;
    private String name;

    public LaunchBanner() {
    }

    /**
     * Where the picture is kept, named by the banner's server id; null without external storage.
     */
    public File getBannerImageFile() {
        // FileUtils supplies the "launch" directory under external storage. Both a null and an
        // empty result count as unavailable.
        String dir = FileUtils.buildExternalDirectoryPath("launch");
        if (dir == null || dir.isEmpty()) {
            return null;
        }
        // For serverId 42 this is banner_42 in that directory. The File is only a path and is not
        // created here, so callers must check that it exists. Two rows with the same serverId
        // share one file.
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

    /**
     * Comes from the server's data and implements BannerModel's id of the target a tap opens.
     */
    @Override
    public long getEventId() {
        return eventId;
    }

    public void setEventId(long eventId) {
        this.eventId = eventId;
    }

    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The row id is boxed and written with writeValue so that a null id, as on an unsaved
        // banner, is kept; readValue restores it in the constructor.
        dest.writeValue(getId());
        dest.writeLong(serverId);
        dest.writeInt(type);
        dest.writeString(imageUrl);
        dest.writeString(bannerUrl);
        dest.writeInt(bannerType);
        dest.writeLong(startTime);
        dest.writeLong(endTime);
        dest.writeLong(createTime);
        dest.writeInt(showCount);
        dest.writeLong(showTime);
        dest.writeInt(launchCount);
        dest.writeLong(eventId);
        dest.writeString(name);
    }

    /**
     * Reads the fourteen values in exactly the order writeToParcel writes them: the row id first,
     * then the fields down to name. A field added to one side must be added to the other at the
     * same place.
     */
    protected LaunchBanner(Parcel in) {
        setId((Long) in.readValue(Long.class.getClassLoader()));
        this.serverId = in.readLong();
        this.type = in.readInt();
        this.imageUrl = in.readString();
        this.bannerUrl = in.readString();
        this.bannerType = in.readInt();
        this.startTime = in.readLong();
        this.endTime = in.readLong();
        this.createTime = in.readLong();
        this.showCount = in.readInt();
        this.showTime = in.readLong();
        this.launchCount = in.readInt();
        this.eventId = in.readLong();
        this.name = in.readString();
    }

    /**
     * Android calls this to rebuild a LaunchBanner from a Parcel, one banner at a time or as an
     * array.
     */
    public static final Creator<LaunchBanner> CREATOR = new Creator<LaunchBanner>() {
        @Override
        public LaunchBanner createFromParcel(Parcel source) {
            return new LaunchBanner(source);
        }

        @Override
        public LaunchBanner[] newArray(int size) {
            return new LaunchBanner[size];
        }
    };
}
