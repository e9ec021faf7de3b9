/*
 * Maps a user profile between JSON, a local Sugar ORM table named "server_user", and Android
 * parcels. JSON is read either by the constructor, which fills a new object with no database
 * access, or by createByJson, which reuses the stored row for the same user id and overwrites it,
 * keeping stored values for some keys that are absent. Static helpers query and delete rows by
 * club, event or user id. The medal list and its ";"-joined URL string are set together.
 * writeToParcel and the Parcel constructor must handle the fields in exactly the same order.
 */
package im.xingzhe.model.json;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;
import com.orm.SugarRecord;
import com.orm.dsl.Column;
import com.orm.dsl.Ignore;
import com.orm.dsl.Table;
import com.orm.query.Select;

import im.xingzhe.common.config.Constants;
import im.xingzhe.util.AvatarMedals;
import im.xingzhe.util.JsonValueUtils;

import java.io.Serializable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@Table(name = "server_user")
public class ServerUser extends SugarRecord implements Serializable, Parcelable {

	public static final int STATE_NONE = -1;
	public static final int STATE_NONE_FOLLOW = 0;
	public static final int STATE_FOLLOW = 1;
	public static final int STATE_FOLLOW_BOTH = 2;

	public static final int GENDER_MALE = 1;
	public static final int GENDER_FAMALE = 0;

	/**
	 * A fixed value lets Java serialization read instances back even after fields are added or
	 * removed.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * The JSON paths also copy this value into the SugarRecord id, so a record's row id equals its
	 * user id.
	 */
	@JSONField(name ="userid")
	@Column(name = "userid")
	private long userId;

	@JSONField(name = "username")
	@Column(name = "username")
	private String name;

	@JSONField(name = "ulevel")
	private int level;

	/**
	 * Neither the medal list nor its joined URL string below is stored in the table, because both
	 * are ignored by the ORM. They live only in memory and in parcels.
	 */
	@JSONField(name = "medal_small")
	@Ignore
	private List<UserAvatarMedal> userAvatarMedals; //头像徽章
	/**
	 * Holds the URLs of userAvatarMedals joined by ";" with no trailing separator, for example
	 * "u1;u2;u3". It is null when the list is null.
	 */
	@Ignore
	private String medalSmall;

	/** 个人签名 */
	private String signature;

	/** 上月有效里程 */
	@JSONField(name = "month_valid_distance")
	private double monthValidDistance;

	/** 当年累计里程 */
	@JSONField(name = "year_valid_distance")
	private double yearValidDistance;

	@JSONField(name = "avatar")
	@Column(name = "avatar")
	private String photoUrl;

	@JSONField(name = "sex")
	private int gender;

	/** 累计行驶里程 */
	@JSONField(name = "total_distance")
	private double totalDistance;

	/** 累计有效里程 */
	@JSONField(name = "valid_distance")
	private double validDistance;

	/** 上月有效公里次数 */
	@JSONField(name = "month_valid_count")
	private int monthValidCount;

	/** 上月有效里程耗时 */
	@JSONField(name = "month_valid_time")
	private int monthValidTime;

	@JSONField(name = "credits")
	private int score;

	private String city;

	private String province;

	private int age;

	@JSONField(name = "valid_count")
	private int validCount;

	/**
	 * Neither clubId nor eventId is read from JSON, so callers set them before saving. The static
	 * finders match them through the columns "club_id" and "event_id".
	 */
	private long clubId;
	
	private long eventId;
	
	private String phone;
	
	private int relation;
	
	@JSONField(name = "main_team")
	private String mainTeam;
	
	private int fans;
	
	private int follows;

	private int rank;

	@JSONField(name = "rank_cycle")
	private int rankCycle;

	@JSONField(name = "rank_run")
	private int rankRun;

	@JSONField(name = "rank_walk")
	private int rankWalk;

	@JSONField(name = "sina_name")
	@Ignore
	private String sinaName;

	@JSONField(name = "mobile")
	@Ignore
	private String mobile;

	/**
	 * The ORM ignores this field and no JSON key fills it; it only travels through the parcel.
	 */
	@Ignore
	private String ulevel;

	@JSONField(name = "license_number")
	private String plateNum;

	@JSONField(name = "pro_name")
	private String proName;

	@JSONField(name = "license_number_color")
	private String licenseNumberColor;

	@JSONField(name = "license_number_skin")
	private String licenseNumberSkin;

