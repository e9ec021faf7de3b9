/*
 * Holds one account's profile, contact data, social links, medals, rankings, heat scores and
 * per-sport distance totals, and stores them as a row of the "user" table through Sugar ORM. The
 * JSONObject constructor turns a server object into an instance by running the setters in turn.
 * Along the way it saves any embedded Medal row straight away and joins the avatar medal URLs into
 * one string. Training thresholds come from three sources that the code keeps in step: the raw
 * user_setting JSON, the UserSettings object parsed and cached from it, and, when this record is
 * the signed-in user, the cached training profile and TrainingProfileValues. The parcel
 * constructor reads fields in exactly the order writeToParcel writes them, so the two must always
 * be changed together. Fields marked @Ignore live only in memory and are not table columns.
 */
package im.xingzhe.model.database;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.orm.SugarRecord;
import com.orm.dsl.Ignore;
import com.orm.dsl.Table;

import im.xingzhe.App;
import im.xingzhe.activity.account.usersetting.UserTrainingProfileRepository;
import im.xingzhe.common.config.Constants;
import im.xingzhe.manager.AppPreferences;
import im.xingzhe.model.json.ADBanner;
import im.xingzhe.model.json.Cycling;
import im.xingzhe.model.json.MineBanner;
import im.xingzhe.model.json.TrainingProfileValues;
import im.xingzhe.model.json.UserAvatarMedal;
import im.xingzhe.model.json.UserInsurance;
import im.xingzhe.model.json.UserSettings;
import im.xingzhe.model.json.club.TeamPartner;
import im.xingzhe.util.AvatarMedals;
import im.xingzhe.util.JsonValueUtils;
import im.xingzhe.util.ValidationUtils;

import java.io.Serializable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The table name is fixed to "user", so raw queries such as the "uid = ?" in getUserByUid address
 * this table. The database row id comes from SugarRecord and is separate from the server-side uid
 * field.
 */
@Table(name = "user")
public class User extends SugarRecord implements Serializable, Parcelable {

    /**
     * Gender codes meant for comparison with the int gender field. The constructor stores the
     * server's "sex" value as it arrives, without checking it against these codes.
     */
    public static final byte GENDER_MALE = 1;
    public static final byte GENDER_FAMALE = 2;
    public static final int TEAM_STATUS_NONE = 0; //没有车队
    public static final int TEAM_STATUS_NO_MAIN_TEAM = 1; //车队没有主力车队
    public static final int TEAM_STATUS_HAS_MAIN_TEAM = 2; //车队有主力车队
    /**
     * Values for sosStatus. setSosStatus also copies whatever value it receives into
     * AppPreferences.
     */
    public static final int CANCEL_SOS = 0;  //取消SOS状态
    public static final int REQUEST_SOS = 1; //发送SOS求救状态
    public static final float DEFAULT_WEIGHT = 65.0f; //默认体重值

    /**
     * 隐私声明
     */
    @Ignore
    private int privacyVersion;
    @Ignore
    private String privacyAddress;

    /**
     * 基本资料
     */
    private int uid;
    private String phone;
    private String email;
    /**
     * The JSON constructor never assigns passwrod or accessToken. They change only through their
     * setters, are kept as table columns, and are carried through the parcel.
     */
    private String passwrod;
    private String accessToken;
    private String signature;//个人签名
    /**
     * Integer flag read from "have_password". The code does not limit it to 0 or 1.
     */
    private int havePassword;

    /**
     * After setName, name is never null, and getName also maps a null column value to "", so
     * readers can skip null checks.
     */
    private String name;//用户名
    private String photoUrl;

    private int gender;
    private int age;
    private int height;
    private double weight;
    private String province; //用户地址
    private String city;//用户地址
    /**
     * Declared long, but the constructor fills it through getIntegerValue, so the JSON value is
     * read as an int and then widened.
     */
    private long coin;
    private int score;
    private int rank;//梯子排行
    private int rankCycle;//梯子排行
    private int rankRun;//梯子排行
    private int rankWalk;//梯子排行
    private String mainTeam;//主力车队队名
    @Ignore
    private int userTeamStatus;//车队状态 0:没有车队, 1:车队没有主力车队, 2:车队有主力车队
    private int segmentCount;//赛段数
    /**
     * userSettingsJson is the persisted source of the user settings. userSettings is a parsed
     * cache of it. getUserSettings rebuilds the cache, and setUserSettingsJson clears it.
     */
    private String userSettingsJson;
    @Ignore
    private UserSettings userSettings;

    private int hots;//热度
    private int hotsYear;
    private int hotsMonth;
    private int hotsYearCycle;
    private int hotsYearRun;
    private int hotsYearWalk;
    private int hotsMonthCycle;
    private int hotsMonthRun;
    private int hotsMonthWalk;

    private int level;  // 用户等级.
    /**
     * The newMedal* fields come from the "medal_online" object. When that object is absent they
     * keep their defaults (0 or null).
     */
    private long newMedalId;
    private int newMedalType;//勋章类型
    private String newMedalUrl;
    private String newMedalTitle;
    @Ignore
    private String newMedalDesc;
    private String medalSmall;
    private long medalId;
    @Ignore
    private Medal medal;
    @Ignore
    private List<UserAvatarMedal> userAvatarMedals;

    private String plateNum;
    private String proName;

    private long redDotCoupon; // 优惠券红点提示
    private long redDotMedal;

    @Ignore
    private boolean isCouponNew;

    private int fans;
    private int follows;
    private double totalDistance;
    private double validDistance;
    private int validTime;
    private int totalCount;
    private int validCount;

    /**
     * Filled from the "dorrorix_number" key.
     */
    private int dorrorixCount;
    private double yearValidDistance;
    private int yearValidTime;
    private int yearValidCount;

    private double monthValidDistance;
    private double monthDistance;
    private int monthValidTime;
    private int monthValidCount;

    private int elevationYear;
    private int elevationMonth;

    private double cycleValidDistance;
    private int cycleValidTime;
    private int cycleValidCount;
    private double cycleYearValidDistance;
    private double cycleMonthValidDistance;
    /**
     * The monthly durations are read with getLongValue from the "..._month_valid_time" keys, while
     * the plain valid times are ints.
     */
    private long cycleMonthValidDuration; // 本月 骑行 时长
    private int cycleMonthCityRank; // city_month_hot_rank_cycle。所属城市内的排行


    private double runValidDistance;
    private int runValidTime;
    private int runValidCount;
    private double runYearValidDistance;
    private double runMonthValidDistance;
    private long runMonthValidDuration; // 本月 跑步 时长
    private int runMonthCityRank; // city_month_hot_rank_run。本月 跑步 排行

    private double walkValidDistance;
    private int walkValidTime;
    private int walkValidCount;
    private double walkYearValidDistance;
    private double walkMonthValidDistance;
    // the recent hot items of the user, as the server sends them (a JSON text)
    private String recentHotList;
    private long walkMonthValidDuration; // 本月 步行 时长
    private int walkMonthCityRank; // city_month_hot_rank_hike。所属城市内的排行

