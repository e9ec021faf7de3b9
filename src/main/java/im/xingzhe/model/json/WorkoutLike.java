/*
 * Holds one user who liked a workout, with profile data: age, sex, total distance, level, medals,
 * main team, city, plate number and team name. Gson maps it through @SerializedName keys, the
 * JSONObject constructor parses it by hand, and it moves between Android components as a Parcel.
 * The hand parser requires the basic profile keys and reads the rest through JsonValueUtils. It
 * also flattens medals into a ';'-joined string and cuts the main team value at its last colon.
 */
package im.xingzhe.model.json;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import im.xingzhe.util.AvatarMedals;
import im.xingzhe.util.JsonValueUtils;

import java.io.Serializable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Workout Like
 */
public class WorkoutLike implements Serializable,Parcelable {

    @SerializedName("user_id")
    private long userId;
    @SerializedName("user_name")
    private String userName;
    @SerializedName("pic_url")
    private String picUrl;
    private int age;
    private int sex;
    @SerializedName("total_distance")
    private long totalDistance;
    @SerializedName("ulevel")
    private int level;
    @SerializedName("medal_small")
    private List<UserAvatarMedal> userAvatarMedals;
    @Expose(serialize = false, deserialize = false)
    private String medalSmall;
    /**
     * When parsed by hand, this holds the main_team text cut before its last ':'.
     */
    @SerializedName("main_team")
    private String mainTeam;
    @SerializedName("city_name")
    private String cityName;
    @SerializedName("license_number")
    private String plateNum;  // 车牌号
    @SerializedName("pro_name")
    private String proName;  // 队伍名称

    public WorkoutLike() {

    }

    public int getAge() {
        return age;
    }

    public String getCityName() {
        return cityName;
    }

    public int getLevel() {
        return level;
    }

    public String getMainTeam() {
        return mainTeam;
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

    public int getSex() {
        return sex;
    }

    public long getTotalDistance() {
        return totalDistance;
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

    public void setAge(int age) {
        this.age = age;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setMainTeam(String mainTeam) {
        this.mainTeam = mainTeam;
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

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setTotalDistance(long totalDistance) {
        this.totalDistance = totalDistance;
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

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the wire format. The Parcel constructor must read the same fields in
        // the same sequence and with the same types.
        dest.writeLong(this.userId);
        dest.writeString(this.userName);
        dest.writeString(this.picUrl);
        dest.writeInt(this.age);
        dest.writeInt(this.sex);
        dest.writeLong(this.totalDistance);
        dest.writeInt(this.level);
        // A null medal list is written as a marker and read back as null by createTypedArrayList.
        dest.writeTypedList(this.userAvatarMedals);
        dest.writeString(this.medalSmall);
        dest.writeString(this.mainTeam);
        dest.writeString(this.cityName);
        dest.writeString(this.plateNum);
        dest.writeString(this.proName);
    }

    /**
     * The first six keys, user_id through total_distance, use org.json getters that throw
     * JSONException when a key is missing, so any gap aborts construction. getInt and getLong also
     * throw on values that cannot be read as numbers.
     */
    public WorkoutLike(JSONObject node) throws JSONException {
        setUserId(node.getLong("user_id"));
        setUserName(node.getString("user_name"));
        setPicUrl(node.getString("pic_url"));
        setAge(node.getInt("age"));
        setSex(node.getInt("sex"));
        setTotalDistance(node.getLong("total_distance"));

        setLevel(JsonValueUtils.getIntegerValue("ulevel", node));
        // Same medal flattening as in the comment model. An absent key or array leaves both medal
        // fields null, and a null parse result sets medalSmall to null. URLs a, b, c join to
        // "a;b;c".
        if (node.has("medal_small")) {
            JSONArray aMedalArray = JsonValueUtils.getArrayValue("medal_small", node);
            if (aMedalArray != null) {
                List<UserAvatarMedal> userAvatorMedalInfo = AvatarMedals.getUserAvatorMedalInfo(aMedalArray);
                if (userAvatorMedalInfo != null) {
                    // medal urls joined with ';'
                    String medalSmall = "";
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
                setUserAvatarMedals(userAvatorMedalInfo);
            }
        }
        // mainTeam is assigned only when the key exists; otherwise it keeps its null default.
        if (node.has("main_team")) {
            String team = JsonValueUtils.getStringValue("main_team", node);
            if (team != null) {
                // Keeps the text before the last colon: "Riders:42" becomes "Riders" and "a:b:c"
                // becomes "a:b". A colon at index 0, or no colon at all (index -1), fails the > 0
                // test, so ":x" and "x" stay unchanged.
                int index = team.lastIndexOf(":");
                if (index > 0) {
                    team = team.substring(0, index);
                }
            }
            // Runs even when the helper returned null, so mainTeam can end up null here.
            setMainTeam(team);
        }

        setCityName(JsonValueUtils.getStringValue("city_name", node));
        setPlateNum(JsonValueUtils.getStringValue("license_number", node));
        setProName(JsonValueUtils.getStringValue("pro_name", node));
    }

    /**
     * Reads the fields back in exactly the order writeToParcel wrote them. A change on one side
     * alone shifts every value after it.
     */
    protected WorkoutLike(Parcel in) {
        this.userId = in.readLong();
        this.userName = in.readString();
        this.picUrl = in.readString();
        this.age = in.readInt();
        this.sex = in.readInt();
        this.totalDistance = in.readLong();
        this.level = in.readInt();
        this.userAvatarMedals = in.createTypedArrayList(UserAvatarMedal.CREATOR);
        this.medalSmall = in.readString();
        this.mainTeam = in.readString();
        this.cityName = in.readString();
        this.plateNum = in.readString();
        this.proName = in.readString();
    }

    /**
     * The Android framework uses this to rebuild likes from a Parcel and to allocate typed arrays
     * of them.
     */
    public static final Creator<WorkoutLike> CREATOR = new Creator<WorkoutLike>() {
        @Override
        public WorkoutLike createFromParcel(Parcel source) {
            return new WorkoutLike(source);
        }

        @Override
        public WorkoutLike[] newArray(int size) {
            return new WorkoutLike[size];
        }
    };
}
