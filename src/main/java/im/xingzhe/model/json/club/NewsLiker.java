/*
 * Holds one liker record that Gson fills from snake_case keys through @SerializedName. Plain
 * accessors read and write the fields, while getMedalSmall turns the medal list into the single
 * ';'-joined URL string used for display. It mirrors MemberV4's medal handling, but its picture
 * key is "user_pic", not "pic_url".
 */
package im.xingzhe.model.json.club;

import com.google.gson.annotations.SerializedName;

import im.xingzhe.model.json.UserAvatarMedal;

import java.util.List;

/**
 * A user who gave a club news item a like (its "xings"): who, with the avatar, level, title,
 * city, plate and medals that the liker list shows.
 */
public class NewsLiker {

    /**
     * Ties the liker to the news item; a liker list holds one record per user per flow.
     */
    @SerializedName("flow_id")
    private long flowId;
    @SerializedName("user_id")
    private long userId;
    /**
     * The field is username (lower-case n) but the key is "user_name"; the annotation keeps the
     * two apart.
     */
    @SerializedName("user_name")
    private String username;
    @SerializedName("user_pic")
    private String userPic;
    /**
     * Not annotated, so the JSON key must stay "ulevel".
     */
    private int ulevel;
    @SerializedName("pro_name")
    private String proName;
    @SerializedName("city_name")
    private String cityName;
    /**
     * Read from "license_number"; only the plate text is kept here, with no skin or colour keys as
     * MemberV4 has.
     */
    @SerializedName("license_number")
    private String plateNum;
    @SerializedName("medal_small")
    private List<UserAvatarMedal> medalList;

    public NewsLiker() {
    }

    public long getFlowId() {
        return flowId;
    }

    public void setFlowId(long flowId) {
        this.flowId = flowId;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUserPic() {
        return userPic;
    }

    public void setUserPic(String userPic) {
        this.userPic = userPic;
    }

    public int getUlevel() {
        return ulevel;
    }

    public void setUlevel(int ulevel) {
        this.ulevel = ulevel;
    }

    public String getProName() {
        return proName;
    }

    public void setProName(String proName) {
        this.proName = proName;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getPlateNum() {
        return plateNum;
    }

    public void setPlateNum(String plateNum) {
        this.plateNum = plateNum;
    }

    /**
     * The medal picture URLs joined with ";", as the medal views take them; null without medals.
     */
    public String getMedalSmall() {
        // The result is null when the list is null and "" when it is empty, so an empty string can
        // reach the medal views.
        if (medalList == null) {
            return null;
        }
        StringBuilder medals = new StringBuilder();
        // A ';' is written only between items. For example, three medals with URLs x, y and z
        // produce "x;y;z".
        for (int i = 0; i < medalList.size(); i++) {
            if (i > 0) {
                medals.append(';');
            }
            medals.append(medalList.get(i).getUrl());
        }
        return medals.toString();
    }

    public List<UserAvatarMedal> getMedalList() {
        return medalList;
    }

    public void setMedalList(List<UserAvatarMedal> medalList) {
        this.medalList = medalList;
    }

}
