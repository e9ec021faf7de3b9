/*
 * Holds one club member record that Gson fills from the member list JSON. Annotated fields read
 * the snake_case keys named in @SerializedName, and the rest (id, level, ulevel, hots, rank) read
 * keys spelled like the field. The getters and setters only read and write fields, except
 * getMedals, which rebuilds a ';'-joined string of medal URLs on each call. Implementing
 * Serializable lets Java serialization write an instance, but a non-empty medal list serializes
 * only if UserAvatarMedal is serializable too.
 */
package im.xingzhe.model.json.club;

import com.google.gson.annotations.SerializedName;

import im.xingzhe.model.json.UserAvatarMedal;

import java.io.Serializable;
import java.util.List;

/**
 * A member of a club as the club member list gives it: who (id, user, name, picture, city,
 * plate and medals), the member's level in the club (owner, manager, member) and the figures
 * that the rankings show (hots, valid distance, contributions, rank, last active time).
 */
public class MemberV4 implements Serializable {

    /**
     * A separate value from userId: Gson fills it from the plain "id" key and userId from
     * "user_id", so the two are not interchangeable.
     */
    private long id;
    @SerializedName("user_id")
    private long userId;
    @SerializedName("user_name")
    private String userName;
    @SerializedName("pic_url")
    private String picUrl;
    /**
     * Neither level nor ulevel carries an annotation, so their JSON keys must stay "level" and
     * "ulevel" if these fields are renamed.
     */
    private int level;
    private int ulevel;
    /**
     * The JSON key is "city_name" while the field is city; the annotation, not the field name,
     * decides which key Gson reads.
     */
    @SerializedName("city_name")
    private String city;
    private int hots;
    /**
     * The year and month figures come from separate keys and are stored independently; nothing
     * here derives one from the other.
     */
    @SerializedName("year_valid_distance")
    private double yearValidDistance;
    @SerializedName("month_valid_distance")
    private double monthValidDistance;
    @SerializedName("total_contributions")
    private int totalContributions;
    @SerializedName("month_contributions")
    private int monthContributions;
    private int rank;
    /**
     * A plain long read from "active_time"; this class does no unit conversion on it.
     */
    @SerializedName("active_time")
    private long activeTime;
    @SerializedName("pro_name")
    private String proName;
    /**
     * Read from "license_number" although the field and its accessors say plateNum; a rename must
     * keep the annotation.
     */
    @SerializedName("license_number")
    private String plateNum;
    @SerializedName("license_number_skin")
    private String licenseNumberSkin;
    @SerializedName("license_number_color")
    private String licenseNumberColor;
    /**
     * Left null by Gson when "medal_small" is absent, which makes getMedals return null rather
     * than an empty string.
     */
    @SerializedName("medal_small")
    private List<UserAvatarMedal> userAvatarMedals;

    public MemberV4() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getUlevel() {
        return ulevel;
    }

    public void setUlevel(int ulevel) {
        this.ulevel = ulevel;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public int getHots() {
        return hots;
    }

    public void setHots(int hots) {
        this.hots = hots;
    }

    public double getYearValidDistance() {
        return yearValidDistance;
    }

    public void setYearValidDistance(double yearValidDistance) {
        this.yearValidDistance = yearValidDistance;
    }

    public double getMonthValidDistance() {
        return monthValidDistance;
    }

    public void setMonthValidDistance(double monthValidDistance) {
        this.monthValidDistance = monthValidDistance;
    }

    public int getTotalContributions() {
        return totalContributions;
    }

    public void setTotalContributions(int totalContributions) {
        this.totalContributions = totalContributions;
    }

    public int getMonthContributions() {
        return monthContributions;
    }

    public void setMonthContributions(int monthContributions) {
        this.monthContributions = monthContributions;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public long getActiveTime() {
        return activeTime;
    }

    public void setActiveTime(long activeTime) {
        this.activeTime = activeTime;
    }

    public String getProName() {
        return proName;
    }

    public void setProName(String proName) {
        this.proName = proName;
    }

    public String getPlateNum() {
        return plateNum;
    }

    public void setPlateNum(String plateNum) {
        this.plateNum = plateNum;
    }

    public String getLicenseNumberSkin() {
        return licenseNumberSkin;
    }

    public void setLicenseNumberSkin(String licenseNumberSkin) {
        this.licenseNumberSkin = licenseNumberSkin;
    }

    public String getLicenseNumberColor() {
        return licenseNumberColor;
    }

    public void setLicenseNumberColor(String licenseNumberColor) {
        this.licenseNumberColor = licenseNumberColor;
    }

    /**
     * The medal picture URLs joined with ";", as the medal views take them; null without medals.
     */
    public String getMedals() {
        // A null list gives null, but an empty list skips the loop and returns "", so callers see
        // two different "no medal" results.
        if (userAvatarMedals == null) {
            return null;
        }
        StringBuilder medals = new StringBuilder();
        // The separator goes before every item except the first, so there is no trailing ';'. For
        // example, two medals with URLs a and b give "a;b".
        for (int i = 0; i < userAvatarMedals.size(); i++) {
            if (i > 0) {
                medals.append(';');
            }
            medals.append(userAvatarMedals.get(i).getUrl());
        }
        return medals.toString();
    }

    public List<UserAvatarMedal> getUserAvatarMedals() {
        return userAvatarMedals;
    }

    public void setUserAvatarMedals(List<UserAvatarMedal> userAvatarMedals) {
        this.userAvatarMedals = userAvatarMedals;
    }

}