	/**
	 * Fills every field from the given object without touching the database. Unlike createByJson,
	 * distances and phone are set whether or not their keys are present, and phone comes from
	 * "phone" rather than "userContactPhone".
	 */
	public ServerUser(JSONObject jsonObject) {


		// The user id is read from "id", and "userid" is read only when that yields 0. So {"id":
		// 7, "userid": 9} gives 7.
		long id = JsonValueUtils.getIntegerValue("id" , jsonObject);
		if (id == 0) {
			id = JsonValueUtils.getIntegerValue("userid" , jsonObject);
		}
		
		setUserId(id);
		// Sets the ORM id to the user id, so a later save targets the row keyed by this user.
		setId(id);
		setName(JsonValueUtils.getStringValue("username" , jsonObject));
		setSignature(JsonValueUtils.getStringValue("signature" , jsonObject));
		setPhotoUrl(JsonValueUtils.getStringValue("avatar" , jsonObject));
		setGender(JsonValueUtils.getIntegerValue("sex" , jsonObject));
		setTotalDistance(JsonValueUtils.getDoubleValue("total_distance" , jsonObject));
		setValidDistance(JsonValueUtils.getDoubleValue("valid_distance" , jsonObject));
		setMonthValidDistance(JsonValueUtils.getDoubleValue("month_valid_distance" , jsonObject));
		setMonthValidCount(JsonValueUtils.getIntegerValue("month_valid_count" , jsonObject));
		setMonthValidTime(JsonValueUtils.getIntegerValue("month_valid_time" , jsonObject));
		setScore(JsonValueUtils.getIntegerValue("credits" , jsonObject));
		setCity(JsonValueUtils.getStringValue("city" , jsonObject));
		setProvince(JsonValueUtils.getStringValue("province" , jsonObject));
		setAge(JsonValueUtils.getIntegerValue("age" , jsonObject));
		setValidCount(JsonValueUtils.getIntegerValue("valid_count" , jsonObject));
		setYearValidDistance(JsonValueUtils.getDoubleValue("year_valid_distance" , jsonObject));
		setPhone(JsonValueUtils.getStringValue("phone" , jsonObject));
		setLevel(JsonValueUtils.getIntegerValue("ulevel", jsonObject));
		setRelation(JsonValueUtils.getIntegerValue("relation", jsonObject));
		setMainTeam(JsonValueUtils.getStringValue("main_team", jsonObject));
		setFans(JsonValueUtils.getIntegerValue("fans", jsonObject));
		setFollows(JsonValueUtils.getIntegerValue("follows", jsonObject));
		setMobile(JsonValueUtils.getStringValue("mobile", jsonObject));
		setLevel(JsonValueUtils.getIntegerValue("ulevel", jsonObject));
		setPlateNum(JsonValueUtils.getStringValue("license_number", jsonObject));
		setProName(JsonValueUtils.getStringValue("pro_name", jsonObject));

		// The licence plate skin and colour are set only when their keys exist, so otherwise they
		// stay null.
		if (jsonObject.has("license_number_skin")) {
			setLicenseNumberSkin(JsonValueUtils.getStringValue("license_number_skin", jsonObject));
		}

		if (jsonObject.has("license_number_color")) {
			setLicenseNumberColor(JsonValueUtils.getStringValue("license_number_color", jsonObject));
		}

		// Medals are handled only when the key is present and its array is non-null. Otherwise
		// both medal fields stay as they were, which is null for a new object.
		if (jsonObject.has("medal_small")) {

			JSONArray arr = JsonValueUtils.getArrayValue("medal_small", jsonObject);

			if (arr != null) {

				List<UserAvatarMedal> userAvatarMedals = AvatarMedals.getUserAvatorMedalInfo(arr);

				if (userAvatarMedals != null) {
					String url = "";
					// Adds ";" after every URL except the last: two medals with URLs "a" and "b"
					// give "a;b", and an empty list gives "".
					for (int i = 0 ; i < userAvatarMedals.size() ; i++) {
						if (i == userAvatarMedals.size() - 1) {
							url += userAvatarMedals.get(i).getUrl();
						} else {
							url += userAvatarMedals.get(i).getUrl() + ";";
						}
					}
					setMedalSmall(url);
				} else {
					setMedalSmall(null);
				}
				// setUserAvatarMedals rebuilds medalSmall from the same list, so the string it
				// produces is the one that remains.
				setUserAvatarMedals(userAvatarMedals);

			}

		}

	}

