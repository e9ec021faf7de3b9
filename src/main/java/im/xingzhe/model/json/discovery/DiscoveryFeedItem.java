/*
 * Gson model of one discovery feed entry and of the content kinds it can carry. A regular entry
 * has an id, a numeric type, a trace id, a user and a content object; an ad entry built with the
 * two-argument constructor has only a type and an AdResponseBean. Every content class here (all
 * but User) extends DefaultFeedItemContent, directly or through Advertisement, which supplies the
 * id required by FeedItemContent, and adds the JSON fields of its kind. A few getters derive
 * values rather than returning fields: User.getMedal joins medal URLs, Topic.getTitle falls back
 * to a date, and Route formats its numbers for display.
 */
package im.xingzhe.model.json.discovery;

import com.google.gson.annotations.SerializedName;

import im.xingzhe.model.BannerModel;
import im.xingzhe.model.json.AdResponseBean;
import im.xingzhe.model.json.UserAvatarMedal;
import im.xingzhe.util.CommonUtils;
import im.xingzhe.util.text.TextFormatUtils;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class DiscoveryFeedItem {
    /**
     * Shared placeholder built by the no-argument constructor, so every field is null or zero; as
     * a single instance it can be recognised by reference comparison.
     */
    public static DiscoveryFeedItem EMPTY = new DiscoveryFeedItem();

    String id;
    int type;
    String traceId;
    User user;
    FeedItemContent item;
    AdResponseBean adResponseBean;

    /**
     * Builds a regular entry, and adResponseBean stays null. The argument order puts traceId
     * before type, unlike the field order.
     */
    public DiscoveryFeedItem(String id, String traceId, int type, User user, FeedItemContent item) {
        this.id = id;
        this.traceId = traceId;
        this.type = type;
        this.user = user;
        this.item = item;
    }

    public AdResponseBean getAdResponseBean() {
        return adResponseBean;
    }

    public String getId() {
        return id;
    }

    public FeedItemContent getItem() {
        return item;
    }

    public String getTraceId() {
        return traceId;
    }

    public int getType() {
        return type;
    }

    public User getUser() {
        return user;
    }

    /**
     * Builds an ad entry: only type and adResponseBean are set, so getId, getTraceId, getUser and
     * getItem all return null for it.
     */
    public DiscoveryFeedItem(int type, AdResponseBean adResponseBean) {
        this.type = type;
        this.adResponseBean = adResponseBean;
    }

    /**
     * Used for EMPTY; Gson also uses a no-argument constructor when one exists and then fills the
     * fields reflectively.
     */
    public DiscoveryFeedItem() {
    }

    /**
     * User data attached to an entry; the SerializedName keys map snake_case names such as userid,
     * pro_name and main_team onto these fields, and ulevel is read through getLevel.
     */
    public static class User {
        @SerializedName("userid")
        private long id;
        private String avatar;
        @SerializedName("pro_name")
        private String proName;
        private int ulevel;
        private String username;
        private String city;
        private String province;

        @SerializedName("license_number")
        private String plateNum;// 车牌号
        @SerializedName("license_number_color")
        private String licenseNumberColor; // 车牌颜色
        @SerializedName("license_number_skin")
        private String licenseNumberSkin;// 车牌皮肤
        @SerializedName("main_team")
        private String mainTeam; // 主车队
        @SerializedName("medal_small")
        private List<UserAvatarMedal> userAvatarMedals;// 勋章
        private String medal; // 由 getMedal() 用勋章地址以 ";" 拼接

        public String getAvatar() {
            return avatar;
        }

        public String getCity() {
            return city;
        }

        public long getId() {
            return id;
        }

        public int getLevel() {
            return ulevel;
        }

        public String getLicenseNumberColor() {
            return licenseNumberColor;
        }

        public String getLicenseNumberSkin() {
            return licenseNumberSkin;
        }

        public String getMainTeam() {
            return mainTeam;
        }

        /**
         * Recomputes medal from userAvatarMedals on every call and stores it, replacing any value
         * Gson read under the medal key. URLs a, b and c give "a;b;c", a single URL gives just
         * that URL, an empty list gives the empty string, and a null list gives null.
         */
        public String getMedal() {
            if (userAvatarMedals != null) {
                String avatarMedals = "";
                for (int i = 0; i < userAvatarMedals.size(); i++) {
                    // Only the last element is appended without a trailing separator, so n URLs
                    // yield n − 1 semicolons.
                    if (i == userAvatarMedals.size() - 1) {
                        avatarMedals += userAvatarMedals.get(i).getUrl();
                    } else {
                        avatarMedals += userAvatarMedals.get(i).getUrl() + ";";
                    }
                }
                this.medal = avatarMedals;
            } else {
                this.medal = null;
            }
            return medal;
        }

        public String getPlateNum() {
            return plateNum;
        }

        public String getProName() {
            return proName;
        }

        public String getProvince() {
            return province;
        }

        public List<UserAvatarMedal> getUserAvatarMedals() {
            return userAvatarMedals;
        }

        public String getUsername() {
            return username;
        }

        public void setLicenseNumberColor(String licenseNumberColor) {
            this.licenseNumberColor = licenseNumberColor;
        }

        public void setLicenseNumberSkin(String licenseNumberSkin) {
            this.licenseNumberSkin = licenseNumberSkin;
        }
    }

    /**
     * Common base for the content kinds: holds only the id returned by getId, which is set by
     * deserialization since there is no setter or constructor argument.
     */
    public static class DefaultFeedItemContent implements FeedItemContent {
        private long id;

        @Override
        public long getId() {
            return id;
        }
    }

    /**
     * Besides its own fields, exposes itself as a BannerModel by mapping banner URL to url, event
     * id to redirect_id, banner type to redirect_type and name to title, so one ad object can be
     * passed wherever a BannerModel is expected.
     */
    public static class Advertisement extends DefaultFeedItemContent implements BannerModel {

        private String title;
        private String content;
        @SerializedName("pic_url")
        private String picUrl;
        private String url;
        @SerializedName("redirect_id")
        private long redirectId;
        @SerializedName("redirect_type")
        private int redirectType;
        private long time;

        public String getContent() {
            return content;
        }

        public String getPicUrl() {
            return picUrl;
        }

        public long getRedirectId() {
            return redirectId;
        }

        public int getRedirectType() {
            return redirectType;
        }

        public long getTime() {
            return time;
        }

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }

        @Override
        public String getBannerUrl() {
            return getUrl();
        }

        @Override
        public long getEventId() {
            return getRedirectId();
        }

        @Override
        public int getBannerType() {
            return getRedirectType();
        }

        @Override
        public String getName() {
            return getTitle();
        }
    }

    /**
     * Carries exactly the Advertisement fields and banner mapping; only the class differs.
     */
    public static class Top extends Advertisement {

    }

    public static class Topic extends DefaultFeedItemContent {
        @SerializedName("create_time")
        private long createTime;
        private String title;
        private String content;
        @SerializedName("pic_url")
        private String picUrl;
        private String medal;

        public String getContent() {
            return content;
        }

        public String getMedal() {
            return medal;
        }

        public String getPicUrl() {
            return picUrl;
        }

        public String getTitle() {
            // Returns title unless TextFormatUtils reports it empty or null. In that case it
            // formats create_time as "yyyy-MM-dd E" in the default locale and time zone, taking
            // the long as epoch milliseconds, so 0 at UTC in an English locale gives "1970-01-01
            // Thu".
            String nonNullTitle = title;
            if (TextFormatUtils.isEmptyOrNull(nonNullTitle)) {
                nonNullTitle = new SimpleDateFormat("yyyy-MM-dd E", Locale.getDefault()).format(createTime);
            }
            return nonNullTitle;
        }
    }

    /**
     * The users list from user_list and the count from user_count are read independently;
     * getUserCount never looks at the list size. setMaxUserCount overwrites the value read from
     * user_max_count.
     */
    public static class Activity extends DefaultFeedItemContent {
        private String title;
        @SerializedName("pic_url")
        private String picUrl;
        private int level;
        @SerializedName("activity_miles")
        private int activityMiles;
        @SerializedName("mass_address")
        private String address;
        @SerializedName("user_count")
        private int userCount;
        @SerializedName("user_max_count")
        private int maxUserCount;
        @SerializedName("user_list")
        private List<String> users;

        public int getActivityMiles() {
            return activityMiles;
        }

        public String getAddress() {
            return address;
        }

        public int getLevel() {
            return level;
        }

        public int getMaxUserCount() {
            return maxUserCount;
        }

        public String getPicUrl() {
            return picUrl;
        }

        public String getTitle() {
            return title;
        }

        public int getUserCount() {
            return userCount;
        }

        public List<String> getUsers() {
            return users;
        }

        public void setMaxUserCount(int maxUserCount) {
            this.maxUserCount = maxUserCount;
        }
    }

    /**
     * publish_time lands in publicTime; date has no SerializedName, so it reads the JSON key date,
     * and setDate lets callers replace it.
     */
    public static class News extends DefaultFeedItemContent {
        private String title;
        @SerializedName("pic_url")
        private String picUrl;
        private int click;
        @SerializedName("publish_time")
        private long publicTime;
        private String content;
        private String url;
        private String date;

        public int getClick() {
            return click;
        }

        public String getContent() {
            return content;
        }

        public String getDate() {
            return date;
        }

        public String getPicUrl() {
            return picUrl;
        }

        public long getPublicTime() {
            return publicTime;
        }

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }

        public void setDate(String date) {
            this.date = date;
        }
    }

    public static class TopicReply extends DefaultFeedItemContent {

    }

    /**
     * is_partner arrives as an int rather than a boolean, and setIsPartner lets callers change it
     * after parsing.
     */
    public static class Club extends DefaultFeedItemContent {
        private String title;
        private String description;
        @SerializedName("pic_url")
        private String picUrl;
        private int status;
        @SerializedName("city_name")
        private String city;
        @SerializedName("member_count")
        private int members;
        @SerializedName("all_cups")
        private int cups;
        @SerializedName("month_hot")
        private int monthHot;
        @SerializedName("year_hot")
        private int yearHot;
        @SerializedName("is_partner")
        private int isPartner;

        public String getCity() {
            return city;
        }

        public int getCups() {
            return cups;
        }

        public String getDescription() {
            return description;
        }

        public int getIsPartner() {
            return isPartner;
        }

        public int getMembers() {
            return members;
        }

        public int getMonthHot() {
            return monthHot;
        }

        public String getPicUrl() {
            return picUrl;
        }

        public int getStatus() {
            return status;
        }

        public String getTitle() {
            return title;
        }

        public int getYearHot() {
            return yearHot;
        }

        public void setIsPartner(int isPartner) {
            this.isPartner = isPartner;
        }
    }

    /**
     * Raw float measurements from the JSON plus getters that turn them into display strings; type
     * here is the route's own value, separate from the entry-level DiscoveryFeedItem type.
     */
    public static class Route extends DefaultFeedItemContent {
        private String title;
        @SerializedName("pic_url")
        private String picUrl;
        private int type;
        private int sport;
        private float distance;
        @SerializedName("slope_thumbnail")
        private String slopeThumbnail;
        @SerializedName("elevation_gain")
        private float elevationGain;
        @SerializedName("elevation_loss")
        private float elevationLoss;
        @SerializedName("min_altitude")
        private float minAltitude;
        @SerializedName("max_altitude")
        private float maxAltitude;
        @SerializedName("avg_grade")
        private float avgGrade;

        public float getAvgGrade() {
            return avgGrade;
        }

        public float getDistance() {
            return distance;
        }

        public float getElevationGain() {
            return elevationGain;
        }

        public float getElevationLoss() {
            return elevationLoss;
        }

        public String getFormattedAltitudeDiff() {
            // Math.round on the float difference returns the nearest int, e.g. max 812.6 and min
            // 300.2 give 512.4, shown as "512".
            return String.valueOf(Math.round(maxAltitude - minAltitude));
        }

        public String getFormattedAvgGrade() {
            // Appends a literal percent sign to the text CommonUtils.roundDouble produces; no
            // scaling by 100 happens here.
            return CommonUtils.roundDouble(avgGrade, 2, 4) + "%";
        }

        public String getFormattedDistance() {
            return CommonUtils.getFormatDistance(distance);
        }

        public String getFormattedElevationGain() {
            // The int cast truncates toward zero before abs, so -123.9 becomes -123 and then
            // "123"; a negative stored value shows as positive.
            return String.valueOf(Math.abs((int) elevationGain));
        }

        public String getFormattedElevationLoss() {
            // Same truncate-then-abs rule as the gain, e.g. 45.7 gives "45".
            return String.valueOf(Math.abs((int) elevationLoss));
        }

        public String getPicUrl() {
            return picUrl;
        }

        public String getSlopeThumbnail() {
            return slopeThumbnail;
        }

        public int getSport() {
            return sport;
        }

        public String getTitle() {
            return title;
        }

        public int getType() {
            return type;
        }
    }

    /**
     * Prices arrive as floats under price_origin and price_now; no formatting or currency handling
     * happens in this class.
     */
    public static class Coupon extends DefaultFeedItemContent {
        private String title;
        @SerializedName("price_origin")
        private float priceOrigin;
        @SerializedName("price_now")
        private float priceNow;
        private int credits;
        @SerializedName("pic_url")
        private String picUrl;

        public int getCredits() {
            return credits;
        }

        public String getPicUrl() {
            return picUrl;
        }

        public float getPriceNow() {
            return priceNow;
        }

        public float getPriceOrigin() {
            return priceOrigin;
        }

        public String getTitle() {
            return title;
        }
    }

    /**
     * As in Activity, userCount and the users list from user_list are separate JSON values, so the
     * count need not equal the list size.
     */
    public static class Competition extends DefaultFeedItemContent {
        private String title;
        @SerializedName("user_count")
        private int userCount;
        @SerializedName("pic_url")
        private String picUrl;
        @SerializedName("user_list")
        private List<String> users;
        private String url;

        public String getPicUrl() {
            return picUrl;
        }

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }

        public int getUserCount() {
            return userCount;
        }

        public List<String> getUsers() {
            return users;
        }
    }

    /**
     * Carries a title, description, picture URL and a like count read from like_count.
     */
    public static class RouteSet extends DefaultFeedItemContent {
        private String title;
        private String description;
        @SerializedName("pic_url")
        private String picUrl;
        @SerializedName("like_count")
        private int likeCount;

        public String getDescription() {
            return description;
        }

        public int getLikeCount() {
            return likeCount;
        }

        public String getPicUrl() {
            return picUrl;
        }

        public String getTitle() {
            return title;
        }
    }

    /**
     * Segment, like TopicReply, adds nothing to DefaultFeedItemContent, so only its id is kept.
     */
    public static class Segment extends DefaultFeedItemContent {

    }
}
