/*
 * Represents one comment on a route book (路书), built from a server JSON object. The constructor
 * copies scalar keys through JsonValueUtils. It then turns the optional medal array into both a
 * list of UserAvatarMedal and a ';'-joined string of their URLs, and finally takes the mentioned
 * user from the optional reply_user array. The reply_user entries are read with strict org.json
 * calls, so malformed entries surface as a JSONException from the constructor.
 */
package im.xingzhe.model.json;

import im.xingzhe.util.AvatarMedals;
import im.xingzhe.util.JsonValueUtils;

import java.io.Serializable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 路书点评实体类
 */
public class DorrorixComment implements Serializable {
    private long userId;//用户ID
    private int type;//评论类型
    private String imageUrl;//评论图片URL
    private String content;//评论内容
    private String userPic;//用户头像URL
    private long time;//评论时间
    private int id;//评论id
    /**
     * The defaults of 0 and "" stay in place when reply_user is absent or empty.
     */
    private long informedUserId = 0;//被@人id
    private String informedUserName = "";//被@用户名字
    /**
     * Holds the medal URLs joined with ';', or null when the medal helper returns null; it also
     * stays null when medal_small is absent.
     */
    private String medalSmall;    // 小勋章
    private String userName;
    private List<UserAvatarMedal> userAvatarMedals; // 用户头像勋章列表
    private int level;//用户等级
    private String plateNum; // 车牌号
    private String licenseNumberColor;
    private String licenseNumberSkin;
    private String proName;

    /**
     * The scalar reads go through JsonValueUtils, whose handling of absent keys decides those
     * fields' values. JSONException comes from the strict reply_user reads below.
     */
    public DorrorixComment(JSONObject json_data) throws JSONException {
        this.setUserId(JsonValueUtils.getLongValue("user_id", json_data));
        this.setType(JsonValueUtils.getIntegerValue("type", json_data));
        this.setImageUrl(JsonValueUtils.getStringValue("image", json_data));
        this.setContent(JsonValueUtils.getStringValue("content", json_data));
        this.setUserPic(JsonValueUtils.getStringValue("user_pic", json_data));
        this.setTime(JsonValueUtils.getLongValue("time", json_data));
        this.setUserName(JsonValueUtils.getStringValue("user_name", json_data));
        this.setId(JsonValueUtils.getIntegerValue("id", json_data));
        this.setLevel(JsonValueUtils.getIntegerValue("ulevel", json_data));
        this.setLicenseNumberColor(JsonValueUtils.getStringValue("license_number_color", json_data));
        this.setLicenseNumberSkin(JsonValueUtils.getStringValue("license_number_skin", json_data));
        // Checking for the key means an absent medal_small leaves both medal fields null; a
        // present key whose array helper yields null does the same.
        if(json_data.has("medal_small")) {
            JSONArray medal_small = JsonValueUtils.getArrayValue("medal_small",json_data);
            if (medal_small != null) {
                List<UserAvatarMedal> userAvatarMedals = AvatarMedals.getUserAvatorMedalInfo(medal_small);

                if (userAvatarMedals != null) {
                    // Joins the URLs with ';' between them and none after the last. URLs a, b, c
                    // give "a;b;c", a single URL gives just that URL, and an empty list gives "".
                    String tMedal = "";
                    for (int i = 0; i < userAvatarMedals.size(); i++) {
                        if (i == userAvatarMedals.size() - 1) {
                            tMedal = tMedal + userAvatarMedals.get(i).getUrl();
                        } else {
                            tMedal = tMedal + userAvatarMedals.get(i).getUrl() + ";";
                        }
                    }
                    this.setMedalSmall(tMedal);
                } else {
                    this.setMedalSmall(null);
                }
                // The list is stored as returned, even when null, so callers must handle a null
                // list as well as a null string.
                this.setUserAvatarMedals(userAvatarMedals);
            }
        }
        if(json_data.has("reply_user")){
            // getJSONArray throws JSONException if reply_user holds something other than an array,
            // which fails the whole constructor.
            JSONArray replyArray = json_data.getJSONArray("reply_user");
            if(replyArray!=null){
                // Every entry overwrites the same two fields, so only the last user in the array
                // is kept; with two entries, the second wins.
                for(int j =0;j<replyArray.length();j++){
                    // getJSONObject throws if an entry is not an object.
                    JSONObject replyObject = replyArray.getJSONObject(j);
                    this.setInformedUserId(JsonValueUtils.getLongValue("user_id", replyObject));
                    this.setInformedUserName(JsonValueUtils.getStringValue("user_name", replyObject));
                }
            }
        }
        // The plate number comes from "license_number", a key whose name differs from the field.
        this.setPlateNum(JsonValueUtils.getStringValue("license_number", json_data));
        this.setProName(JsonValueUtils.getStringValue("pro_name", json_data));
    }

    public DorrorixComment(){

    }

    public String getContent() {
        return content;
    }

    public int getId() {
        return id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public long getInformedUserId() {
        return informedUserId;
    }

    public String getInformedUserName() {
        return informedUserName;
    }

    public int getLevel() {
        return level;
    }

    public String getLicenseNumberColor() {
        return licenseNumberColor;
    }

    public String getLicenseNumberSkin() {
        return licenseNumberSkin;
    }

    public String getMedalSmall() {
        return medalSmall;
    }

    public String getPlateNum() {
        return plateNum;
    }

    public String getProName() {
        return proName;
    }

    public long getTime() {
        return time;
    }

    public int getType() {
        return type;
    }

    public List<UserAvatarMedal> getUserAvatarMedals() {
        return userAvatarMedals;
    }

    public long getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserPic() {
        return userPic;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setInformedUserId(long informedUserId) {
        this.informedUserId = informedUserId;
    }

    public void setInformedUserName(String informedUserName) {
        this.informedUserName = informedUserName;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setLicenseNumberColor(String licenseNumberColor) {
        this.licenseNumberColor = licenseNumberColor;
    }

    public void setLicenseNumberSkin(String licenseNumberSkin) {
        this.licenseNumberSkin = licenseNumberSkin;
    }

    public void setMedalSmall(String medalSmall) {
        this.medalSmall = medalSmall;
    }

    public void setPlateNum(String plateNum) {
        this.plateNum = plateNum;
    }

    public void setProName(String proName) {
        this.proName = proName;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUserAvatarMedals(List<UserAvatarMedal> userAvatarMedals) {
        this.userAvatarMedals = userAvatarMedals;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserPic(String userPic) {
        this.userPic = userPic;
    }
}