    private String qqAuth;
    private String qq;
    private String wechat;
    private String weibo;

    /**
     * The JSON constructor never sets enuid. It changes only through setEnuid or the parcel.
     */
    private String enuid;

    private String igpsId;

    @Ignore
    private TeamPartner teamPartner;
    @Ignore
    private ADBanner banner;
    @Ignore
    private MineBanner mineBanner;
    /**
     * sos 求救状态, 0：取消SOS状态 1：发送SOS状态
     */
    private int sosStatus;
    /**
     * Boxed Long, so it stays null unless a "status" object was parsed or setSosTime was called.
     * Callers must check for null before unboxing.
     */
    private Long sosTime;

    // 当前功率计信息
    private float powerFTP;
    /**
     * powerFTP and powerHRLT are fallback copies of the FTP and threshold heart rate.
     * setUserSettingsJson and the power getters and setters refresh them from UserSettings or the
     * training profile.
     */
    private float powerHRLT;

    /**
     * Not filled from JSON. It changes only through its setter or the parcel.
     */
    private String shareSegmentName;

    @Ignore
    private String licenseNumberSkin;
    @Ignore
    private String licenseNumberColor;

    /**
     * Read with getLongValue from "birthday" and stored as a raw long.
     */
    private long birthday;

    /**
     * Sugar ORM builds instances with this no-argument constructor when it loads rows. Every field
     * keeps its default until the ORM fills the columns.
     */
    public User() {
    }

    /**
     * Returns the repository's cached Cycling profile, but only when this record is the signed-in
     * user. It returns null for any other user, and the cached value may itself be null, so
     * callers must check the result.
     */
    private Cycling currentTrainingProfile() {
        if (!isCurrentTrainingUser()) {
            return null;
        }

        return UserTrainingProfileRepository.cachedCurrentCycling();
    }

    /**
     * Converts the long uid to text with "" + uid for the query argument. If several rows share
     * the uid, the first one the query returns wins. An empty result gives null, not an exception.
     */
    public static User getUserByUid(long uid){
        List<User> userList = SugarRecord.find(User.class, "uid = ?", "" + uid);
        if (userList.size() > 0) {
            return userList.get(0);
        } else {
            return null;
        }
    }

    /**
     * True only when all four checks pass, in order. Checking App.getContext() first stops the
     * chain before any call on a null context. The uid > 0 check rules out a record whose uid was
     * never set. Example: uid 1024, signed in, and getUserId_2() returning 1024 gives true. The
     * same record while signed out gives false.
     */
    private boolean isCurrentTrainingUser() {
        return App.getContext() != null
                && uid > 0
                && App.getContext().isUserSignin()
                && App.getContext().getUserId_2() == uid;
    }

