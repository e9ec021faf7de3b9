/*
 * Holds one discovery-page banner and exposes it through BannerModel. It can be filled in two
 * ways: fastjson maps keys through the @JSONField names onto the no-arg constructor and setters,
 * or the JSONObject constructor reads the same nine keys through JsonValueUtils. The two routes
 * must stay in step, so a key renamed in an annotation also needs renaming in the constructor.
 */
package im.xingzhe.model.json;

import com.alibaba.fastjson.annotation.JSONField;

import im.xingzhe.model.BannerModel;
import im.xingzhe.util.JsonValueUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class DiscoveryBanner implements BannerModel, Serializable {

    @JSONField(name = "badge_name")
    private String badgeName;
    @JSONField(name = "badge_type")
    private int badgeType;
    /**
     * The JSON key "type" lands in bannerType, which getBannerType passes on to BannerModel users.
     */
    @JSONField(name = "type")
    private int bannerType;
    @JSONField(name = "url")
    private String bannerUrl;
    @JSONField(name = "detail")
    private String detail;
    @JSONField(name = "event_id")
    private long eventId;
    @JSONField(name = "icon")
    private String icon;
    @JSONField(name = "name")
    private String name;
    /**
     * time is kept as a raw long; nothing here converts it or checks its unit.
     */
    @JSONField(name = "time")
    private long time;
    
    public DiscoveryBanner() {
        
    }

    public String getBadgeName() {
        return badgeName;
    }

    public int getBadgeType() {
        return badgeType;
    }

    @Override
    public int getBannerType() {
        return bannerType;
    }

    @Override
    public String getBannerUrl() {
        return bannerUrl;
    }

    public String getDetail() {
        return detail;
    }

    @Override
    public long getEventId() {
        return eventId;
    }

    public String getIcon() {
        return icon;
    }

    @Override
    public String getName() {
        return name;
    }

    public long getTime() {
        return time;
    }

    public void setBadgeName(String badgeName) {
        this.badgeName = badgeName;
    }

    public void setBadgeType(int badgeType) {
        this.badgeType = badgeType;
    }

    public void setBannerType(int bannerType) {
        this.bannerType = bannerType;
    }

    public void setBannerUrl(String bannerUrl) {
        this.bannerUrl = bannerUrl;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public void setEventId(long eventId) {
        this.eventId = eventId;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTime(long time) {
        this.time = time;
    }

    /**
     * Each key is read on its own through JsonValueUtils, so the setter order carries no
     * dependency. What a missing or mistyped key yields is decided by JsonValueUtils, not here.
     */
    public DiscoveryBanner(JSONObject node) {

        setName(JsonValueUtils.getStringValue("name", node));
        setBadgeName(JsonValueUtils.getStringValue("badge_name", node));
        setDetail(JsonValueUtils.getStringValue("detail", node));
        setBadgeType(JsonValueUtils.getIntegerValue("badge_type", node));
        setTime(JsonValueUtils.getLongValue("time", node));
        setIcon(JsonValueUtils.getStringValue("icon", node));
        setBannerUrl(JsonValueUtils.getStringValue("url", node));
        setBannerType(JsonValueUtils.getIntegerValue("type", node));
        setEventId(JsonValueUtils.getLongValue("event_id", node));
    }
}
