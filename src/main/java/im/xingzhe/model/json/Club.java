/*
 * Stores clubs in the local "club" table through Sugar ORM, scoping each row to the current app
 * user with a user_id column. The JSON constructor fills a club from a server team object, takes
 * the captain from its nested "user", and stamps userId with the current user. The static helpers
 * query, list or clear that user's rows by team status. Fields marked @Ignore are not persisted,
 * so they hold values only on instances built from JSON. getComparator orders clubs by distance
 * from a given point.
 */
package im.xingzhe.model.json;

import com.amap.api.maps.model.LatLng;
import com.orm.SugarRecord;
import com.orm.dsl.Ignore;
import com.orm.dsl.Table;
import com.orm.query.Select;

import im.xingzhe.App;
import im.xingzhe.util.GeoDistance;
import im.xingzhe.util.JsonValueUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Table(name = "club")
public class Club extends SugarRecord implements Serializable {

    /**
     * The numeric order matters: getMyClubs uses "<= TEAM_STATE_JOINED" to take applying (0) and
     * joined (1) clubs and leave out clubs that were left (2).
     */
    public static final int TEAM_STATE_APPLYING = 0;
    public static final int TEAM_STATE_JOINED = 1;
    public static final int TEAM_STATE_LEAVE = 2;

    /**
     * setClubId also copies this value into the record id.
     */
    private long clubId;
    private long captainId;
    private String captainName;
    private String captainAvatar;
    private String title;
    private String description;
    private String avatar;
    private String notice;
    /**
     * Owner of the local row, not a club member; the JSON constructor sets it to the current app
     * user.
     */
    private long userId;
    private int memberCount;
    private String city;
    private int cityId;
    /**
     * Filled from the server's "teamMonthMiles".
     */
    private double mouthDistance;
    private double totalDistance;
    private int teamStatus;
    private int teamApplyCounts;
    private String createTime;
    private String tag;
    @Ignore
    private int monthHots;
    @Ignore
    private int yearHots;
    @Ignore
    private int isPartner;
    @Ignore
    private int peopleAverageHotValue;
    @Ignore
    private long cityRank;
    @Ignore
    private int cupCount;
    @Ignore
    private int planEventCount;
    private double latitude;
    private double longitude;
    private String province;

    @Ignore
    private List<ClubMedalSmall> medalSmalls;

    /**
     * Sugar ORM needs a no-argument constructor to create instances for loaded rows.
     */
    public Club() {

    }

    /**
     * 根据 id 和 user id 查询特定用户加入的俱乐部
     */
    public static Club getByClubId(long clubId, long userId) {
        // Values are passed as bound arguments; only the first matching row is returned.
        return Select.from(Club.class)
                .where("user_id = ? and club_id = ?",
                        new String[]{String.valueOf(userId), String.valueOf(clubId)})
                .first();
    }

    /**
     * 根据 id 查询本地保存的俱乐部
     */
    public static Club getByClubId(long clubId) {
        return Select.from(Club.class)
                .where("club_id = ?", new String[]{String.valueOf(clubId)})
                .first();
    }

    /**
     * Deletes every row of the current user whatever its team status, including pending
     * applications.
     */
    public static void clearMyClubs() {
        long userId = App.getContext().getUserId_2();
        deleteAll(Club.class,
                "user_id = ?",
                String.valueOf(userId));
    }

    /**
     * 获取当前用户加入或申请中的俱乐部
     */
    public static List<Club> getMyClubs() {
        long userId = App.getContext().getUserId_2();
        // The status limit is concatenated into the SQL as a literal, while the user id stays a
        // bound argument.
        return Select.from(Club.class)
                .where("user_id = ? and team_status <= " + TEAM_STATE_JOINED,
                        new String[]{String.valueOf(userId)})
                .list();
    }

