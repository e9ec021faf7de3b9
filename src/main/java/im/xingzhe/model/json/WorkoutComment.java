/*
 * Holds one comment on a workout. Fastjson can fill it through the @JSONField key names, or the
 * JSONObject constructor can parse it by hand, and it is carried between Android components as a
 * Parcel. The hand parser requires the core keys and throws JSONException if any is missing, while
 * level, licence colour and skin, plate number, team name and medals go through JsonValueUtils.
 * Medal objects are also flattened into one medalSmall string. writeToParcel and the Parcel
 * constructor must list the fields in the same order and with the same types.
 */
package im.xingzhe.model.json;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;
import com.orm.dsl.Ignore;

import im.xingzhe.util.AvatarMedals;
import im.xingzhe.util.JsonValueUtils;

import java.io.Serializable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WorkoutComment implements Serializable,Parcelable {
    private long id;
    @JSONField(name = "workout_id")
    private long workoutId;
    @JSONField(name = "user_id")
    private long userId;
    @JSONField(name = "user_name")
    private String userName;
    @JSONField(name = "ulevel")
    private int level;
    @JSONField(name = "medal_small")
    private List<UserAvatarMedal> userAvatarMedals;
    @Ignore
    private String medalSmall;
    private String content;
    @JSONField(name = "pic_url")
    private String picUrl;
    private String image;
    private long time;
    @JSONField(name = "informed_user_id")
    private long informedId;
    @JSONField(name = "informed_user_name")
    private String informedName;
    @JSONField(name = "informed_pic_url")
    private String informedImageUrl;
    @JSONField(name = "license_number")
    private String plateNum; // 车牌号
    @JSONField(name = "pro_name")
    private String proName;  // 队伍名称
    @JSONField(name = "license_number_color")
    private String licenseNumberColor;
    @JSONField(name = "license_number_skin")
    private String licenseNumberSkin;

    public WorkoutComment() {

    }

    public String getContent() {
        return content;
    }

    public long getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public long getInformedId() {
        return informedId;
    }

    public String getInformedImageUrl() {
        return informedImageUrl;
    }

    public String getInformedName() {
        return informedName;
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

    public String getPicUrl() {
        return picUrl;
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

    public List<UserAvatarMedal> getUserAvatarMedals() {
        return userAvatarMedals;
    }

    public long getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public long getWorkoutId() {
        return workoutId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setInformedId(long informedId) {
        this.informedId = informedId;
    }

    public void setInformedImageUrl(String informedImageUrl) {
        this.informedImageUrl = informedImageUrl;
    }

    public void setInformedName(String informedName) {
        this.informedName = informedName;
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

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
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

    public void setUserAvatarMedals(List<UserAvatarMedal> userAvatarMedals) {
        this.userAvatarMedals = userAvatarMedals;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setWorkoutId(long workoutId) {
        this.workoutId = workoutId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here is the wire format. The Parcel constructor reads in this exact
        // sequence, so adding, removing or reordering a field must be done in both places, or
        // every later value is read from the wrong position.
        dest.writeLong(this.id);
        dest.writeLong(this.workoutId);
        dest.writeLong(this.userId);
        dest.writeString(this.userName);
        dest.writeInt(this.level);
        // writeTypedList accepts a null list and marks it, so createTypedArrayList gives null back
        // on read. Each element is written through UserAvatarMedal's own Parcelable code.
        dest.writeTypedList(this.userAvatarMedals);
        dest.writeString(this.medalSmall);
        dest.writeString(this.content);
        dest.writeString(this.picUrl);
        dest.writeString(this.image);
        dest.writeLong(this.time);
        dest.writeLong(this.informedId);
        dest.writeString(this.informedName);
        dest.writeString(this.informedImageUrl);
        dest.writeString(this.plateNum);
        dest.writeString(this.proName);
        dest.writeString(this.licenseNumberColor);
        dest.writeString(this.licenseNumberSkin);
    }

    /**
     * The first eleven keys, id through informed_pic_url, are required. org.json throws
     * JSONException when any of them is missing, and getLong also throws when the value cannot be
     * read as a number, so one bad key aborts the whole object.
     */
    public WorkoutComment(JSONObject node) throws JSONException {
        setId(node.getLong("id"));
        setWorkoutId(node.getLong("workout_id"));
        setUserId(node.getLong("user_id"));
        setUserName(node.getString("user_name"));
        setContent(node.getString("content"));
        setPicUrl(node.getString("pic_url"));
        setImage(node.getString("image"));
        setTime(node.getLong("time"));
        setInformedId(node.getLong("informed_user_id"));
        setInformedName(node.getString("informed_user_name"));
        setInformedImageUrl(node.getString("informed_pic_url"));
        // These keys are read through JsonValueUtils instead of the org.json getters. What they
        // yield for an absent key is decided in that helper.
        setLevel(JsonValueUtils.getIntegerValue("ulevel", node));
        setLicenseNumberColor(JsonValueUtils.getStringValue("license_number_color", node));
        setLicenseNumberSkin(JsonValueUtils.getStringValue("license_number_skin", node));

        // Medals are handled only when the key exists and yields an array. Otherwise both
        // userAvatarMedals and medalSmall keep their null defaults.
        if (node.has("medal_small")) {
            JSONArray aMedalArray = JsonValueUtils.getArrayValue("medal_small", node);
            if (aMedalArray != null) {
                List<UserAvatarMedal> userAvatorMedalInfo = AvatarMedals.getUserAvatorMedalInfo(aMedalArray);
                // A null list from AvatarMedals sets medalSmall to null, while an empty list
                // leaves it as the empty string.
                if (userAvatorMedalInfo != null) {
                    // medal urls joined with ';'
                    String medalSmall = "";
                    // The separator goes after every URL except the last. For example, URLs a, b,
                    // c give "a;b;c", and a single URL gives just that URL with no ';'.
                    for (int j = 0; j < userAvatorMedalInfo.size(); j++) {
                        if (j == userAvatorMedalInfo.size() - 1) {
                            medalSmall += userAvatorMedalInfo.get(j).getUrl();
                        } else {
                            medalSmall += (userAvatorMedalInfo.get(j).getUrl() + ";");
                        }
                    }
                    setMedalSmall(medalSmall);
                } else {
                    setMedalSmall(null);
                }
                // Stored even when null, so after this branch the list and the joined string come
                // from the same parse result.
                setUserAvatarMedals(userAvatorMedalInfo);
            }
        }

        setPlateNum(JsonValueUtils.getStringValue("license_number", node));
        setProName(JsonValueUtils.getStringValue("pro_name", node));
    }

    /**
     * Restores a comment written by writeToParcel. Each read mirrors one write in the same
     * position and with the same type.
     */
    protected WorkoutComment(Parcel in) {
        this.id = in.readLong();
        this.workoutId = in.readLong();
        this.userId = in.readLong();
        this.userName = in.readString();
        this.level = in.readInt();
        // Elements are rebuilt through UserAvatarMedal.CREATOR, and a list that was written as
        // null comes back null.
        this.userAvatarMedals = in.createTypedArrayList(UserAvatarMedal.CREATOR);
        this.medalSmall = in.readString();
        this.content = in.readString();
        this.picUrl = in.readString();
        this.image = in.readString();
        this.time = in.readLong();
        this.informedId = in.readLong();
        this.informedName = in.readString();
        this.informedImageUrl = in.readString();
        this.plateNum = in.readString();
        this.proName = in.readString();
        this.licenseNumberColor = in.readString();
        this.licenseNumberSkin = in.readString();
    }

    /**
     * The Android framework uses this to recreate comments from a Parcel, and newArray lets it
     * build typed arrays of them.
     */
    public static final Creator<WorkoutComment> CREATOR = new Creator<WorkoutComment>() {
        @Override
        public WorkoutComment createFromParcel(Parcel source) {
            return new WorkoutComment(source);
        }

        @Override
        public WorkoutComment[] newArray(int size) {
            return new WorkoutComment[size];
        }
    };
}
