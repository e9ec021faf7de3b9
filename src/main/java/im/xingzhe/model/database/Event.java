/*
 * Holds a cycling event in the event table through Sugar ORM, built from server JSON by
 * createByJson and read back through static queries. Most queries keep only rows of the signed-in
 * user, taken from App.getContext().getUserId_2(), and rows whose temp flag is off; rows with temp
 * on are reached through getLastUncommit. The level constants select the color in getLevelColor
 * and index the event_level string array in getLevelName. Cover images are kept as one
 * semicolon-joined string in photoUrl.
 */
package im.xingzhe.model.database;

import android.content.Context;

import com.orm.SugarRecord;
import com.orm.dsl.Table;
import com.orm.query.Select;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.util.JsonValueUtils;

import java.io.Serializable;
import java.util.List;

import org.json.JSONObject;

@Table(name = "event")
public class Event extends SugarRecord implements Serializable {

	/**
	 * Difficulty codes stored in level; they act as cases in getLevelColor and as indexes into the
	 * event_level string array.
	 */
	public static final int LEVEL_SIMPLE = 0;
	public static final int LEVEL_RELAX = 1;
	public static final int LEVEL_HARD = 2;
	public static final int LEVEL_CRAZY = 3;
	public static final int LEVEL_HELL = 4;

	/**
	 * Separator between image URLs inside photoUrl; getCoverUrl splits on it.
	 */
	public static final String IMAGE_SEPARETOR = ";";

	/**
	 * 活动编号
	 */
	private long eventId;
	/**
	 * The user this local row belongs to; createByJson fills it from the current session, and most
	 * static queries filter on it.
	 */
	private long userId;
	/**
	 * 创建用户Id
	 */
	private long createUserId;
	private String photoUrl;
	private String title;
	/**
	 * 参加人数
	 */
	private int memberCount;
	/**
	 * 人数限制
	 */
	private int memberLimit;
	/**
	 * 城市id
	 */
	private int cityId;
	/**
	 * 出发城市
	 */
	private String startCity;
	/**
	 * 出发地点
	 */
	private String startAddr;
	/**
	 * 联系电话
	 */
	private String phoneNumber;
	/**
	 * 费用，-1没有设置
	 */
	private int cost = -1; 
	/**
	 * 类型，0简单，1轻松，2艰难，3极限，4地狱
	 */
	private int level;
	/**
	 * 活动筛选条件
	 */
	private int filter;
	/**
	 * 活动里程，千米
	 */
	private double distance;
	/**
	 * getMyJoinedValidEvent compares end_time with System.currentTimeMillis, so these are treated
	 * as epoch milliseconds.
	 */
	private long startTime;
	private long endTime;
	
	private String description;
	
	/**
	 * 当时关联的路书
	 */
	private long dorrorixId;
	/**
	 * 当时关联的路书Uuid
	 */
	private String dorrorixUuid;
	private String dorrorixTitle;
	private long groupId;
	private double startLat;
	private double startLng;
	private long createTime;
	
	/**
	 * Stays 0 unless the JSON carries activityScore.
	 */
	private int score = 0;
	
	/**
	 * Stored as the columns is_joined, is_mine and is_scored; the queries test is_mine = 1.
	 */
	private boolean isJoined;
	private boolean isMine;
	private boolean isScored;
	/**
	 * getByActivityId ignores this flag, getLastUncommit needs it on (temp > 0), and the four list
	 * queries need it off (temp = 0).
	 */
	private boolean temp = false;
	