	/**
	 * Used by createByJson when no stored row exists, and gives the ORM a way to build instances
	 * when reading rows.
	 */
	public ServerUser() {
		super();
	}

	/**
	 * Builds a user from JSON, starting from the stored row with the same user id when one exists.
	 * The result is not saved, so callers must save it to persist changes. For the keys checked
	 * with has(), and for clubId and eventId, a stored row keeps its old values when the JSON
	 * lacks them.
	 */
	public static ServerUser createByJson(JSONObject jsonObject) {

		long id = JsonValueUtils.getIntegerValue("id" , jsonObject);
		if (id == 0) {
			id = JsonValueUtils.getIntegerValue("userid" , jsonObject);
		}

		// Queries the table by the "userid" column and returns null when no row matches. In that
		// case a fresh object is used.
		ServerUser serverUser = getByUserId(id);
		if (serverUser == null) {
			serverUser = new ServerUser();
		}

		serverUser.setUserId(id);
		serverUser.setId(id);
		serverUser.setName(JsonValueUtils.getStringValue("username" , jsonObject));
		serverUser.setSignature(JsonValueUtils.getStringValue("signature" , jsonObject));
		serverUser.setPhotoUrl(JsonValueUtils.getStringValue("avatar" , jsonObject));
		serverUser.setGender(JsonValueUtils.getIntegerValue("sex" , jsonObject));
		serverUser.setMonthValidCount(JsonValueUtils.getIntegerValue("month_valid_count" , jsonObject));
		serverUser.setMonthValidTime(JsonValueUtils.getIntegerValue("month_valid_time" , jsonObject));
		serverUser.setScore(JsonValueUtils.getIntegerValue("credits" , jsonObject));
		serverUser.setCity(JsonValueUtils.getStringValue("city" , jsonObject));
		serverUser.setProvince(JsonValueUtils.getStringValue("province" , jsonObject));
		serverUser.setAge(JsonValueUtils.getIntegerValue("age" , jsonObject));
		serverUser.setValidCount(JsonValueUtils.getIntegerValue("valid_count" , jsonObject));
		serverUser.setLevel(JsonValueUtils.getIntegerValue("ulevel", jsonObject));
		serverUser.setRelation(JsonValueUtils.getIntegerValue("relation", jsonObject));
		serverUser.setMainTeam(JsonValueUtils.getStringValue("main_team", jsonObject));
		serverUser.setFans(JsonValueUtils.getIntegerValue("fans", jsonObject));
		serverUser.setFollows(JsonValueUtils.getIntegerValue("follows", jsonObject));
		serverUser.setMobile(JsonValueUtils.getStringValue("mobile", jsonObject));
		serverUser.setLevel(JsonValueUtils.getIntegerValue("ulevel", jsonObject));
		serverUser.setPlateNum(JsonValueUtils.getStringValue("license_number", jsonObject));
		serverUser.setProName(JsonValueUtils.getStringValue("pro_name", jsonObject));

		// The skin and colour are overwritten only when their keys exist. Otherwise the reused row
		// keeps its stored values.
		if (jsonObject.has("license_number_skin")) {
			serverUser.setLicenseNumberSkin(JsonValueUtils.getStringValue("license_number_skin", jsonObject));
		}

		if (jsonObject.has("license_number_color")) {
			serverUser.setLicenseNumberColor(JsonValueUtils.getStringValue("license_number_color", jsonObject));
		}

		if (jsonObject.has("medal_small")) {

			JSONArray arr = JsonValueUtils.getArrayValue("medal_small", jsonObject);

			if (arr != null) {

				List<UserAvatarMedal> userAvatarMedals = AvatarMedals.getUserAvatorMedalInfo(arr);

				if (userAvatarMedals != null) {
					String url = "";
					for (int i = 0 ; i < userAvatarMedals.size() ; i++) {
						if (i == userAvatarMedals.size() - 1) {
							url += userAvatarMedals.get(i).getUrl();
						} else {
							url += userAvatarMedals.get(i).getUrl() + ";";
						}
					}
					serverUser.setMedalSmall(url);
				} else {
					serverUser.setMedalSmall(null);
				}
				serverUser.setUserAvatarMedals(userAvatarMedals);

			}

		}

		// Each distance is replaced only when its key exists, so a partial payload does not reset
		// stored totals.
		if (jsonObject.has("year_valid_distance")) {
			serverUser.setYearValidDistance(JsonValueUtils.getDoubleValue("year_valid_distance" , jsonObject));
		}

		if (jsonObject.has("month_valid_distance")) {
			serverUser.setMonthValidDistance(JsonValueUtils.getDoubleValue("month_valid_distance" , jsonObject));
		}

		if (jsonObject.has("valid_distance")) {
			serverUser.setValidDistance(JsonValueUtils.getDoubleValue("valid_distance" , jsonObject));
		}

		if (jsonObject.has("total_distance")) {
			serverUser.setTotalDistance(JsonValueUtils.getDoubleValue("total_distance" , jsonObject));
		}

		// The phone is taken from "userContactPhone" here, unlike the constructor. It keeps its
		// stored value when that key is absent.
		if (jsonObject.has("userContactPhone")) {
			serverUser.setPhone(JsonValueUtils.getStringValue("userContactPhone" , jsonObject));
		}

		return serverUser;
	}
	
