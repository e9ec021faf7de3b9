/*
 * Holds one club event as Gson reads or writes it in JSON. Every field carries a SerializedName
 * with its snake_case key except id, which Gson maps under its field name when default naming is
 * in use. Fields are plain values with paired getters and setters and no checks. A key missing
 * from the JSON leaves 0 for numbers and null for strings.
 */
package im.xingzhe.model.json.club;

import com.google.gson.annotations.SerializedName;

public class ClubEventV4 {

    @SerializedName("activity_miles")
    private int activityMiles;
    @SerializedName("activity_title")
    private String activityTitle;
    @SerializedName("activity_type")
    private int activityType;
    @SerializedName("cover_pic")
    private String coverPic;
    /**
     * start_time and end_time are kept as raw longs; nothing here converts units or checks that
     * the end follows the start.
     */
    @SerializedName("end_time")
    private long endTime;
    @SerializedName("filter_type")
    private int filterType;

    /**
     * No annotation: the JSON key is the field name id.
     */
    private long id;

    @SerializedName("mass_address")
    private String massAddress;
    @SerializedName("mass_city")
    private int massCity;

    @SerializedName("start_time")
    private long startTime;
    @SerializedName("user_id")
    private long userId;
    /**
     * user_list arrives as a single String rather than a list; any splitting into users happens
     * outside this class.
     */
    @SerializedName("user_list")
    private String userList;
    /**
     * user_max_count is stored as given; this class does not compare it with the contents of
     * user_list.
     */
    @SerializedName("user_max_count")
    private int userMaxCount;

    public int getActivityMiles() {
        return activityMiles;
    }

    public String getActivityTitle() {
        return activityTitle;
    }

    public int getActivityType() {
        return activityType;
    }

    public String getCoverPic() {
        return coverPic;
    }

    public long getEndTime() {
        return endTime;
    }

    public int getFilterType() {
        return filterType;
    }

    public long getId() {
        return id;
    }

    public String getMassAddress() {
        return massAddress;
    }

    public int getMassCity() {
        return massCity;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getUserId() {
        return userId;
    }

    public String getUserList() {
        return userList;
    }

    public int getUserMaxCount() {
        return userMaxCount;
    }

    public void setActivityMiles(int activityMiles) {
        this.activityMiles = activityMiles;
    }

    public void setActivityTitle(String activityTitle) {
        this.activityTitle = activityTitle;
    }

    public void setActivityType(int activityType) {
        this.activityType = activityType;
    }

    public void setCoverPic(String coverPic) {
        this.coverPic = coverPic;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setFilterType(int filterType) {
        this.filterType = filterType;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setMassAddress(String massAddress) {
        this.massAddress = massAddress;
    }

    public void setMassCity(int massCity) {
        this.massCity = massCity;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setUserList(String userList) {
        this.userList = userList;
    }

    public void setUserMaxCount(int userMaxCount) {
        this.userMaxCount = userMaxCount;
    }
}