	public static Event createByJson(JSONObject object) {
		long activityId = JsonValueUtils.getLongValue("activityId", object);
		Event event = new Event();
		// Both the Sugar id and eventId take activityId, so saving the result rewrites the local
		// row for the same activity instead of adding another.
		event.setId(activityId);
		event.setEventId(activityId);
		// userId comes from the current session, not from the JSON.
		event.setUserId(App.getContext().getUserId_2());
		event.setCreateUserId(JsonValueUtils.getLongValue("activityUserId", object));
		event.setPhotoUrl(JsonValueUtils.getStringValue("activityCoverPic", object));
		event.setTitle(JsonValueUtils.getStringValue("activityTitle", object));
		event.setMemberCount(JsonValueUtils.getIntegerValue("activityUsersCount", object));
		event.setMemberLimit(JsonValueUtils.getIntegerValue("activityUserMaxCount", object));
		event.setCityId(JsonValueUtils.getIntegerValue("activityCity", object));
		event.setStartCity(JsonValueUtils.getStringValue("activityCityName", object));
		event.setStartAddr(JsonValueUtils.getStringValue("activityAddress", object));
		event.setPhoneNumber(JsonValueUtils.getStringValue("activityContactMobile", object));
		// activityMiles is divided by 1000 to give kilometres, e.g. 42500 becomes 42.5.
		event.setDistance(JsonValueUtils.getDoubleValue("activityMiles", object) / 1000);
		event.setCost(JsonValueUtils.getIntegerValue("activityCost", object));
		event.setLevel(JsonValueUtils.getIntegerValue("activityType", object));
		event.setFilter(JsonValueUtils.getIntegerValue("activityFilterType", object));
		event.setStartTime(JsonValueUtils.getLongValue("activityStartTime", object));
		event.setEndTime(JsonValueUtils.getLongValue("activityEndTime", object));
		// Each flag is true only when the integer is exactly 1; 0 or any other value gives false.
		event.setIsScored(JsonValueUtils.getIntegerValue("activityIsScored", object) == 1);
		event.setIsJoined(JsonValueUtils.getIntegerValue("activityIsJoin", object) == 1);
		event.setIsMine(JsonValueUtils.getIntegerValue("activityIsMyself", object) == 1);
		
		//规避服务端此数据会不存在的问题
		if (object.has("activityContent")) {
			// When a checked key is missing its field keeps its initial value, e.g. score stays 0
			// and description stays null.
			event.setDescription(JsonValueUtils.getStringValue("activityContent", object));
		}
		if (object.has("activityDorrorixId")) {
			event.setDorrorixId(JsonValueUtils.getLongValue("activityDorrorixId", object));
		}
		if (object.has("activityDorrorixUuid")) {
			event.setDorrorixUuid(JsonValueUtils.getStringValue("activityDorrorixUuid", object));
		}
		if (object.has("activityDorrorixTitle")) {
			event.setDorrorixTitle(JsonValueUtils.getStringValue("activityDorrorixTitle", object));
		}
		if (object.has("activityGroupId")) {
			event.setGroupId(JsonValueUtils.getLongValue("activityGroupId", object));
		}
		if (object.has("activityLat")) {
			event.setStartLat(JsonValueUtils.getDoubleValue("activityLat", object));
		}
		if (object.has("activityLon")) {
			event.setStartLng(JsonValueUtils.getDoubleValue("activityLon", object));
		}
		if (object.has("activityScore")) {
			event.setScore(JsonValueUtils.getIntegerValue("activityScore", object));
		}
		if (object.has("activityCreateTime")) {
			event.setCreateTime(JsonValueUtils.getLongValue("activityCreateTime", object));
		}
		return event;
	}

	/**
	 * Matches on event_id across all users and ignores the temp flag, returning the first matching
	 * row.
	 */
	public static Event getByActivityId(long activityId){
		return  Select.from(Event.class)
				.where("event_id = ?", new String[]{String.valueOf(activityId)})
				.first();
	}

	/**
	 * temp is stored as an integer, so temp > 0 selects flagged rows; ordering by id descending
	 * picks the flagged row with the highest id for the signed-in user.
	 */
	public static Event getLastUncommit() {

		return Select.from(Event.class)
				.where("user_id = ? and temp > 0", new String[]{String.valueOf(App.getContext().getUserId_2())})
				.orderBy("id DESC")
				.first();
	}

	/**
	 * Returns fixed ARGB colors; any level outside 1 to 4 falls through to the same default as
	 * LEVEL_SIMPLE.
	 */
	public static int getLevelColor(int level) {
		switch (level) {
		case LEVEL_RELAX:
			return 0xFF189ADB;
		case LEVEL_HARD:
			return 0xFFFF9F00;
		case LEVEL_CRAZY:
			return 0xFFFF0000;
		case LEVEL_HELL:
			return 0xFF000000;
		case LEVEL_SIMPLE:
		default:
			return 0xFF4A90E2;
		}
	}

	/**
	 * Indexes the event_level array with level directly, so a level below 0 or past the end of the
	 * array throws ArrayIndexOutOfBoundsException.
	 */
	public static String getLevelName(Context context, int level) {
		return context.getResources().getStringArray(R.array.event_level)[level];
	}


	/**
	 * The limit string is SQL offset then count, so the first limit rows in table order are
	 * returned; no ordering is applied.
	 */
	public static List<Event> getMyEvent(int limit){

		return  Select.from(Event.class)
				.where("user_id = ? and is_mine = 1 and temp = 0", new String[]{String.valueOf(App.getContext().getUserId_2())})
				.limit("0 , " + limit)
				.list();

	}

	/**
	 * 查询myevent已经参加的活动
	 */
	public static List<Event> getMyJoinedValidEvent(){
		// Keeps events whose end_time is later than now in milliseconds; unlike getMyEvent it has
		// no row limit.
		return Select.from(Event.class)
				.where("user_id = ? and is_mine = 1 and temp = 0 and end_time > ?", new String[]{String.valueOf(App.getContext().getUserId_2()),String.valueOf(System.currentTimeMillis())})
				.list();

	}

