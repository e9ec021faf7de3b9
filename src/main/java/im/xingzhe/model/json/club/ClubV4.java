/*
 * Describes a club as the server returns it, filled by Gson through the @SerializedName keys and
 * otherwise through plain field names: location, distance, ranking, activity, partner and medal
 * data. Most methods get or set one field, and getTags splits the tag string into parts. Instances
 * pass between Android components as a Parcelable: writeToParcel writes every field in one fixed
 * order, and the Parcel constructor, reached through CREATOR, reads them back in that same order.
 * Several counters, such as hots, allHots, monthCups and the today and yesterday figures, have
 * getters but no setters and are filled only from JSON or a Parcel.
 */
package im.xingzhe.model.json.club;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import im.xingzhe.model.json.ClubMedalSmall;

import java.util.ArrayList;
import java.util.List;

public class ClubV4 implements Parcelable {

    /**
     * teamId is an int while id is a long; they come from different keys (team_id and id) and are
     * stored and parceled separately.
     */
    @SerializedName("team_id")
    protected int teamId;
    protected int status;
    @SerializedName("user_id")
    protected long userId;
    protected String description;
    @SerializedName("member_count")
    protected int memberCount;
    protected String title;
    @SerializedName("city_id")
    protected long cityId;
    @SerializedName("user_pic_url")
    protected String userPicUrl;
    protected int level;
    protected double longitude;
    protected long id;
    @SerializedName("city_name")
    protected String cityName;
    /**
     * Holds several tags joined by ";". getTags splits them, while getTag and setTag pass the
     * joined form through unchanged.
     */
    protected String tag;
    protected double latitude;
    @SerializedName("province_id")
    protected long provinceId;
    @SerializedName("user_name")
    protected String userName;
    @SerializedName("pic_url")
    protected String picUrl;
    @SerializedName("province_name")
    protected String provinceName;
    @SerializedName("total_miles")
    protected double totalMiles;
    @SerializedName("month_miles")
    protected double monthMiles;
    @SerializedName("miles")
    protected double miles;
    @SerializedName("rank")
    protected int rank;
    private int notice;
    /**
     * The year, month and per-person hot values are floats, while hots is an int; writeToParcel
     * and the Parcel constructor keep those exact types (writeFloat versus writeInt).
     */
    @SerializedName("year_hots")
    private float yearHotValue;
    @SerializedName("month_hots")
    private float monthHotValue;
    @SerializedName("hots")
    private int hots;
    @SerializedName("people_average_hot_values")
    private float peopleAverageHotValue;
    @SerializedName("city_rank")
    private int cityRank;
    @SerializedName("all_cups")
    private int cupCount;
    @SerializedName("activity_num")
    private int planEventCount;
    /**
     * 本月 活跃贡献度
     */
    @SerializedName("month_contribution")
    private int monthContribution;
    /**
     * 活跃度
     */
    @SerializedName("all_hots")
    private int allHots;
    @SerializedName("month_cups")
    private int monthCups;
    @SerializedName("today_active_users")
    private int todayActiveUsers;
    @SerializedName("yesterday_active_users")
    private int yesterdayActiveUsers;
    @SerializedName("today_hots")
    private int todayHots;
    @SerializedName("yesterday_hots")
    private int yesterdayHots;
    /**
     * Kept as the int sent under is_partner rather than as a boolean, and parceled with writeInt.
     */
    @SerializedName("is_partner")
    private int isPartner;
    /**
     * Rule codes as Integers. After a Parcel round trip a null list comes back as an empty list,
     * because of how writeList and readList treat null.
     */
    @SerializedName("team_rule")
    private List<Integer> rules;
    @SerializedName("team_partner")
    private TeamPartner teamPartner;
    @SerializedName("main_team")
    private MainTeam mainTeam;
    @SerializedName("medal_small")
    private List<ClubMedalSmall> medals;

    /**
     * Gson uses this no-argument constructor when one exists; every field then starts at 0 or null
     * until JSON or setters fill it.
     */
    public ClubV4() {
    }

    public long getCityId() {
        return cityId;
    }

    public String getTag() {
        return tag;
    }

    /**
     * Splits tag with String.split(";"). "a;b" gives ["a","b"], and "a;b;" also gives ["a","b"]
     * because trailing empty strings are dropped. An empty tag gives a one-element array holding
     * "", and a null tag gives null rather than an empty array.
     */
    public String[] getTags() {
        if (tag != null) return tag.split(";");
        return null;
    }