    /**
     * Joined clubs only, so status 0 (applying) and 2 (left) rows are skipped.
     */
    public static List<Club> getMyJoinedClubs() {
        long userId = App.getContext().getUserId_2();
        return Select.from(Club.class)
                .where("user_id = ? and team_status = " + TEAM_STATE_JOINED,
                        new String[]{String.valueOf(userId)})
                .list();
    }

    /**
     * 按照俱乐部的位置离中心位置近远排序
     */
    public static Comparator<Club> getComparator(final LatLng latLng) {
        // Computes both distances on every comparison without caching, so sorting n clubs costs
        // O(n log n) distance calls; nearer clubs sort first, and clubs with unset coordinates are
        // measured from 0,0.
        return new Comparator<Club>() {
            @Override
            public int compare(Club lhs, Club rhs) {
                double d1 = GeoDistance.get(latLng.latitude, latLng.longitude,
                        lhs.getLatitude(), lhs.getLongitude());

                double d2 = GeoDistance.get(latLng.latitude, latLng.longitude,
                        rhs.getLatitude(), rhs.getLongitude());

                return Double.compare(d1, d2);
            }
        };
    }

    public String getAvatar() {
        return avatar;
    }

    /**
     * Appends "!photo" to the avatar URL; with a null avatar the result is the text "null!photo".
     */
    public String getBigPhoto() {
        return this.avatar + "!photo";
    }

    public String getCaptainAvatar() {
        return captainAvatar;
    }

    public long getCaptainId() {
        return captainId;
    }

    public String getCaptainName() {
        return captainName;
    }

    public String getCity() {
        return city;
    }

    public int getCityId() {
        return cityId;
    }

    public long getCityRank() {
        return cityRank;
    }

    public long getClubId() {
        return clubId;
    }

    public String getCreateTime() {
        return createTime;
    }

    public int getCupCount() {
        return cupCount;
    }

    public String getDescription() {
        return description;
    }