	/**
	 * Returns up to number members of a club, highest month_valid_distance first. The limit string
	 * "0 , " + number means offset 0 with that count, so number 10 gives "0 , 10".
	 */
	public static List<ServerUser> getByClubId (long id, int number) {
		
		return Select.from(ServerUser.class)
				.where("club_id = ?", new String[] {String.valueOf(id)})
				.limit("0 , " + number)
				.orderBy("month_valid_distance DESC")
				.list();
		
	}

	/**
	 * Returns every stored member of the club, in no stated order.
	 */
	public static List<ServerUser> getByClubId (long id) {

		return Select.from(ServerUser.class)
				.where("club_id = ?", new String[] {String.valueOf(id)})
				.list();

	}

	
	/**
	 * Returns up to number rows for the event. With no orderBy, SQLite decides which rows come
	 * back.
	 */
	public static List<ServerUser> getByEventId (long id, int number) {
		
		return Select.from(ServerUser.class)
				.where("event_id = ?", new String[] {String.valueOf(id)})
				.limit("0 , " + number)
				.list();
		
	}	
	
	/**
	 * Returns every stored row for the event, in no stated order.
	 */
	public static List<ServerUser> getByEventId (long id) {
		
		return Select.from(ServerUser.class)
				.where("event_id = ?", new String[] {String.valueOf(id)})
				.list();
		
	}
	
	/**
	 * Deletes only rows that match both the club and the user, so other clubs' rows stay in place.
	 */
	public static void deleteUser (long clubId, long userId) {
		String [] args = new String [] {String.valueOf(clubId), String.valueOf(userId)};
		SugarRecord.deleteAll(ServerUser.class, "club_id = ? and userid = ?", args);
	}
	
	/**
	 * Removes every stored row for the club, whichever users they belong to.
	 */
	public static void deleteAllByClubId (long clubId) {
		String [] args = new String [] {String.valueOf(clubId)};
		SugarRecord.deleteAll(ServerUser.class, "club_id = ?", args);
	}
	
	/**
	 * Returns the first row whose "userid" column matches, or null when none does.
	 */
	public static ServerUser getByUserId (long userId) {
		
		return Select.from(ServerUser.class)
				.where("userid = ?", new String[] {String.valueOf(userId)})
				.first();
		
	}

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	/**
	 * Adds the "!avatar" suffix only to non-empty URLs that start with Constants.UPYUN_HOST and do
	 * not already end with it. Other URLs, null and "" come back unchanged. For example, host +
	 * "/a.jpg" becomes host + "/a.jpg!avatar".
	 */
	public String getPhotoUrl() {

		if (!TextUtils.isEmpty(photoUrl)
				&& photoUrl.startsWith(Constants.UPYUN_HOST)
				&& !photoUrl.endsWith("!avatar")) {
			return photoUrl + "!avatar";
		}

		return photoUrl;
	}

	/**
	 * Follows the same rule as getPhotoUrl but adds "!photo": host + "/a.jpg" becomes host +
	 * "/a.jpg!photo".
	 */
	public String getBigPhoto () {

		if (!TextUtils.isEmpty(photoUrl)
				&& photoUrl.startsWith(Constants.UPYUN_HOST)
				&& !photoUrl.endsWith("!photo")) {
			return photoUrl + "!photo";
		}

		return photoUrl;
	}
	