    public int getTeamId() {
        return teamId;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setCityId(long cityId) {
        this.cityId = cityId;
    }

    public void setTeamId(int teamId) {
        this.teamId = teamId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public int getMemberCount() {
        return memberCount;
    }

    public void setMemberCount(int memberCount) {
        this.memberCount = memberCount;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUserPicUrl() {
        return userPicUrl;
    }

    public void setUserPicUrl(String userPicUrl) {
        this.userPicUrl = userPicUrl;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }


    public void setTag(String tag) {
        this.tag = tag;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public long getProvinceId() {
        return provinceId;
    }

    public void setProvinceId(long provinceId) {
        this.provinceId = provinceId;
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

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public double getTotalMiles() {
        return totalMiles;
    }

    public void setTotalMiles(double totalMiles) {
        this.totalMiles = totalMiles;
    }

    public double getMonthMiles() {
        return monthMiles;
    }

    public void setMonthMiles(double monthMiles) {
        this.monthMiles = monthMiles;
    }

    public int getNotice() {
        return notice;
    }

    public void setNotice(int notice) {
        this.notice = notice;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public float getYearHotValue() {
        return yearHotValue;
    }

    public void setYearHotValue(float yearHotValue) {
        this.yearHotValue = yearHotValue;
    }

    public float getMonthHotValue() {
        return monthHotValue;
    }

    public void setMonthHotValue(float monthHotValue) {
        this.monthHotValue = monthHotValue;
    }

    public int getHots() {
        return hots;
    }

    public float getPeopleAverageHotValue() {
        return peopleAverageHotValue;
    }

    public void setPeopleAverageHotValue(float peopleAverageHotValue) {
        this.peopleAverageHotValue = peopleAverageHotValue;
    }

    public int getCityRank() {
        return cityRank;
    }

    public void setCityRank(int cityRank) {
        this.cityRank = cityRank;
    }

    /**
     * 获取奖杯数
     */
    public int getCupCount() {
        return cupCount;
    }

    /**
     * 获取总参与活动数
     */
    public int getPlanEventCount() {
        return planEventCount;
    }

    public double getMiles() {
        return miles;
    }

    public void setMiles(double miles) {
        this.miles = miles;
    }

    /**
     * Returns the stored list itself, so changes made through it affect this club and anything
     * parceled from it later.
     */
    public List<ClubMedalSmall> getMedals() {
        return medals;
    }

    public MainTeam getMainTeam() {
        return mainTeam;
    }

    public void setMainTeam(MainTeam mainTeam) {
        this.mainTeam = mainTeam;
    }

    /**
     * Returns the raw is_partner int; callers compare it themselves, since there is no boolean
     * view.
     */
    public int getIsPartner() {
        return isPartner;
    }

    public int getRank() {
        return rank;
    }

    /**
     * Returns the stored list itself, not a copy; after unparceling it is a fresh ArrayList.
     */
    public List<Integer> getRules() {
        return rules;
    }

    public TeamPartner getTeamPartner() {
        return teamPartner;
    }

    public void setCupCount(int cupCount) {
        this.cupCount = cupCount;
    }

    public void setPlanEventCount(int planEventCount) {
        this.planEventCount = planEventCount;
    }

    public void setTeamPartner(TeamPartner teamPartner) {
        this.teamPartner = teamPartner;
    }

    public void setIsPartner(int isPartner) {
        this.isPartner = isPartner;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public int getMonthContribution() {
        return monthContribution;
    }

    public int getAllHots() {
        return allHots;
    }

    public int getMonthCups() {
        return monthCups;
    }

    public int getTodayActiveUsers() {
        return todayActiveUsers;
    }

    public int getYesterdayActiveUsers() {
        return  yesterdayActiveUsers;
    }

    public int getTodayHots() {
        return todayHots;
    }

    public int getYesterdayHots() {
        return yesterdayHots;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.teamId);
        dest.writeInt(this.status);
        dest.writeLong(this.userId);
        dest.writeString(this.description);
        dest.writeInt(this.memberCount);
        dest.writeString(this.title);
        dest.writeLong(this.cityId);
        dest.writeString(this.userPicUrl);
        dest.writeInt(this.level);
        dest.writeDouble(this.longitude);
        dest.writeLong(this.id);
        dest.writeString(this.cityName);
        dest.writeString(this.tag);
        dest.writeDouble(this.latitude);
        dest.writeLong(this.provinceId);
        dest.writeString(this.userName);
        dest.writeString(this.picUrl);
        dest.writeString(this.provinceName);
        dest.writeDouble(this.totalMiles);
        dest.writeDouble(this.monthMiles);
        dest.writeDouble(this.miles);
        dest.writeInt(this.rank);
        dest.writeInt(this.notice);
        dest.writeFloat(this.yearHotValue);
        dest.writeFloat(this.monthHotValue);
        dest.writeInt(this.hots);
        dest.writeFloat(this.peopleAverageHotValue);
        dest.writeInt(this.cityRank);
        dest.writeInt(this.cupCount);
        dest.writeInt(this.planEventCount);
        dest.writeInt(this.monthContribution);
        dest.writeInt(this.allHots);
        dest.writeInt(this.monthCups);
        dest.writeInt(this.todayActiveUsers);
        dest.writeInt(this.yesterdayActiveUsers);
        dest.writeInt(this.todayHots);
        dest.writeInt(this.yesterdayHots);
        dest.writeInt(this.isPartner);
        // writeList on a null list writes only a length of -1, so the reader's fresh ArrayList
        // stays empty.
        dest.writeList(this.rules);
        // writeParcelable writes a null marker for a missing object and readParcelable then
        // returns null, so a missing partner or main team stays null after the round trip.
        dest.writeParcelable(this.teamPartner, flags);
        dest.writeParcelable(this.mainTeam, flags);
        // Serializable, not writeList: ClubMedalSmall has only UserAvatarMedal's CREATOR, which would
        // rebuild the medals as UserAvatarMedal without their titles.
        dest.writeSerializable(this.medals != null ? new ArrayList<ClubMedalSmall>(this.medals) : null);
    }

    /**
     * Rebuilds a club from a Parcel that writeToParcel produced. It reads the fields in exactly
     * that method's order, so a new field must be added at the same position in both methods.
     * Being protected, it is reachable from CREATOR and from subclasses.
     */
    protected ClubV4(Parcel in) {
        this.teamId = in.readInt();
        this.status = in.readInt();
        this.userId = in.readLong();
        this.description = in.readString();
        this.memberCount = in.readInt();
        this.title = in.readString();
        this.cityId = in.readLong();
        this.userPicUrl = in.readString();
        this.level = in.readInt();
        this.longitude = in.readDouble();
        this.id = in.readLong();
        this.cityName = in.readString();
        this.tag = in.readString();
        this.latitude = in.readDouble();
        this.provinceId = in.readLong();
        this.userName = in.readString();
        this.picUrl = in.readString();
        this.provinceName = in.readString();
        this.totalMiles = in.readDouble();
        this.monthMiles = in.readDouble();
        this.miles = in.readDouble();
        this.rank = in.readInt();
        this.notice = in.readInt();
        this.yearHotValue = in.readFloat();
        this.monthHotValue = in.readFloat();
        this.hots = in.readInt();
        this.peopleAverageHotValue = in.readFloat();
        this.cityRank = in.readInt();
        this.cupCount = in.readInt();
        this.planEventCount = in.readInt();
        this.monthContribution = in.readInt();
        this.allHots = in.readInt();
        this.monthCups = in.readInt();
        this.todayActiveUsers = in.readInt();
        this.yesterdayActiveUsers = in.readInt();
        this.todayHots = in.readInt();
        this.yesterdayHots = in.readInt();
        this.isPartner = in.readInt();
        // readList appends into a list it is given rather than returning one, so an empty
        // ArrayList is created first.
        this.rules = new ArrayList<Integer>();
        in.readList(this.rules, Integer.class.getClassLoader());
        // Each type's own class loader lets readParcelable find the TeamPartner and MainTeam
        // classes and their creators while reading.
        this.teamPartner = in.readParcelable(TeamPartner.class.getClassLoader());
        this.mainTeam = in.readParcelable(MainTeam.class.getClassLoader());
        // This unchecked cast matches what writeToParcel writes here: either null or an ArrayList
        // of ClubMedalSmall.
        this.medals = (List<ClubMedalSmall>) in.readSerializable();
    }

    /**
     * Android finds this public static field by its name CREATOR when it rebuilds ClubV4 objects.
     * createFromParcel delegates to the Parcel constructor, and newArray only allocates an array
     * of nulls of the requested size.
     */
    public static final Parcelable.Creator<ClubV4> CREATOR = new Parcelable.Creator<ClubV4>() {
        @Override
        public ClubV4 createFromParcel(Parcel source) {
            return new ClubV4(source);
        }

        @Override
        public ClubV4[] newArray(int size) {
            return new ClubV4[size];
        }
    };
}
