/*
 * Describes one tile in the discovery grid, with an icon, name, link, badge and message count.
 * Instances come either from fastjson, which matches keys to fields through @JSONField, or from
 * the JSONObject constructor, which reads the same keys with org.json's opt methods and so never
 * throws on a missing key. The TYPE_DISCOVERY_ITEM and DISPLAY_TYPE constants list the known
 * integer codes; no field in this class is checked against them.
 */
package im.xingzhe.model.json;

import com.alibaba.fastjson.annotation.JSONField;

import org.json.JSONObject;

import java.io.Serializable;

public class DiscoveryGridItem implements Serializable {
    /**
     * Item kinds are spaced in steps of 100, from 1000 to 1800, so a new kind needs a value that
     * does not clash with these.
     */
    public static final int TYPE_DISCOVERY_ITEM_CHALLENGE   = 1000;
    public static final int TYPE_DISCOVERY_ITEM_ACTIVITY    = 1100;
    public static final int TYPE_DISCOVERY_ITEM_TOPIC       = 1200;
    public static final int TYPE_DISCOVERY_ITEM_COUPONS     = 1300;
    public static final int TYPE_DISCOVERY_ITEM_RANKING     = 1400;
    public static final int TYPE_DISCOVERY_ITEM_SHOP        = 1500;
    public static final int TYPE_DISCOVERY_ITEM_NEWS        = 1600;
    public static final int TYPE_DISCOVERY_ITEM_GAME        = 1700;
    public static final int TYPE_DISCOVERY_ITEM_WEB         = 1800;

    /**
     * Codes 0 to 3 for how a new-content marker is shown; 3 names the point-and-text combination.
     */
    public static final int DISPLAY_TYPE_NONE           = 0;
    public static final int DISPLAY_TYPE_NEW_POINT      = 1;
    public static final int DISPLAY_TYPE_NEW_TEXT       = 2;
    public static final int DISPLAY_TYPE_NEW_POINT_TEXT = 3;

    @JSONField(name = "icon")
    private String displayIcon;
    @JSONField(name = "name")
    private String displayName;
    @JSONField(name = "id")
    private int id;
    @JSONField(name = "is_show")
    private boolean isShow;
    /**
     * The JSON key "type" fills displayType, not an item-kind field.
     */
    @JSONField(name = "type")
    private int displayType;
    @JSONField(name = "badge_type")
    private int badgeType;
    @JSONField(name = "detail")
    private String detail;
    @JSONField(name = "url")
    private String url;
    @JSONField(name = "badge_name")
    private String badgeName = "";
    @JSONField(name = "time")
    private long time = 0;
    /**
     * The count is read from "flag_count"; the field name differs from the key, so keep the
     * annotation when renaming.
     */
    @JSONField(name = "flag_count")
    private int messageCount = 0;

    public DiscoveryGridItem() {
    }

    /**
     * Reads the same keys as the JSON field names above; a missing key keeps the default.
     */
    public DiscoveryGridItem(JSONObject json) {
        // String fields fall back to null, so an absent key leaves them null, while badgeName
        // below falls back to its "" initialiser.
        displayIcon = json.optString("icon", null);
        displayName = json.optString("name", null);
        // optInt and optBoolean give 0 or false for an absent key and coerce convertible values,
        // so a string "12" becomes 12.
        id = json.optInt("id");
        isShow = json.optBoolean("is_show");
        displayType = json.optInt("type");
        badgeType = json.optInt("badge_type");
        detail = json.optString("detail", null);
        url = json.optString("url", null);
        badgeName = json.optString("badge_name", badgeName);
        time = json.optLong("time", time);
        messageCount = json.optInt("flag_count", messageCount);
    }

    public String getBadgeName() {
        return badgeName;
    }

    public int getBadgeType() {
        return badgeType;
    }

    public String getDetail() {
        return detail;
    }

    public String getDisplayIcon() {
        return displayIcon;
    }

    public String getDisplayName() {
        return displayName;
    }

    public int getDisplayType() {
        return displayType;
    }

    public int getId() {
        return id;
    }

    public boolean getIsShow() {
        return isShow;
    }

    public int getMessageCount() {
        return messageCount;
    }

    public long getTime() {
        return time;
    }

    public String getUrl() {
        return url;
    }

    public void setBadgeName(String badgeName) {
        this.badgeName = badgeName;
    }

    public void setBadgeType(int badgeType) {
        this.badgeType = badgeType;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public void setDisplayIcon(String displayIcon) {
        this.displayIcon = displayIcon;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setDisplayType(int displayType) {
        this.displayType = displayType;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIsShow(boolean isShow) {
        this.isShow = isShow;
    }

    public void setMessageCount(int messageCount) {
        this.messageCount = messageCount;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