	public void setPhotoUrl(String photoUrl) {
		this.photoUrl = photoUrl;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public double getTotalDistance() {
		return totalDistance;
	}

	public void setTotalDistance(double totalDistance) {
		this.totalDistance = totalDistance;
	}

	public double getYearValidDistance() {
		return yearValidDistance;
	}

	public void setYearValidDistance(double yearValidDistance) {
		this.yearValidDistance = yearValidDistance;
	}

	public double getValidDistance() {
		return validDistance;
	}

	public void setValidDistance(double validDistance) {
		this.validDistance = validDistance;
	}

	public double getMonthValidDistance() {
		return monthValidDistance;
	}

	public void setMonthValidDistance(double monthValidDistance) {
		this.monthValidDistance = monthValidDistance;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public int getAge() {
		return age;
	}

	public void setAge(int age) {
		this.age = age;
	}

	public int getGender() {
		return gender;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public int getValidCount() {
		return validCount;
	}

	public void setValidCount(int validCount) {
		this.validCount = validCount;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public long getClubId() {
		return clubId;
	}

	public void setClubId(long clubId) {
		this.clubId = clubId;
	}

	public long getEventId() {
		return eventId;
	}

	public void setEventId(long eventId) {
		this.eventId = eventId;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public int getRelation() {
		return relation;
	}

	public void setRelation(int relation) {
		this.relation = relation;
	}

	public String getMainTeam() {
		return mainTeam;
	}
	
	/**
	 * Drops the part from the last ":" onward, so "Riders:12" gives "Riders" and "a:b:3" gives
	 * "a:b". Because the check is index > 0, a value starting with ":" or without one is returned
	 * whole. Null and "" are returned unchanged.
	 */
	public String getMainTeamName () {
		if (!TextUtils.isEmpty(mainTeam)) {
			int index = mainTeam.lastIndexOf(":");
			if (index > 0) {
				return mainTeam.substring(0, index);
			} else {
				return mainTeam;
			}
		} else {
			return mainTeam;
		}
	}

	public void setMainTeam(String mainTeam) {
		this.mainTeam = mainTeam;
	}

	public int getFans() {
		return fans;
	}

	public void setFans(int fans) {
		this.fans = fans;
	}

	public int getFollows() {
		return follows;
	}

	public void setFollows(int follows) {
		this.follows = follows;
	}

	public int getRank() {
		return rank;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}


	public String getSinaName() {
		return sinaName;
	}

	public void setSinaName(String sinaName) {
		this.sinaName = sinaName;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getPlateNum() {
		return plateNum;
	}

	public void setPlateNum(String plateNum) {
		this.plateNum = plateNum;
	}

	public String getProName() {
		return proName;
	}

	public void setProName(String proName) {
		this.proName = proName;
	}

	public String getLicenseNumberColor() {
		return licenseNumberColor;
	}

	public void setLicenseNumberColor(String licenseNumberColor) {
		this.licenseNumberColor = licenseNumberColor;
	}

	public String getLicenseNumberSkin() {
		return licenseNumberSkin;
	}

	public void setLicenseNumberSkin(String licenseNumberSkin) {
		this.licenseNumberSkin = licenseNumberSkin;
	}

	public List<UserAvatarMedal> getUserAvatarMedals() {
		return userAvatarMedals;
	}

	/**
	 * Stores the list and rebuilds medalSmall from it, so the two never disagree after this call.
	 * Null entries add nothing, a null list makes medalSmall null, and an empty list makes it "".
	 */
	public void setUserAvatarMedals(List<UserAvatarMedal> userAvatarMedals) {
		this.userAvatarMedals = userAvatarMedals;

		if (userAvatarMedals != null) {
			String url = "";
			for (int i = 0 ; i < userAvatarMedals.size() ; i++) {
				UserAvatarMedal userAvatarMedal = userAvatarMedals.get(i);
				if (userAvatarMedal != null) {
					if (i == userAvatarMedals.size() - 1) {
						url += userAvatarMedal.getUrl();
					} else {
						url += userAvatarMedal.getUrl() + ";";
					}
				}

			}
			setMedalSmall(url);
		} else {
			setMedalSmall(null);
		}

	}

	public String getMedalSmall() {
		return medalSmall;
	}

	public void setMedalSmall(String medalSmall) {
		this.medalSmall = medalSmall;
	}

	public int getMonthValidCount() {
		return monthValidCount;
	}

	public void setMonthValidCount(int monthValidCount) {
		this.monthValidCount = monthValidCount;
	}

	public int getMonthValidTime() {
		return monthValidTime;
	}

	public void setMonthValidTime(int monthValidTime) {
		this.monthValidTime = monthValidTime;
	}

	public int getRankCycle() {
		return rankCycle;
	}

	public void setRankCycle(int rankCycle) {
		this.rankCycle = rankCycle;
	}

	public int getRankRun() {
		return rankRun;
	}

	public void setRankRun(int rankRun) {
		this.rankRun = rankRun;
	}

	public int getRankWalk() {
		return rankWalk;
	}

	public void setRankWalk(int rankWalk) {
		this.rankWalk = rankWalk;
	}

	/**
	 * Returns 0 because the parcel carries no file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The read order in the Parcel constructor must match this write order field for field, so a
	 * new field must be added at the same position in both. The superclass ORM id is not written,
	 * so an unparcelled copy has no id.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(this.userId);
		dest.writeString(this.name);
		dest.writeInt(this.level);
		// writeTypedList also accepts a null list, and createTypedArrayList then reads it back as
		// null.
		dest.writeTypedList(userAvatarMedals);
		dest.writeString(this.medalSmall);
		dest.writeString(this.signature);
		dest.writeDouble(this.monthValidDistance);
		dest.writeDouble(this.yearValidDistance);
		dest.writeString(this.photoUrl);
		dest.writeInt(this.gender);
		dest.writeDouble(this.totalDistance);
		dest.writeDouble(this.validDistance);
		dest.writeInt(this.monthValidCount);
		dest.writeInt(this.monthValidTime);
		dest.writeInt(this.score);
		dest.writeString(this.city);
		dest.writeString(this.province);
		dest.writeInt(this.age);
		dest.writeInt(this.validCount);
		dest.writeLong(this.clubId);
		dest.writeLong(this.eventId);
		dest.writeString(this.phone);
		dest.writeInt(this.relation);
		dest.writeString(this.mainTeam);
		dest.writeInt(this.fans);
		dest.writeInt(this.follows);
		dest.writeInt(this.rank);
		dest.writeInt(this.rankCycle);
		dest.writeInt(this.rankRun);
		dest.writeInt(this.rankWalk);
		dest.writeString(this.sinaName);
		dest.writeString(this.mobile);
		dest.writeString(this.ulevel);
		dest.writeString(this.plateNum);
		dest.writeString(this.proName);
		dest.writeString(this.licenseNumberColor);
		dest.writeString(this.licenseNumberSkin);
	}

	/**
	 * Used only through CREATOR, and reads the values in the order writeToParcel wrote them.
	 */
	protected ServerUser(Parcel in) {
		this.userId = in.readLong();
		this.name = in.readString();
		this.level = in.readInt();
		this.userAvatarMedals = in.createTypedArrayList(UserAvatarMedal.CREATOR);
		this.medalSmall = in.readString();
		this.signature = in.readString();
		this.monthValidDistance = in.readDouble();
		this.yearValidDistance = in.readDouble();
		this.photoUrl = in.readString();
		this.gender = in.readInt();
		this.totalDistance = in.readDouble();
		this.validDistance = in.readDouble();
		this.monthValidCount = in.readInt();
		this.monthValidTime = in.readInt();
		this.score = in.readInt();
		this.city = in.readString();
		this.province = in.readString();
		this.age = in.readInt();
		this.validCount = in.readInt();
		this.clubId = in.readLong();
		this.eventId = in.readLong();
		this.phone = in.readString();
		this.relation = in.readInt();
		this.mainTeam = in.readString();
		this.fans = in.readInt();
		this.follows = in.readInt();
		this.rank = in.readInt();
		this.rankCycle = in.readInt();
		this.rankRun = in.readInt();
		this.rankWalk = in.readInt();
		this.sinaName = in.readString();
		this.mobile = in.readString();
		this.ulevel = in.readString();
		this.plateNum = in.readString();
		this.proName = in.readString();
		this.licenseNumberColor = in.readString();
		this.licenseNumberSkin = in.readString();
	}

	/**
	 * Android looks up this static CREATOR field by name to rebuild instances from a parcel.
	 */
	public static final Creator<ServerUser> CREATOR = new Creator<ServerUser>() {
		@Override
		public ServerUser createFromParcel(Parcel source) {
			return new ServerUser(source);
		}

		@Override
		public ServerUser[] newArray(int size) {
			return new ServerUser[size];
		}
	};
}
