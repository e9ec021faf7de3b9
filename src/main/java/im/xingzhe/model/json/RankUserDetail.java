/*
 * Carries one user's full ranking details: identity, rank, hots, miles, level, location, team,
 * licence-plate styling and medals. It is built from a server org.json object and can be passed
 * both as Serializable and as Parcelable. The JSON constructor reads each key through
 * JsonValueUtils into the setters. When a medal_small array is present, it turns the array into
 * UserAvatarMedal objects and also joins their URLs into a single string. The Parcel constructor
 * reads the fields in exactly the order writeToParcel writes them, including the typed medal list
 * in the middle.
 */
package im.xingzhe.model.json;

import android.os.Parcel;
import android.os.Parcelable;

import im.xingzhe.util.AvatarMedals;
import im.xingzhe.util.JsonValueUtils;

import java.io.Serializable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RankUserDetail implements Serializable, Parcelable {

    private String userName;

    private long userId;

    private int rank;

    private int sex;

    private int miles;

    private long hots;

    private String avator;

    private int age;

    private String medalSmall;//勋章URL,多个用;分隔

    /**
     * Set together with medalSmall by the JSON constructor; both stay null when no medal array is
     * read.
     */
    private List<UserAvatarMedal> userAvatarMedals;//勋章列表

    private int level;

    private String cityName;

    private String provinceName;

    private String mainTeam;

    private String plateNum;

    private String proName;

    /**
     * 车牌皮肤的颜色
     */
    private String licenseNumberColor;

    /**
     * 车牌皮肤的皮肤
     */
    private String licenseNumberSkin;

    public RankUserDetail() {
    }

    public String getAvator()
    {
        return avator;
    }

    public int getAge()
    {
        return age;
    }

    public String getCityName()
    {
        return cityName;
    }

    public long getHots()
    {
        return hots;
    }

    public int getLevel()
    {
        return level;
    }

    public String getMainTeam()
    {
        return mainTeam;
    }

    public String getMedalSmall()
    {
        return medalSmall;
    }

    public int getMiles()
    {
        return miles;
    }

    public String getPlateNum()
    {
        return plateNum;
    }

    public String getProName()
    {
        return proName;
    }

    public String getProvinceName()
    {
        return provinceName;
    }

    public int getRank()
    {
        return rank;
    }

    public int getSex()
    {
        return sex;
    }

    public long getUserId()
    {
        return userId;
    }

    public String getUserName()
    {
        return userName;
    }

    public void setAvator(String avator)
    {
        this.avator = avator;
    }

    public void setAge(int age)
    {
        this.age = age;
    }

    public void setCityName(String cityName)
    {
        this.cityName = cityName;
    }

    public void setHots(long hots)
    {
        this.hots = hots;
    }

    public void setLevel(int level)
    {
        this.level = level;
    }

    public void setMainTeam(String mainTeam)
    {
        this.mainTeam = mainTeam;
    }

    public void setMedalSmall(String medalSmall)
    {
        this.medalSmall = medalSmall;
    }

    public void setMiles(int miles)
    {
        this.miles = miles;
    }

    public void setPlateNum(String plateNum)
    {
        this.plateNum = plateNum;
    }

    public void setProName(String proName)
    {
        this.proName = proName;
    }

    public void setProvinceName(String provinceName)
    {
        this.provinceName = provinceName;
    }

    public void setRank(int rank)
    {
        this.rank = rank;
    }

    public void setSex(int sex)
    {
        this.sex = sex;
    }

    public void setUserId(long userId)
    {
        this.userId = userId;
    }

    public void setUserName(String userName)
    {
        this.userName = userName;
    }

    public String getLicenseNumberColor() {
        return licenseNumberColor;
    }

    public String getLicenseNumberSkin() {
        return licenseNumberSkin;
    }

    public void setLicenseNumberColor(String licenseNumberColor) {
        this.licenseNumberColor = licenseNumberColor;
    }

    public void setLicenseNumberSkin(String licenseNumberSkin) {
        this.licenseNumberSkin = licenseNumberSkin;
    }

    public List<UserAvatarMedal> getUserAvatarMedals() {
        return userAvatarMedals;
    }

    public void setUserAvatarMedals(List<UserAvatarMedal> userAvatarMedals) {
        this.userAvatarMedals = userAvatarMedals;
    }

    public RankUserDetail(JSONObject rankUserJSONObject) throws JSONException {
        // Some key names differ from the field names: userid, ulevel, city, province and
        // license_number fill userId, level, cityName, provinceName and plateNum.
        this.setUserName(JsonValueUtils.getStringValue("username", rankUserJSONObject));
        this.setSex(JsonValueUtils.getIntegerValue("sex", rankUserJSONObject));
        this.setAvator(JsonValueUtils.getStringValue("avatar", rankUserJSONObject));
        this.setAge(JsonValueUtils.getIntegerValue("age", rankUserJSONObject));
        // userid and hots are read with getLongValue to match their long fields, while the other
        // numeric keys use getIntegerValue.
        this.setUserId(JsonValueUtils.getLongValue("userid", rankUserJSONObject));
        this.setRank(JsonValueUtils.getIntegerValue("rank", rankUserJSONObject));
        this.setHots(JsonValueUtils.getLongValue("hots", rankUserJSONObject));
        this.setMiles(JsonValueUtils.getIntegerValue("miles", rankUserJSONObject));
        this.setLevel(JsonValueUtils.getIntegerValue("ulevel", rankUserJSONObject));
        this.setLicenseNumberColor(JsonValueUtils.getStringValue("license_number_color", rankUserJSONObject));
        this.setLicenseNumberSkin(JsonValueUtils.getStringValue("license_number_skin", rankUserJSONObject));
        // Both medal fields keep their current values (null on a new object) when the key is
        // missing or getArrayValue returns null.
        if (rankUserJSONObject.has("medal_small")) {
            JSONArray retArray = JsonValueUtils.getArrayValue("medal_small", rankUserJSONObject);
            if (retArray != null) {
                // AvatarMedals parses each array element; this constructor only uses the list it
                // returns.
                List<UserAvatarMedal> medals = AvatarMedals.getUserAvatorMedalInfo(retArray);
                //服务器返回数组,可能有多个勋章,将多个勋章用;字符拼接起来
                if (medals != null) {
                    // No separator follows the last URL: URLs a, b and c give "a;b;c", a single
                    // URL gives just that URL, and an empty list gives the empty string.
                    String medal_small = "";
                    for (int i = 0; i < medals.size(); i++) {
                        if (i == medals.size() - 1) {
                            medal_small = medal_small + medals.get(i).getUrl();
                        } else {
                            medal_small = medal_small + medals.get(i).getUrl() + ";";
                        }
                    }
                    this.setMedalSmall(medal_small);
                } else {
                    // A null list from AvatarMedals leaves medalSmall null rather than empty.
                    this.setMedalSmall(null);
                }
                // The list is stored even when it is null, so here the list and the joined string
                // come from the same result.
                this.setUserAvatarMedals(medals);
            }
        }
        this.setCityName(JsonValueUtils.getStringValue("city", rankUserJSONObject));
        this.setProvinceName(JsonValueUtils.getStringValue("province", rankUserJSONObject));
        this.setMainTeam(JsonValueUtils.getStringValue("main_team", rankUserJSONObject));
        this.setPlateNum(JsonValueUtils.getStringValue("license_number", rankUserJSONObject));
        this.setProName(JsonValueUtils.getStringValue("pro_name", rankUserJSONObject));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This sequence is the parcel layout. writeTypedList writes each medal without its class
        // name, so the reader must rebuild the list with UserAvatarMedal.CREATOR.
        dest.writeString(this.userName);
        dest.writeLong(this.userId);
        dest.writeInt(this.rank);
        dest.writeInt(this.sex);
        dest.writeInt(this.miles);
        dest.writeLong(this.hots);
        dest.writeString(this.avator);
        dest.writeInt(this.age);
        dest.writeString(this.medalSmall);
        dest.writeTypedList(this.userAvatarMedals);
        dest.writeInt(this.level);
        dest.writeString(this.cityName);
        dest.writeString(this.provinceName);
        dest.writeString(this.mainTeam);
        dest.writeString(this.plateNum);
        dest.writeString(this.proName);
        dest.writeString(this.licenseNumberColor);
        dest.writeString(this.licenseNumberSkin);
    }

    protected RankUserDetail(Parcel in) {
        // Must mirror writeToParcel field for field: a misplaced readInt or readString shifts
        // every later value. createTypedArrayList rebuilds the medal list through
        // UserAvatarMedal.CREATOR.
        this.userName = in.readString();
        this.userId = in.readLong();
        this.rank = in.readInt();
        this.sex = in.readInt();
        this.miles = in.readInt();
        this.hots = in.readLong();
        this.avator = in.readString();
        this.age = in.readInt();
        this.medalSmall = in.readString();
        this.userAvatarMedals = in.createTypedArrayList(UserAvatarMedal.CREATOR);
        this.level = in.readInt();
        this.cityName = in.readString();
        this.provinceName = in.readString();
        this.mainTeam = in.readString();
        this.plateNum = in.readString();
        this.proName = in.readString();
        this.licenseNumberColor = in.readString();
        this.licenseNumberSkin = in.readString();
    }

    /**
     * Android uses this to rebuild instances from a Parcel; newArray only allocates an array of
     * null slots.
     */
    public static final Parcelable.Creator<RankUserDetail> CREATOR = new Parcelable.Creator<RankUserDetail>() {
        @Override
        public RankUserDetail createFromParcel(Parcel source) {
            return new RankUserDetail(source);
        }

        @Override
        public RankUserDetail[] newArray(int size) {
            return new RankUserDetail[size];
        }
    };
}