	public static List<Event> getNearbyEvent(int limit){
		// Takes the last limit rows: with 50 rows and limit 20, from is 30 and the clause becomes
		// 30 , 20; with 5 rows, max clamps from to 0. The offset counts every row in the table,
		// temp rows and other users' rows included, while the where clause keeps only temp = 0
		// rows and applies no user filter.
		int from = (int)Math.max(0, count(Event.class) - limit);
		return Select.from(Event.class)
				.where("temp = 0")
				.limit(from + " , " + limit)
				.list();
	}

	/**
	 * Sorted by event_id descending, so the highest ids come first, then cut to limit rows.
	 */
	public static List<Event> getRecentlyEvent(int limit){
		return Select.from(Event.class)
				.where("user_id = ? and temp = 0", new String[]{String.valueOf(App.getContext().getUserId_2())})
				.limit("0 , " + limit)
				.orderBy("event_id DESC")
				.list();
	}

	public int getCityId() {
		return cityId;
	}

	public int getCost() {
		return cost;
	}

	/**
	 * Returns the first URL of the semicolon-joined list with the !eventSmall suffix, e.g.
	 * a.jpg;b.jpg gives a.jpg!eventSmall; returns null when photoUrl is null.
	 */
	public String getCoverUrl() {
		if (photoUrl != null) {
			String[] urlArray = photoUrl.split(IMAGE_SEPARETOR);
			if (urlArray != null && urlArray.length > 0) {
				return urlArray[0] + "!eventSmall";
			}
		}
		return null;
	}

	public long getCreateTime() {
		return createTime;
	}

	public long getCreateUserId() {
		return createUserId;
	}

	public String getDescription() {
		return description;
	}

	public double getDistance() {
		return distance;
	}

	public long getEndTime() {
		return endTime;
	}

	public long getEventId() {
		return eventId;
	}

	public int getFilter() {
		return filter;
	}

	public long getGroupId() {
		return groupId;
	}

	public int getLevel() {
		return level;
	}

	public long getDorrorixId() {
		return dorrorixId;
	}

	public String getDorrorixTitle() {
		return dorrorixTitle;
	}

	public String getDorrorixUuid() {
		return dorrorixUuid;
	}

	public int getMemberCount() {
		return memberCount;
	}

	public int getMemberLimit() {
		return memberLimit;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public String getPhotoUrl() {
		return photoUrl;
	}

	public int getScore() {
		return score;
	}

	public String getStartAddr() {
		return startAddr;
	}

	public String getStartCity() {
		return startCity;
	}

	public double getStartLat() {
		return startLat;
	}

	public double getStartLng() {
		return startLng;
	}

	public long getStartTime() {
		return startTime;
	}

	public String getTitle() {
		return title;
	}

	public long getUserId() {
		return userId;
	}

	public boolean isJoined() {
		return isJoined;
	}

	public boolean isMine() {
		return isMine;
	}

	public boolean isScored() {
		return isScored;
	}

	public boolean isTemp() {
		return temp;
	}

	public void setCityId(int cityId) {
		this.cityId = cityId;
	}

	public void setCost(int cost) {
		this.cost = cost;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public void setCreateUserId(long createUserId) {
		this.createUserId = createUserId;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setDistance(double distance) {
		this.distance = distance;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public void setEventId(long eventId) {
		this.eventId = eventId;
	}

	public void setFilter(int filter) {
		this.filter = filter;
	}

	public void setGroupId(long groupId) {
		this.groupId = groupId;
	}

	public void setIsJoined(boolean isJoined) {
		this.isJoined = isJoined;
	}

	public void setIsMine(boolean isMine) {
		this.isMine = isMine;
	}

	public void setIsScored(boolean isScored) {
		this.isScored = isScored;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public void setDorrorixId(long dorrorixId) {
		this.dorrorixId = dorrorixId;
	}

	public void setDorrorixTitle(String dorrorixTitle) {
		this.dorrorixTitle = dorrorixTitle;
	}

	public void setDorrorixUuid(String dorrorixUuid) {
		this.dorrorixUuid = dorrorixUuid;
	}

	public void setMemberCount(int memberCount) {
		this.memberCount = memberCount;
	}

	public void setMemberLimit(int memberLimit) {
		this.memberLimit = memberLimit;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public void setPhotoUrl(String photoUrl) {
		this.photoUrl = photoUrl;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public void setStartAddr(String startAddr) {
		this.startAddr = startAddr;
	}

	public void setStartCity(String startCity) {
		this.startCity = startCity;
	}

	public void setStartLat(double startLat) {
		this.startLat = startLat;
	}

	public void setStartLng(double startLng) {
		this.startLng = startLng;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public void setTemp(boolean temp) {
		this.temp = temp;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}
	
}