    public int getIsPartner() {
        return isPartner;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public List<ClubMedalSmall> getMedalSmalls() {
        return medalSmalls;
    }

    public int getMemberCount() {
        return memberCount;
    }

    public int getMonthHots() {
        return monthHots;
    }

    public double getMouthDistance() {
        return mouthDistance;
    }

    public String getNotice() {
        return notice;
    }

    public int getPeopleAverageHotValue() {
        return peopleAverageHotValue;
    }

    public int getPlanEventCount() {
        return planEventCount;
    }

    public String getProvince() {
        return province;
    }

    public String getTag() {
        return tag;
    }

    /**
     * Splits the tag string on ";", for example "a;b" to ["a","b"]; String.split drops trailing
     * empty pieces, and a null tag gives null rather than an empty array.
     */
    public String[] getTags() {
        if (tag != null) {
            return tag.split(";");
        }
        return null;
    }

    public int getTeamApplyCounts() {
        return teamApplyCounts;
    }

    public int getTeamStatus() {
        return teamStatus;
    }

    public String getTitle() {
        return title;
    }

    public double getTotalDistance() {
        return totalDistance;
    }

    public long getUserId() {
        return userId;
    }

    public int getYearHots() {
        return yearHots;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setCaptainAvatar(String captainAvatar) {
        this.captainAvatar = captainAvatar;
    }

    public void setCaptainId(long captainId) {
        this.captainId = captainId;
    }

    public void setCaptainName(String captainName) {
        this.captainName = captainName;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    public void setCityRank(long cityRank) {
        this.cityRank = cityRank;
    }

    public void setClubId(long clubId) {
        this.clubId = clubId;
        // the club id doubles as the record id
        id = clubId;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setCupCount(int cupCount) {
        this.cupCount = cupCount;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setIsPartner(int isPartner) {
        this.isPartner = isPartner;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setMemberCount(int memberCount) {
        this.memberCount = memberCount;
    }

    public void setMonthHots(int monthHots) {
        this.monthHots = monthHots;
    }

    public void setMouthDistance(double mouthDistance) {
        this.mouthDistance = mouthDistance;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public void setPeopleAverageHotValue(int peopleAverageHotValue) {
        this.peopleAverageHotValue = peopleAverageHotValue;
    }

    public void setPlanEventCount(int planEventCount) {
        this.planEventCount = planEventCount;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setTeamApplyCounts(int teamApplyCounts) {
        this.teamApplyCounts = teamApplyCounts;
    }

    public void setTeamStatus(int teamStatus) {
        this.teamStatus = teamStatus;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTotalDistance(double totalDistance) {
        this.totalDistance = totalDistance;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setYearHots(int yearHots) {
        this.yearHots = yearHots;
    }

    /**
     * Builds a club from a server team object; if the "user" object is absent, the captain fields
     * keep their defaults.
     */
    public Club(JSONObject json) {
        JSONObject userObj = JsonValueUtils.getObjectValue("user", json);
        if (userObj != null) {
            ServerUser serverUser = new ServerUser(userObj);
            this.setCaptainId(serverUser.getUserId());
            this.setCaptainName(serverUser.getName());
            this.setCaptainAvatar(serverUser.getPhotoUrl());
        }

        // Goes through setClubId so the record id matches the team id.
        this.setClubId(JsonValueUtils.getLongValue("teamId", json));
        this.setTitle(JsonValueUtils.getStringValue("teamTitle", json));

        this.setDescription(JsonValueUtils.getStringValue("teamDesc", json));
        this.setMemberCount(JsonValueUtils.getIntegerValue("teamUserCounts", json));

        this.setAvatar(JsonValueUtils.getStringValue("teamAvatar", json));
        this.setNotice(JsonValueUtils.getStringValue("teamNotice", json));

        this.setCityId(JsonValueUtils.getIntegerValue("teamCityId", json));
        this.setCity(JsonValueUtils.getStringValue("teamCityName", json));

        this.setTotalDistance(JsonValueUtils.getDoubleValue("teamTotalMiles", json));
        this.setMouthDistance(JsonValueUtils.getDoubleValue("teamMonthMiles", json));

        this.setCreateTime(JsonValueUtils.getStringValue("teamCreateTime", json));
        this.setTeamStatus(JsonValueUtils.getIntegerValue("teamStatus", json));
        this.setTeamApplyCounts(JsonValueUtils.getIntegerValue("teamApplyCounts", json));
        // userId comes from the current session, not the JSON, so the row is filed under whoever
        // is logged in.
        this.setUserId(App.getContext().getUserId_2());
        this.setTag(JsonValueUtils.getStringValue("tag", json));

        this.setMonthHots(JsonValueUtils.getIntegerValue("month_hots", json));
        this.setYearHots(JsonValueUtils.getIntegerValue("year_hots", json));
        this.setIsPartner(JsonValueUtils.getIntegerValue("is_partner", json));

        this.setPeopleAverageHotValue(JsonValueUtils.getIntegerValue("avg_month_hots", json));
        this.setCityRank(JsonValueUtils.getLongValue("city_rank", json));
        this.setCupCount(JsonValueUtils.getIntegerValue("all_cups", json));
        this.setPlanEventCount(JsonValueUtils.getIntegerValue("activity_num", json));

        JSONArray medalArray = JsonValueUtils.getArrayValue("medal_small", json);
        // medalSmalls is always a list here, empty when "medal_small" is missing.
        List<ClubMedalSmall> medalSmalls = new ArrayList<>();
        // The null check sits in the loop condition, so a missing array simply skips the loop.
        for (int i = 0; medalArray != null && i < medalArray.length(); i++) {
            // An entry that is not a JSON object throws JSONException and is silently skipped, so
            // the list can be shorter than the array.
            try {
                JSONObject medalObj = medalArray.getJSONObject(i);
                ClubMedalSmall medalSmall = new ClubMedalSmall(medalObj);
                medalSmalls.add(medalSmall);
            } catch (JSONException e) {

            }
        }
        this.medalSmalls = medalSmalls;
    }
}