    /**
     * Returns null for null input. Otherwise it builds a UserSettings from the segments_hr,
     * segments_ca, lthr and ftp keys.
     */
    private UserSettings paseUserSettings(String user_settingsString) {
        if (user_settingsString == null) {
            return null;
        }

        UserSettings userSettings = null;

        try {
            // Malformed text makes the JSONObject constructor throw JSONException. That exception
            // is caught below, so the method then returns null instead of a half-filled object.
            JSONObject settingsJSON = new JSONObject(user_settingsString);

            String segmentsHr = JsonValueUtils.getStringValue("segments_hr", settingsJSON);
            String segmentsCa = JsonValueUtils.getStringValue("segments_ca", settingsJSON);
            // The double values from JSON are narrowed to float to match the UserSettings setters.
            float lthr = (float)JsonValueUtils.getDoubleValue("lthr", settingsJSON);
            float ftp = (float)JsonValueUtils.getDoubleValue("ftp", settingsJSON);
            userSettings = new UserSettings();
            userSettings.setSegmentsHr(segmentsHr);
            userSettings.setSegmentsCa(segmentsCa);
            userSettings.setLthr(lthr);
            userSettings.setFtp(ftp);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return userSettings;
    }

    /**
     * 从Json对象中创建对象
     */
    public User(JSONObject jsonObject) {
        // The constructor reads only the keys named below. Keys it does not look up are ignored,
        // and fields without a matching key keep their defaults.
        setPrivacyVersion(JsonValueUtils.getIntegerValue("privacy_version", jsonObject));
        setPrivacyAddress(JsonValueUtils.getStringValue("privacy_address", jsonObject));

        // uid must be set before setUserSettingsJson runs further down, because that call compares
        // uid with the signed-in user's id to decide where FTP and LTHR come from.
        setUid(JsonValueUtils.getIntegerValue("userid", jsonObject));

        String mobile = JsonValueUtils.getStringValue("mobile", jsonObject);
        // A missing, empty or invalid mobile number becomes "" rather than null. For example "abc"
        // fails isPhoneNumber and is stored as "".
        if (!TextUtils.isEmpty(mobile) && ValidationUtils.isPhoneNumber(mobile)) {
            setPhone(mobile);
        }else {
            setPhone("");
        }
        String email = JsonValueUtils.getStringValue("email", jsonObject);
        // Email gets the same treatment as phone. Text that fails isValidEmail is replaced by "".
        if (!TextUtils.isEmpty(email) && ValidationUtils.isValidEmail(email)) {
            setEmail(email);
        }else {
            setEmail("");
        }
        setSignature(JsonValueUtils.getStringValue("signature", jsonObject));
        setHavePassword(JsonValueUtils.getIntegerValue("have_password", jsonObject));

        setName(JsonValueUtils.getStringValue("username", jsonObject));
        setPhotoUrl(JsonValueUtils.getStringValue("avatar", jsonObject));

        setGender(JsonValueUtils.getIntegerValue("sex", jsonObject));
        setAge(JsonValueUtils.getIntegerValue("age", jsonObject));
        setBirthday(JsonValueUtils.getLongValue("birthday", jsonObject));
        setHeight(JsonValueUtils.getIntegerValue("height", jsonObject));
        setWeight(JsonValueUtils.getDoubleValue("weight", jsonObject));
        setProvince(JsonValueUtils.getStringValue("province", jsonObject));
        setCity(JsonValueUtils.getStringValue("city", jsonObject));
        // "credits" fills score, while "coin" fills coin.
        setCoin(JsonValueUtils.getIntegerValue("coin", jsonObject));
        setScore(JsonValueUtils.getIntegerValue("credits", jsonObject));
        setRank(JsonValueUtils.getIntegerValue("rank", jsonObject));
        setRankCycle(JsonValueUtils.getIntegerValue("rank_cycle", jsonObject));
        setRankRun(JsonValueUtils.getIntegerValue("rank_run", jsonObject));
        setRankWalk(JsonValueUtils.getIntegerValue("rank_walk", jsonObject));
        setMainTeam(JsonValueUtils.getStringValue("main_team", jsonObject));
        setSegmentCount(JsonValueUtils.getIntegerValue("segment_count",jsonObject));
        setUserTeamStatus(JsonValueUtils.getIntegerValue("user_team_status", jsonObject));
        setLicenseNumberSkin(JsonValueUtils.getStringValue("license_number_skin", jsonObject));
        setLicenseNumberColor(JsonValueUtils.getStringValue("license_number_color", jsonObject));



        // Level comes from the "ulevel" key.
        setLevel(JsonValueUtils.getIntegerValue("ulevel", jsonObject));

        // Every medal_online field is read from the nested object, including redDotMedal from its
        // "time" key. Nothing is touched when the object is missing.
        JSONObject medalOnlineObj = JsonValueUtils.getObjectValue("medal_online", jsonObject);
        if(medalOnlineObj != null){
            setNewMedalId(JsonValueUtils.getLongValue("mid", medalOnlineObj));
            setNewMedalType(JsonValueUtils.getIntegerValue("medal_class", medalOnlineObj));
            setNewMedalUrl(JsonValueUtils.getStringValue("mdpic", medalOnlineObj));
            setNewMedalTitle(JsonValueUtils.getStringValue("mdtitle", medalOnlineObj));
            setNewMedalDesc(JsonValueUtils.getStringValue("mdesc", medalOnlineObj));
            setRedDotMedal(JsonValueUtils.getLongValue("time", medalOnlineObj));
        }

        // avatar medal.
        if(jsonObject.has("medal_small")){
            // Runs only when the "medal_small" key exists. Without it, medalSmall and
            // userAvatarMedals keep their previous values.
            JSONArray medalAvatarObjArray = JsonValueUtils.getArrayValue("medal_small", jsonObject);
            if(medalAvatarObjArray != null){
                String medalsUrl = "";
                List<UserAvatarMedal> medals = AvatarMedals.getUserAvatorMedalInfo(medalAvatarObjArray);
                if(medals != null){
                    // Joins the URLs with ";" between entries but not after the last one. Three
                    // medals with URLs a, b and c give "a;b;c", one medal gives "a", and an empty
                    // list gives "".
                    for (int i = 0; i < medals.size(); i++) {
                        if(i == medals.size() - 1){
                            medalsUrl += medals.get(i).getUrl();
                        } else{
                            medalsUrl += medals.get(i).getUrl() + ";";
                        }
                    }
                    setMedalSmall(medalsUrl);
                } else{
                    // A null medal list from AvatarMedals clears medalSmall, and the list field
                    // below is set to that same null.
                    setMedalSmall(null);
                }
                setUserAvatarMedals(medals);
            }
        }

        // person medal.
        JSONObject medalObj = JsonValueUtils.getObjectValue("medal", jsonObject);
        // The embedded medal is written to the database at once, during construction, even if this
        // User is never saved.
        if(medalObj != null){
            Medal medal = new Medal(medalObj);
            // save() must run before getId(), because SugarRecord only assigns the row id when it
            // saves. That id then becomes medalId and links this user to the medal.
            medal.save();
            setMedal(medal);

            setMedalId(medal.getId());
        }
        setPlateNum(JsonValueUtils.getStringValue("license_number", jsonObject));
        setProName(JsonValueUtils.getStringValue("pro_name", jsonObject));

        setFans(JsonValueUtils.getIntegerValue("fans", jsonObject));
        setFollows(JsonValueUtils.getIntegerValue("follows", jsonObject));

        // Setting the settings JSON also syncs powerFTP and powerHRLT with the training profile
        // when this is the signed-in user. The comparison relies on uid, which was assigned above.
        setUserSettingsJson(JsonValueUtils.getStringValue("user_setting", jsonObject));
        setHots(JsonValueUtils.getIntegerValue("hots", jsonObject));
        setHotsYear(JsonValueUtils.getIntegerValue("hots_year", jsonObject));
        setHotsMonth(JsonValueUtils.getIntegerValue("hots_month", jsonObject));
        setHotsYearCycle(JsonValueUtils.getIntegerValue("hots_year_cycle", jsonObject));
        setHotsYearRun(JsonValueUtils.getIntegerValue("hots_year_run", jsonObject));
        setHotsYearWalk(JsonValueUtils.getIntegerValue("hots_year_walk", jsonObject));
        setHotsMonthCycle(JsonValueUtils.getIntegerValue("hots_month_cycle", jsonObject));
        setHotsMonthRun(JsonValueUtils.getIntegerValue("hots_month_run", jsonObject));
        setHotsMonthWalk(JsonValueUtils.getIntegerValue("hots_month_walk", jsonObject));
        setRecentHotList(JsonValueUtils.getStringValue("last_two_week_daily_hot", jsonObject));//最近两周热度列表


        // The int value read from "red_dot_coupon" is widened into the long field.
        setRedDotCoupon(JsonValueUtils.getIntegerValue("red_dot_coupon", jsonObject)); // red-dot.

        setTotalDistance(JsonValueUtils.getDoubleValue("total_distance", jsonObject));
        setValidDistance(JsonValueUtils.getDoubleValue("valid_distance", jsonObject));
        setValidTime(JsonValueUtils.getIntegerValue("valid_time", jsonObject));
        setTotalCount(JsonValueUtils.getIntegerValue("total_count", jsonObject));
        setValidCount(JsonValueUtils.getIntegerValue("valid_count", jsonObject));

        setDorrorixCount(JsonValueUtils.getIntegerValue("dorrorix_number", jsonObject));
        setYearValidDistance(JsonValueUtils.getDoubleValue("year_valid_distance", jsonObject));
        setYearValidTime(JsonValueUtils.getIntegerValue("year_valid_time", jsonObject));
        setYearValidCount(JsonValueUtils.getIntegerValue("year_valid_count", jsonObject));

        setMonthValidDistance(JsonValueUtils.getDoubleValue("month_valid_distance", jsonObject));
        setMonthDistance(JsonValueUtils.getDoubleValue("month_distance", jsonObject));
        setMonthValidTime(JsonValueUtils.getIntegerValue("month_valid_time", jsonObject));
        setMonthValidCount(JsonValueUtils.getIntegerValue("month_valid_count", jsonObject));

        setElevationYear(JsonValueUtils.getIntegerValue("elevation_year", jsonObject));
        setElevationMonth(JsonValueUtils.getIntegerValue("elevation_month", jsonObject));

        setCycleValidDistance(JsonValueUtils.getDoubleValue("cycle_valid_distance", jsonObject));
        setCycleValidTime(JsonValueUtils.getIntegerValue("cycle_valid_time", jsonObject));
        setCycleValidCount(JsonValueUtils.getIntegerValue("cycle_valid_count", jsonObject));
        setCycleYearValidDistance(JsonValueUtils.getDoubleValue("cycle_year_valid_distance", jsonObject));
        setCycleMonthValidDistance(JsonValueUtils.getDoubleValue("cycle_month_valid_distance", jsonObject));
        // The "cycle_month_valid_time" key fills the duration field, as do the matching run and
        // walk keys below.
        setCycleMonthValidDuration(JsonValueUtils.getLongValue("cycle_month_valid_time", jsonObject));
        setCycleMonthCityRank(JsonValueUtils.getIntegerValue("city_month_hot_rank_cycle", jsonObject));

        setRunValidDistance(JsonValueUtils.getDoubleValue("run_valid_distance", jsonObject));
        setRunValidTime(JsonValueUtils.getIntegerValue("run_valid_time", jsonObject));
        setRunValidCount(JsonValueUtils.getIntegerValue("run_valid_count", jsonObject));
        setRunYearValidDistance(JsonValueUtils.getDoubleValue("run_year_valid_distance", jsonObject));
        setRunMonthValidDistance(JsonValueUtils.getDoubleValue("run_month_valid_distance", jsonObject));
        setRunMonthValidDuration(JsonValueUtils.getLongValue("run_month_valid_time", jsonObject));
        setRunMonthCityRank(JsonValueUtils.getIntegerValue("city_month_hot_rank_run", jsonObject));

        setWalkValidDistance(JsonValueUtils.getDoubleValue("walk_valid_distance", jsonObject));
        setWalkValidTime(JsonValueUtils.getIntegerValue("walk_valid_time", jsonObject));
        setWalkValidCount(JsonValueUtils.getIntegerValue("walk_valid_count", jsonObject));
        setWalkYearValidDistance(JsonValueUtils.getDoubleValue("walk_year_valid_distance", jsonObject));
        setWalkMonthValidDistance(JsonValueUtils.getDoubleValue("walk_month_valid_distance", jsonObject));
        setWalkMonthValidDuration(JsonValueUtils.getLongValue("walk_month_valid_time", jsonObject));
        setWalkMonthCityRank(JsonValueUtils.getIntegerValue("city_month_hot_rank_hike", jsonObject));




        setQqAuth(JsonValueUtils.getStringValue("qq_auth", jsonObject));
        setQq(JsonValueUtils.getStringValue("qq", jsonObject));
        setWechat(JsonValueUtils.getStringValue("wechat", jsonObject));
        setWeibo(JsonValueUtils.getStringValue("weibo", jsonObject));
        // The JSON key here is "igpsId", in camel case, unlike the snake_case keys around it.
        setIgpsId(JsonValueUtils.getStringValue("igpsId", jsonObject));

        // The "banner" value is read as a string of JSON and handed to fastjson to build the
        // ADBanner.
        String banner = JsonValueUtils.getStringValue("banner", jsonObject);
        setBanner(JSON.parseObject(banner, ADBanner.class));
        String mineBanners = JsonValueUtils.getStringValue("banner_extra", jsonObject);
        List<MineBanner> bannerList = JSON.parseArray(mineBanners, MineBanner.class);
        // Only the first element of the "banner_extra" array is kept. A null or empty list leaves
        // mineBanner null.
        setMineBanner(bannerList != null && !bannerList.isEmpty() ? bannerList.get(0) : null);

        // The "team_partner" string is parsed by fastjson into a TeamPartner in the same way as
        // the banner.
        TeamPartner teamPartner = JSON.parseObject(
                JsonValueUtils.getStringValue("team_partner", jsonObject),
                TeamPartner.class);
        setTeamPartner(teamPartner);

        // SOS status and time are read only from a nested "status" object. Without it sosStatus
        // stays 0 and sosTime stays null.
        JSONObject statusObj = JsonValueUtils.getObjectValue("status", jsonObject);
        if (statusObj != null){
            // Through setSosStatus, this also writes the status into AppPreferences each time a
            // parsed JSON object contains "status".
            setSosStatus(JsonValueUtils.getIntegerValue("sos", statusObj));
            setSosTime(JsonValueUtils.getLongValue("time", statusObj));
        }

        // The insurance record can only be set here, because userInsurance has no setter. Its
        // link, create_time and title are copied from the nested object.
        if (jsonObject.has("my_insurance")) {
            // 用户保单
            JSONObject insuranceJson = JsonValueUtils.getObjectValue("my_insurance", jsonObject);
            UserInsurance userInsurance = new UserInsurance();
            userInsurance.setLink(JsonValueUtils.getStringValue("link", insuranceJson));
            userInsurance.setCreateTime(JsonValueUtils.getLongValue("create_time", insuranceJson));
            userInsurance.setTitle(JsonValueUtils.getStringValue("title", insuranceJson));
            this.userInsurance = userInsurance;
        }
    }

    @Override
    public long save() {

        // Saves the in-memory medal first, but only when medalId points to a row that no longer
        // exists and a medal object is held. An unset medalId of 0 skips this step.
        if (medalId > 0 && Medal.getById(medalId) == null) {
            if (medal != null) {
                medal.save(); // save the medal.
            }
        }


        // Returns the id that SugarRecord assigns or keeps for this row.
        return super.save();
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPasswrod() {
        return passwrod;
    }

    public void setPasswrod(String passwrod) {
        this.passwrod = passwrod;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public int getHavePassword() {
        return havePassword;
    }

    public void setHavePassword(int havePassword) {
        this.havePassword = havePassword;
    }

    /**
     * Maps a null stored value to "", so callers never get null.
     */
    public String getName() {
        return name == null ? "" : name;
    }

    public void setName(String name) {
        this.name = name == null ? "" : name;
    }

    public String getPhotoUrl() {
        // Appends the avatar suffix only for URLs on Constants.UPYUN_HOST that lack it. For
        // example a host URL ending "a.jpg" becomes "a.jpg!avatar", a URL already ending "!avatar"
        // is returned as it is, and any other host, empty text or null comes back unchanged.
        String photoUrl = this.photoUrl;
        if(!TextUtils.isEmpty(photoUrl) && photoUrl.startsWith(Constants.UPYUN_HOST)){
            if(!photoUrl.endsWith("!avatar")){
                photoUrl += "!avatar";
            }
        }
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    /**
     * For host URLs that do not end with "!photo", returns the stored URL with "!avatar.L"
     * appended. In every other case, including null, it returns the raw field. It reads
     * this.photoUrl directly rather than getPhotoUrl.
     */
    public String getBigPhoto(){
        String upyunUrl = "";
        if(!TextUtils.isEmpty(this.photoUrl)
                && this.photoUrl.startsWith(Constants.UPYUN_HOST)
                && !this.photoUrl.endsWith("!photo")){
            upyunUrl = this.photoUrl + "!avatar.L";
        }else{
            upyunUrl = this.photoUrl;
        }

        return upyunUrl;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public double getWeight() {
        return weight;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public long getCoin() {
        return coin;
    }

    public void setCoin(long coin) {
        this.coin = coin;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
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

    public String getMainTeam() {
        return mainTeam;
    }

    public void setMainTeam(String mainTeam) {
        this.mainTeam = mainTeam;
    }

    public int getUserTeamStatus() {
        return userTeamStatus;
    }

    public void setUserTeamStatus(int userTeamStatus) {
        this.userTeamStatus = userTeamStatus;
    }

    public int getSegmentCount() {
        return segmentCount;
    }

    public void setSegmentCount(int segmentCount) {
        this.segmentCount = segmentCount;
    }

    /**
     * Parses lazily and caches the result. When parsing fails the cache stays null, so the next
     * call parses the same JSON again. With no JSON at all, it returns whatever setUserSettings
     * last stored.
     */
    public UserSettings getUserSettings() {
        if (userSettings == null && userSettingsJson != null) {
            userSettings = paseUserSettings(userSettingsJson);
        }
        return userSettings;
    }

    public void setUserSettings(UserSettings userSettings) {
        this.userSettings = userSettings;
    }

    /**
     * Replaces the source JSON, drops the old cached object and parses afresh through
     * getUserSettings. It then reconciles the threshold values in one of two directions.
     */
    public void setUserSettingsJson(String userSettingsJson) {
        this.userSettingsJson = userSettingsJson;
        // Clearing the cache here forces getUserSettings to parse the new JSON instead of
        // returning the object built from the old text.
        this.userSettings = null;

        UserSettings userSettings = getUserSettings();
        Cycling currentTrainingProfile = currentTrainingProfile();

        // For the signed-in user, the training profile overrides the server values and is pushed
        // into the fresh UserSettings. For anyone else, the values flow the other way, from
        // UserSettings into powerFTP and powerHRLT.
        if (currentTrainingProfile != null) {
            if (currentTrainingProfile.getPower() != null && currentTrainingProfile.getPower().getFtp() != null) {
                // intValue() drops any fraction before the value is stored as float, so a profile
                // FTP of 245.7 becomes 245.0 in both powerFTP and the settings.
                powerFTP = currentTrainingProfile.getPower().getFtp().intValue();
                if (userSettings != null) {
                    userSettings.setFtp(powerFTP);
                }
            }

            if (currentTrainingProfile.getHeartrate() != null && currentTrainingProfile.getHeartrate().getLthr() != null) {
                // The threshold heart rate is truncated the same way. For example, an LTHR of
                // 168.9 becomes 168.0.
                powerHRLT = currentTrainingProfile.getHeartrate().getLthr().intValue();
                if (userSettings != null) {
                    userSettings.setLthr(powerHRLT);
                }
            }
        } else {
            // If the JSON was null or failed to parse, powerFTP and powerHRLT keep their earlier
            // values.
            if (userSettings != null) {
                powerFTP = userSettings.getFtp();
            }
            if (userSettings != null) {
                powerHRLT = userSettings.getLthr();
            }
        }
    }

    public int getHots() {
        return hots;
    }

    public void setHots(int hots) {
        this.hots = hots;
    }

    public int getHotsYear() {
        return hotsYear;
    }

    public void setHotsYear(int hotsYear) {
        this.hotsYear = hotsYear;
    }

    public int getHotsMonth() {
        return hotsMonth;
    }

    public void setHotsMonth(int hotsMonth) {
        this.hotsMonth = hotsMonth;
    }

    public int getHotsYearCycle() {
        return hotsYearCycle;
    }

    public void setHotsYearCycle(int hotsYearCycle) {
        this.hotsYearCycle = hotsYearCycle;
    }

    public int getHotsYearRun() {
        return hotsYearRun;
    }

    public void setHotsYearRun(int hotsYearRun) {
        this.hotsYearRun = hotsYearRun;
    }

    public int getHotsYearWalk() {
        return hotsYearWalk;
    }

    public void setHotsYearWalk(int hotsYearWalk) {
        this.hotsYearWalk = hotsYearWalk;
    }

    public int getHotsMonthCycle() {
        return hotsMonthCycle;
    }

    public void setHotsMonthCycle(int hotsMonthCycle) {
        this.hotsMonthCycle = hotsMonthCycle;
    }

    public int getHotsMonthRun() {
        return hotsMonthRun;
    }

    public void setHotsMonthRun(int hotsMonthRun) {
        this.hotsMonthRun = hotsMonthRun;
    }

    public int getHotsMonthWalk() {
        return hotsMonthWalk;
    }

    public void setHotsMonthWalk(int hotsMonthWalk) {
        this.hotsMonthWalk = hotsMonthWalk;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getNewMedalUrl() {
        return newMedalUrl;
    }

    public void setNewMedalUrl(String newMedalUrl) {
        this.newMedalUrl = newMedalUrl;
    }

    public String getNewMedalDesc() {
        return newMedalDesc;
    }

    public void setNewMedalDesc(String newMedalDesc) {
        this.newMedalDesc = newMedalDesc;
    }

    public void setNewMedalTitle(String newMedalTitle) {
        this.newMedalTitle = newMedalTitle;
    }

    public String getNewMedalTitle() {
        return newMedalTitle;
    }

    public long getNewMedalId() {
        return newMedalId;
    }

    public void setNewMedalId(long newMedalId) {
        this.newMedalId = newMedalId;
    }

    public int getNewMedalType() {
        return newMedalType;
    }

    public void setNewMedalType(int newMedalType) {
        this.newMedalType = newMedalType;
    }

    public String getMedalSmall() {
        return medalSmall;
    }

    public void setMedalSmall(String medalSmall) {
        this.medalSmall = medalSmall;
    }

    public long getMedalId() {
        return medalId;
    }

    public void setMedalId(long medalId) {
        this.medalId = medalId;
    }

    /**
     * Loads the medal from the database on first use when only medalId is known. With medalId 0
     * and no object set, it returns null.
     */
    public Medal getMedal() {
        if (medal == null && medalId > 0){
            medal = Medal.getById(medalId);
        }
        return medal;
    }

    public void setMedal(Medal medal) {
        this.medal = medal;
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

    public List<UserAvatarMedal> getUserAvatarMedals() {
        return userAvatarMedals;
    }

    public void setUserAvatarMedals(List<UserAvatarMedal> userAvatarMedals) {
        this.userAvatarMedals = userAvatarMedals;
    }

    public TeamPartner getTeamPartner() {
        return teamPartner;
    }

    public void setTeamPartner(TeamPartner teamPartner) {
        this.teamPartner = teamPartner;
    }

    /**
     * No file descriptors are written, so the contents flag is 0.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Each value is written in a fixed sequence that User(Parcel) reads back in the same sequence.
     * Adding, removing or reordering a field on one side without the other shifts every later
     * read.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.uid);
        dest.writeString(this.phone);
        dest.writeString(this.email);
        dest.writeString(this.passwrod);
        dest.writeString(this.accessToken);
        dest.writeString(this.signature);
        dest.writeInt(this.havePassword);
        dest.writeString(this.name);
        dest.writeString(this.photoUrl);
        dest.writeInt(this.gender);
        dest.writeInt(this.age);
        dest.writeInt(this.height);
        dest.writeDouble(this.weight);
        dest.writeString(this.province);
        dest.writeString(this.city);
        dest.writeLong(this.coin);
        dest.writeInt(this.score);
        dest.writeInt(this.rank);
        dest.writeInt(this.rankCycle);
        dest.writeInt(this.rankRun);
        dest.writeInt(this.rankWalk);
        dest.writeString(this.mainTeam);
        dest.writeInt(this.userTeamStatus);
        dest.writeInt(this.segmentCount);
        dest.writeString(this.userSettingsJson);
        // writeParcelable accepts null here and for medal, banner and mineBanner, and
        // readParcelable returns null for it on the other side.
        dest.writeParcelable(this.userSettings, flags);
        dest.writeInt(this.hots);
        dest.writeInt(this.hotsYear);
        dest.writeInt(this.hotsMonth);
        dest.writeInt(this.hotsYearCycle);
        dest.writeInt(this.hotsYearRun);
        dest.writeInt(this.hotsYearWalk);
        dest.writeInt(this.hotsMonthCycle);
        dest.writeInt(this.hotsMonthRun);
        dest.writeInt(this.hotsMonthWalk);
        dest.writeInt(this.level);
        dest.writeLong(this.newMedalId);
        dest.writeInt(this.newMedalType);
        dest.writeString(this.newMedalUrl);
        dest.writeString(this.newMedalTitle);
        dest.writeString(this.newMedalDesc);
        dest.writeString(this.medalSmall);
        dest.writeLong(this.medalId);
        dest.writeParcelable(this.medal, flags);
        // Pairs with createTypedArrayList(UserAvatarMedal.CREATOR) on the read side. A null list
        // is written as a null marker and read back as null.
        dest.writeTypedList(userAvatarMedals);

        dest.writeString(this.plateNum);
        dest.writeString(this.proName);
        dest.writeLong(this.redDotCoupon);
        dest.writeLong(this.redDotMedal);
        // Booleans are written as one byte, 1 or 0, and read back as != 0.
        dest.writeByte(this.isCouponNew?(byte)1:(byte)0);
        dest.writeInt(this.fans);
        dest.writeInt(this.follows);
        dest.writeDouble(this.totalDistance);
        dest.writeDouble(this.validDistance);
        dest.writeInt(this.validTime);
        dest.writeInt(this.totalCount);
        dest.writeInt(this.validCount);
        dest.writeInt(this.dorrorixCount);
        dest.writeDouble(this.yearValidDistance);
        dest.writeInt(this.yearValidTime);
        dest.writeInt(this.yearValidCount);
        dest.writeDouble(this.monthValidDistance);
        dest.writeDouble(this.monthDistance);
        dest.writeInt(this.monthValidTime);
        dest.writeInt(this.monthValidCount);
        dest.writeInt(this.elevationYear);
        dest.writeInt(this.elevationMonth);
        dest.writeDouble(this.cycleValidDistance);
        dest.writeInt(this.cycleValidTime);
        dest.writeInt(this.cycleValidCount);
        dest.writeDouble(this.cycleYearValidDistance);
        dest.writeDouble(this.cycleMonthValidDistance);
        dest.writeDouble(this.runValidDistance);
        dest.writeInt(this.runValidTime);
        dest.writeInt(this.runValidCount);
        dest.writeDouble(this.runYearValidDistance);
        dest.writeDouble(this.runMonthValidDistance);
        dest.writeDouble(this.walkValidDistance);
        dest.writeInt(this.walkValidTime);
        dest.writeInt(this.walkValidCount);
        dest.writeDouble(this.walkYearValidDistance);
        dest.writeDouble(this.walkMonthValidDistance);
        dest.writeString(this.qqAuth);
        dest.writeString(this.qq);
        dest.writeString(this.wechat);
        dest.writeString(this.weibo);
        dest.writeString(this.enuid);
        dest.writeString(this.igpsId);
        dest.writeParcelable(this.banner,flags);
        dest.writeParcelable(this.mineBanner, flags);
        dest.writeInt(this.sosStatus);
        dest.writeFloat(this.powerFTP);
        dest.writeFloat(this.powerHRLT);
        dest.writeString(this.shareSegmentName);
        // licenseNumberColor is written before licenseNumberSkin, and the reader uses that same
        // order.
        dest.writeString(this.licenseNumberColor);
        dest.writeString(this.licenseNumberSkin);
        dest.writeLong(this.birthday);
    }

    /**
     * Used only through CREATOR. It bypasses the setters, so no normalisation, preference write or
     * training-profile sync happens while unparcelling.
     */
    protected User(Parcel in) {
        this.uid = in.readInt();
        this.phone = in.readString();
        this.email = in.readString();
        this.passwrod = in.readString();
        this.accessToken = in.readString();
        this.signature = in.readString();
        this.havePassword = in.readInt();
        this.name = in.readString();
        this.photoUrl = in.readString();
        this.gender = in.readInt();
        this.age = in.readInt();
        this.height = in.readInt();
        this.weight = in.readDouble();
        this.province = in.readString();
        this.city = in.readString();
        this.coin = in.readLong();
        this.score = in.readInt();
        this.rank = in.readInt();
        this.rankCycle = in.readInt();
        this.rankRun = in.readInt();
        this.rankWalk = in.readInt();
        this.mainTeam = in.readString();
        this.userTeamStatus = in.readInt();
        this.segmentCount = in.readInt();
        this.userSettingsJson = in.readString();
        // Each nested Parcelable is read with its own class's loader so the type can be found when
        // the parcel is unpacked.
        this.userSettings = in.readParcelable(UserSettings.class.getClassLoader());
        this.hots = in.readInt();
        this.hotsYear = in.readInt();
        this.hotsMonth = in.readInt();
        this.hotsYearCycle = in.readInt();
        this.hotsYearRun = in.readInt();
        this.hotsYearWalk = in.readInt();
        this.hotsMonthCycle = in.readInt();
        this.hotsMonthRun = in.readInt();
        this.hotsMonthWalk = in.readInt();
        this.level = in.readInt();
        this.newMedalId = in.readLong();
        this.newMedalType = in.readInt();
        this.newMedalUrl = in.readString();
        this.newMedalTitle = in.readString();
        this.newMedalDesc = in.readString();
        this.medalSmall = in.readString();
        this.medalId = in.readLong();
        this.medal = in.readParcelable(Medal.class.getClassLoader());
        this.userAvatarMedals = in.createTypedArrayList(UserAvatarMedal.CREATOR);
        this.plateNum = in.readString();
        this.proName = in.readString();
        this.redDotCoupon = in.readLong();
        this.redDotMedal = in.readLong();
        // Any non-zero byte counts as true.
        this.isCouponNew = in.readByte() != 0;
        this.fans = in.readInt();
        this.follows = in.readInt();
        this.totalDistance = in.readDouble();
        this.validDistance = in.readDouble();
        this.validTime = in.readInt();
        this.totalCount = in.readInt();
        this.validCount = in.readInt();
        this.dorrorixCount = in.readInt();
        this.yearValidDistance = in.readDouble();
        this.yearValidTime = in.readInt();
        this.yearValidCount = in.readInt();
        this.monthValidDistance = in.readDouble();
        this.monthDistance = in.readDouble();
        this.monthValidTime = in.readInt();
        this.monthValidCount = in.readInt();
        this.elevationYear = in.readInt();
        this.elevationMonth = in.readInt();
        this.cycleValidDistance = in.readDouble();
        this.cycleValidTime = in.readInt();
        this.cycleValidCount = in.readInt();
        this.cycleYearValidDistance = in.readDouble();
        this.cycleMonthValidDistance = in.readDouble();
        this.runValidDistance = in.readDouble();
        this.runValidTime = in.readInt();
        this.runValidCount = in.readInt();
        this.runYearValidDistance = in.readDouble();
        this.runMonthValidDistance = in.readDouble();
        this.walkValidDistance = in.readDouble();
        this.walkValidTime = in.readInt();
        this.walkValidCount = in.readInt();
        this.walkYearValidDistance = in.readDouble();
        this.walkMonthValidDistance = in.readDouble();
        this.qqAuth = in.readString();
        this.qq = in.readString();
        this.wechat = in.readString();
        this.weibo = in.readString();
        this.enuid = in.readString();
        this.igpsId = in.readString();
        this.banner = in.readParcelable(ADBanner.class.getClassLoader());
        this.mineBanner = in.readParcelable(MineBanner.class.getClassLoader());
        this.sosStatus = in.readInt();
        this.powerFTP = in.readFloat();
        this.powerHRLT = in.readFloat();
        this.shareSegmentName = in.readString();
        this.licenseNumberColor = in.readString();
        this.licenseNumberSkin = in.readString();
        // This last read must stay in step with the last write in writeToParcel.
        this.birthday = in.readLong();
    }

    public double getTotalDistance() {
        return totalDistance;
    }

    public void setTotalDistance(double totalDistance) {
        this.totalDistance = totalDistance;
    }

    public double getValidDistance() {
        return validDistance;
    }

    public void setValidDistance(double validDistance) {
        this.validDistance = validDistance;
    }

    public int getValidTime() {
        return validTime;
    }

    public void setValidTime(int validTime) {
        this.validTime = validTime;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public int getValidCount() {
        return validCount;
    }

    public void setValidCount(int validCount) {
        this.validCount = validCount;
    }

    public int getDorrorixCount() {
        return dorrorixCount;
    }

    public void setDorrorixCount(int dorrorixCount) {
        this.dorrorixCount = dorrorixCount;
    }

    public double getYearValidDistance() {
        return yearValidDistance;
    }

    public void setYearValidDistance(double yearValidDistance) {
        this.yearValidDistance = yearValidDistance;
    }

    public int getYearValidTime() {
        return yearValidTime;
    }

    public void setYearValidTime(int yearValidTime) {
        this.yearValidTime = yearValidTime;
    }

    public int getYearValidCount() {
        return yearValidCount;
    }

    public void setYearValidCount(int yearValidCount) {
        this.yearValidCount = yearValidCount;
    }

    public double getMonthValidDistance() {
        return monthValidDistance;
    }

    public void setMonthValidDistance(double monthValidDistance) {
        this.monthValidDistance = monthValidDistance;
    }

    public double getMonthDistance() {
        return monthDistance;
    }

    public void setMonthDistance(double monthDistance) {
        this.monthDistance = monthDistance;
    }

    public int getMonthValidTime() {
        return monthValidTime;
    }

    public void setMonthValidTime(int monthValidTime) {
        this.monthValidTime = monthValidTime;
    }

    public int getMonthValidCount() {
        return monthValidCount;
    }

    public void setMonthValidCount(int monthValidCount) {
        this.monthValidCount = monthValidCount;
    }

    public int getElevationYear() {
        return elevationYear;
    }

    public void setElevationYear(int elevationYear) {
        this.elevationYear = elevationYear;
    }

    public int getElevationMonth() {
        return elevationMonth;
    }

    public void setElevationMonth(int elevationMonth) {
        this.elevationMonth = elevationMonth;
    }

    public double getCycleValidDistance() {
        return cycleValidDistance;
    }

    public void setCycleValidDistance(double cycleValidDistance) {
        this.cycleValidDistance = cycleValidDistance;
    }

    public int getCycleValidTime() {
        return cycleValidTime;
    }

    public void setCycleValidTime(int cycleValidTime) {
        this.cycleValidTime = cycleValidTime;
    }

    public int getCycleValidCount() {
        return cycleValidCount;
    }

    public void setCycleValidCount(int cycleValidCount) {
        this.cycleValidCount = cycleValidCount;
    }

    public double getCycleYearValidDistance() {
        return cycleYearValidDistance;
    }

    public void setCycleYearValidDistance(double cycleYearValidDistance) {
        this.cycleYearValidDistance = cycleYearValidDistance;
    }

    public double getCycleMonthValidDistance() {
        return cycleMonthValidDistance;
    }

    public void setCycleMonthValidDistance(double cycleMonthValidDistance) {
        this.cycleMonthValidDistance = cycleMonthValidDistance;
    }

    public double getRunValidDistance() {
        return runValidDistance;
    }

    public void setRunValidDistance(double runValidDistance) {
        this.runValidDistance = runValidDistance;
    }

    public int getRunValidTime() {
        return runValidTime;
    }

    public void setRunValidTime(int runValidTime) {
        this.runValidTime = runValidTime;
    }

    public int getRunValidCount() {
        return runValidCount;
    }

    public void setRunValidCount(int runValidCount) {
        this.runValidCount = runValidCount;
    }

    public double getRunYearValidDistance() {
        return runYearValidDistance;
    }

    public void setRunYearValidDistance(double runYearValidDistance) {
        this.runYearValidDistance = runYearValidDistance;
    }

    public double getRunMonthValidDistance() {
        return runMonthValidDistance;
    }

    public void setRunMonthValidDistance(double runMonthValidDistance) {
        this.runMonthValidDistance = runMonthValidDistance;
    }

    public double getWalkValidDistance() {
        return walkValidDistance;
    }

    public void setWalkValidDistance(double walkValidDistance) {
        this.walkValidDistance = walkValidDistance;
    }

    public int getWalkValidTime() {
        return walkValidTime;
    }

    public void setWalkValidTime(int walkValidTime) {
        this.walkValidTime = walkValidTime;
    }

    public int getWalkValidCount() {
        return walkValidCount;
    }

    public void setWalkValidCount(int walkValidCount) {
        this.walkValidCount = walkValidCount;
    }

    public double getWalkYearValidDistance() {
        return walkYearValidDistance;
    }

    public void setWalkYearValidDistance(double walkYearValidDistance) {
        this.walkYearValidDistance = walkYearValidDistance;
    }

    public double getWalkMonthValidDistance() {
        return walkMonthValidDistance;
    }

    public void setWalkMonthValidDistance(double walkMonthValidDistance) {
        this.walkMonthValidDistance = walkMonthValidDistance;
    }

    public String getRecentHotList() {
        return recentHotList;
    }

    public void setRecentHotList(String recentHotList) {
        this.recentHotList = recentHotList;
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

    public long getRedDotCoupon() {
        return redDotCoupon;
    }

    public void setRedDotCoupon(long redDotCoupon) {
        this.redDotCoupon = redDotCoupon;
    }

    public boolean isCouponNew() {
        return isCouponNew;
    }

    public void setCouponNew(boolean isCouponNew) {
        this.isCouponNew = isCouponNew;
    }

    public long getRedDotMedal() {
        return redDotMedal;
    }

    public void setRedDotMedal(long redDotMedal) {
        this.redDotMedal = redDotMedal;
    }

    public long getCycleMonthValidDuration() {
        return cycleMonthValidDuration;
    }

    public void setCycleMonthValidDuration(long cycleMonthValidDuration) {
        this.cycleMonthValidDuration = cycleMonthValidDuration;
    }

    public long getRunMonthValidDuration() {
        return runMonthValidDuration;
    }

    public void setRunMonthValidDuration(long runMonthValidDuration) {
        this.runMonthValidDuration = runMonthValidDuration;
    }

    public long getWalkMonthValidDuration() {
        return walkMonthValidDuration;
    }

    public void setWalkMonthValidDuration(long walkMonthValidDuration) {
        this.walkMonthValidDuration = walkMonthValidDuration;
    }

    public int getCycleMonthCityRank() {
        return cycleMonthCityRank;
    }

    public void setCycleMonthCityRank(int cycleMonthCityRank) {
        this.cycleMonthCityRank = cycleMonthCityRank;
    }

    public int getRunMonthCityRank() {
        return runMonthCityRank;
    }

    public void setRunMonthCityRank(int runMonthCityRank) {
        this.runMonthCityRank = runMonthCityRank;
    }

    public int getWalkMonthCityRank() {
        return walkMonthCityRank;
    }

    public void setWalkMonthCityRank(int walkMonthCityRank) {
        this.walkMonthCityRank = walkMonthCityRank;
    }

    public String getQqAuth() {
        return qqAuth;
    }

    public void setQqAuth(String qqAuth) {
        this.qqAuth = qqAuth;
    }

    public String getQq() {
        return qq;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public String getWechat() {
        return wechat;
    }

    public void setWechat(String wechat) {
        this.wechat = wechat;
    }

    public String getWeibo() {
        return weibo;
    }

    public void setWeibo(String weibo) {
        this.weibo = weibo;
    }

    public String getEnuid() {
        return enuid;
    }

    public void setEnuid(String enuid) {
        this.enuid = enuid;
    }

    public String getIgpsId() {
        return igpsId;
    }

    public void setIgpsId(String igpsId) {
        this.igpsId = igpsId;
    }

    public ADBanner getBanner() {
        return banner;
    }

    public void setBanner(ADBanner banner) {
        this.banner = banner;
    }

    public MineBanner getMineBanner() {
        return mineBanner;
    }

    public void setMineBanner(MineBanner mineBanner) {
        this.mineBanner = mineBanner;
    }

    public int getSosStatus() {
        return sosStatus;
    }


    /**
     * Writes the status to AppPreferences every time it runs, so parsing JSON or calling this
     * setter changes the shared preference as well as the field.
     */
    public void setSosStatus(int sosStatus) {
        this.sosStatus = sosStatus;
        AppPreferences.getInstance().setUserStatus(sosStatus);
    }

    public Long getSosTime() {
        return sosTime;
    }

    public void setSosTime(Long sosTime) {
        this.sosTime = sosTime;
    }

    /**
     * For the signed-in user, the value comes from TrainingProfileValues and the field is ignored.
     * For anyone else, powerFTP is first refreshed from the parsed settings when they exist, and
     * otherwise returned as last stored.
     */
    public float getPowerFTP() {
        if (isCurrentTrainingUser()) {
            return TrainingProfileValues.ftp();
        } else {
            UserSettings settings = getUserSettings();
            if (settings != null) {
                powerFTP = settings.getFtp();
            }
            return powerFTP;
        }
    }

    /**
     * Updates both the field and the cached UserSettings. For the signed-in user, getPowerFTP
     * still reads TrainingProfileValues, so this call does not change what that getter returns.
     */
    public void setPowerFTP(float powerFTP) {
        this.powerFTP = powerFTP;
        UserSettings settings = getUserSettings();
        if (settings != null) {
            settings.setFtp(powerFTP);
        }
    }

    /**
     * Follows the same rule as getPowerFTP, but for the threshold heart rate, using
     * TrainingProfileValues.thresholdHeartRate() for the signed-in user.
     */
    public float getPowerHRLT() {
        if (isCurrentTrainingUser()) {
            return TrainingProfileValues.thresholdHeartRate();
        } else {
            UserSettings settings = getUserSettings();
            if (settings != null) {
                powerHRLT = settings.getLthr();
            }
            return powerHRLT;
        }
    }

    /**
     * Writes into the cached UserSettings only. userSettingsJson keeps its old text, so a later
     * setUserSettingsJson call discards this value.
     */
    public void setPowerHRLT(float powerHRLT) {
        this.powerHRLT = powerHRLT;
        UserSettings settings = getUserSettings();
        if (settings != null) {
            settings.setLthr(powerHRLT);
        }
    }

    public String getShareSegmentName() {
        return shareSegmentName;
    }

    public void setShareSegmentName(String shareSegmentName) {
        this.shareSegmentName = shareSegmentName;
    }

    public String getLicenseNumberSkin() {
        return licenseNumberSkin;
    }

    public void setLicenseNumberSkin(String licenseNumberSkin) {
        this.licenseNumberSkin = licenseNumberSkin;
    }

    public String getLicenseNumberColor() {
        return licenseNumberColor;
    }

    public void setLicenseNumberColor(String licenseNumberColor) {
        this.licenseNumberColor = licenseNumberColor;
    }

    public int getPrivacyVersion() {
        return privacyVersion;
    }

    public void setPrivacyVersion(int privacyVersion) {
        this.privacyVersion = privacyVersion;
    }

    public String getPrivacyAddress() {
        return privacyAddress;
    }

    public void setPrivacyAddress(String privacyAddress) {
        this.privacyAddress = privacyAddress;
    }

    public long getBirthday() {
        return birthday;
    }

    public void setBirthday(long birthday) {
        this.birthday = birthday;
    }

    @Ignore
    private UserInsurance userInsurance;

    public UserInsurance getUserInsurance() {
        return userInsurance;
    }

    /**
     * Android uses this creator to rebuild a User from a parcel through the protected User(Parcel)
     * constructor.
     */
    public static final Creator<User> CREATOR = new Creator<User>() {
        @Override
        public User createFromParcel(Parcel source) {
            return new User(source);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };
}
