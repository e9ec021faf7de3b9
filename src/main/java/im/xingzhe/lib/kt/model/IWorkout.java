/*
 * Contract for one recorded workout, which is also a parcelable entity. It declares summary
 * getters for time, distance, speed, grade, elevation, heart rate, cadence, power, wheel
 * revolutions, zone strings, social counts and upload state. It also holds integer code tables for
 * sport type, subtype, recording status and the data source of each sensor family. Only a few
 * fields have setters (the heart-rate, cadence and power zone strings, cadence, max speed, FTP,
 * distance, thumbnail and max heart-rate zones), and everything else is read-only through this
 * interface.
 */
package im.xingzhe.lib.kt.model;

/**
 * 运动模型接口
 */
public interface IWorkout extends IBaseEntity {

	/**
	 * Sport type codes form one contiguous range, 0 to 8.
	 */
	int TYPE_OTHER = 0;
	int TYPE_WALKING = 1;
	int TYPE_RUNNING = 2;
	int TYPE_CYCLING= 3;
	int TYPE_HIKING = 4;
	int TYPE_SWIMMING = 5;
	int TYPE_SKIING = 6;
	int TYPE_TRANSITION = 7;
	int TYPE_TRAINING = 8;

	// 子类型值定义
	int SUB_TYPE_GENERIC = 0; //通用
	/**
	 * Subtype codes run 0 through 20 without gaps and are numbered independently of the TYPE_
	 * codes, so the next free value is 21.
	 */
	int SUB_TYPE_TREADMILL = 1; //跑步机
	int SUB_TYPE_STREET = 2; //街道
	int SUB_TYPE_TRAIL = 3; //越野
	int SUB_TYPE_TRACK = 4; //场地
	int SUB_TYPE_SPIN = 5; //动感单车
	int SUB_TYPE_INDOOR_CYCLING = 6; //室内骑行
	int SUB_TYPE_ROAD = 7; //公路自行车
	int SUB_TYPE_MOUNTAIN = 8; //山地自行车
	int SUB_TYPE_DOWNHILL = 9; //高山速降
	int SUB_TYPE_RECUMBENT = 10; //卧式自行车
	int SUB_TYPE_CYCLOCROSS = 11; //越野公路车
	int SUB_TYPE_HAND_CYCLING = 12; //手摇车
	int SUB_TYPE_TRACK_CYCLING = 13; //场地自行车
	int SUB_TYPE_INDOOR_ROWING = 14; //室内划船
	int SUB_TYPE_ELLIPTICAL = 15; //椭圆跑步机

	int SUB_TYPE_STAIR_CLIMBING = 16; //爬楼梯

	int SUB_TYPE_LAP_SWIMMING = 17; //泳池游泳
	int SUB_TYPE_OPEN_WATER = 18; //露天游泳

	int SUB_TYPE_FLEXIBILITY_TRAINING = 19; //柔韧性训练
	int SUB_TYPE_STRENGTH_TRAINING = 20; //力量训练

	int LEGAL_BREAK_TIME_INTERVAL = 3600000;

	//  STATUS
	int STATUS_UNSTART = 0x00000000;

	/**
	 * Status codes 0x10, 0x11 and 0x12 share the high nibble 0x10, so (status & 0xF0) == 0x10
	 * matches searching, working and paused alike. Stopped (0x20) and unstarted (0) fall outside
	 * that test.
	 */
	int STATUS_GPS_SEARCHING = 0x00000010;

	int STATUS_WORKING = 0x00000011;

	int STATUS_PAUSED = 0x00000012;

	int STATUS_STOPED = 0x00000020;

	long getPointCounts();

	//Encoding points
	String getEncodingPoints();

	/**
	 *	获取心率数据来源
	 */
	int getHeartSource();

	/**
	 * 获取心率值
	 */
	int getHeartRate();

	int getAvgHeartRate();

	/**
	 * 	获取最大心率值
	 */
	int getMaxHeartRate();

	/**
	 * 	心率区间
	 */
	String getSegmentHr();

	/**
	 * Zones are kept as strings here, while IUserSettings also offers them as int arrays.
	 */
	void setSegmentHr(String segmentHr);

	/**
	 * 获取踏频
	 */
	int getCadence();

	void setCadence(int cadence);


	int getAvgCadence();

	int getMaxCadence();

	int getStartCadence();

	int getEndCadence();

	/**
	 * 获取功率TSS值
	 */
	double getPowerTSS();

	/**
	 * 获取标准化功率
	 */
	double getPowerNP();

	/**
	 * 获取平均功率
	 */
	double getAvgPower();

	double getMaxPower();

	/**
	 * 获取功率区间分割符
	 */
	String getSegmentPw();

	void setSegmentPw(String segmentPw);

    int getPowerSource();


	/**
	 * 	获取功率IF值（强度因子）
	 * 	IF = NP/FTP
	 */
	double getPowerIF();

	/**
	 * This is the FTP denominator in the IF formula above. For example, NP 200 over FTP 250 gives
	 * IF 0.8, and setPowerFTP changes this input.
	 */
	double getPowerFTP();

	double getPowerVI();

	String getThreeDWorkout();

	/**
	 * 	转速信息
	 */
	int getStartWheel();

	int getEndWheel();

	/**
	 * @return 最大转数
	 */
	int getMaxWheelRevolution();

	/**
	 * Credits are exposed both as a double and, through getCreditsInt, as an int.
	 */
	double getCredits();

	int getCreditsInt();

	int getMaxHeartRateZones();

	void setMaxHeartRateZones(int zones);

	int getCalorie();

	/**
	 * Elevation gain and loss are floats here but doubles in ITrackPoint.
	 */
	float getElevationGain();

	float getElevationLoss();

	/**
	 *	定位数据来源
	 */
	int getLocSource();

	int getStep();

	/**
	 * 最大坡度
	 */
	int getMaxGrade();

	/**
	 * 最小坡度
	 */
	int getMinGrade();

	/**
	 * 获取坡度
	 */
	float getGrade();

	/**
	 * 速度
	 */
	double getMaxSpeed();

	void setMaxSpeed(double maxSpeed);

	double getAvgSpeed();

	double getRealTimeSpeed();

	long getDuration();

	long getStartTime();

	long getEndTime();

	String getSegmentIndex();

	String getSegmentCa();

	void setSegmentCa(String segmentCa);

	String getSegmentKM();

	String getSegmentSport();

	int getSport();

	int getSubSport();

	/**
	 * 设置用户ftp值
	 */
	void setPowerFTP(double powerFTP);

	/**
	 * 是否有匹配的赛段
	 */
	boolean hasMatchedSegment();

	double getDistance();

	void setDistance(double distance);

	/**
	 * 获取上传状态
	 */
	int getUploadStatus();

	/**
	 * Returns a primitive long, whereas IUser.getUserId and getId return boxed Long.
	 */
	long getUserId();

	long getServerId();

	int getHidden();

	int getCommentCount();

	int getLikeCount();

	boolean isLike();

	/**
	 * 获取缩略图
	 */
    String getThumbnail();

	void setThumbnail(String thumbnail);

	String getTitle();

	String getDescription();

	String getUuid();

	/**
	 * The flat, up and down pairs each give a duration as long and a distance as double.
	 */
	long getFlatDuration();

	double getFlatDistance();

	long getUpDuration();

	double getUpDistance();

	long getDownDuration();

	double getDownDistance();

	boolean isThreeDWorkout();

	// 踏频数据来源
	int CADENCE_SOURCE_NONE = 0;
	/**
	 * Each source family numbers its devices independently, so a device name present in several
	 * families gets a different number in each. Cadence codes cover 0 through 9, with 7 declared
	 * below 9, and OTHER is -1.
	 */
	int CADENCE_SOURCE_BICI = 1;
	int CADENCE_SOURCE_BLE = 2;
	int CADENCE_SOURCE_IGPS = 3;
	int CADENCE_SOURCE_QI = 4;
	int CADENCE_SOURCE_BRYTON = 5;
	int CADENCE_SOURCE_MAGENE = 6;
	int CADENCE_SOURCE_THINKRIDER = 8;

    int CADENCE_SOURCE_SPRINT = 9;
    int CADENCE_SOURCE_GARMIN = 7;
	int CADENCE_SOURCE_OTHER = -1;

	// 心率数据来源
	int HEARTRATE_SOURCE_NONE = 0;
	int HEARTRATE_SOURCE_BICI = 1;
	int HEARTRATE_SOURCE_BLE = 2;
	int HEARTRATE_SOURCE_IGPS = 3;
	int HEARTRATE_SOURCE_BRYTON = 4;
	int HEARTRATE_SOURCE_GARMIN = 5;
	int HEARTRATE_SOURCE_SYSTEM = 6;
	int HEARTRATE_SOURCE_SPRINT = 7;
	int HEARTRATE_SOURCE_THINKRIDER = 6;
	int HEARTRATE_SOURCE_OTHER = -1;

	/**
	 * Power source codes run 0 to 3, with -1 for other.
	 */
	int POWER_SOURCE_NonePower = 0;
	int POWER_SOURCE_QI = 1;
	int POWER_SOURCE_BLEPower = 2;
	int POWER_SOURCE_PowerMeter = 3;
	int POWER_SOURCE_OTHER = -1;

	/**
	 * Location source codes are not contiguous: 0 to 12, then 20, 30 to 31, 40 to 41 and 50, with
	 * -1 for other. They suit a switch rather than array indexing.
	 */
	int LOCATION_SOURCE_NONE = 0;
	int LOCATION_SOURCE_PHONE = 1;
	int LOCATION_SOURCE_BICI = 2;
	int LOCATION_SOURCE_IGPS = 3;
	int LOCATION_SOURCE_BRYTON = 4;
	int LOCATION_SOURCE_MAGENE = 5;
    int LOCATION_SOURCE_GARMIN = 6;
	int LOCATION_SOURCE_THINKRIDER = 7;
	int LOCATION_SOURCE_TIC_WATCH = 8;
	int LOCATION_SOURCE_ANDROID_WEAR = 9;
    int LOCATION_SOURCE_SPRINT = 10;
    int LOCATION_SOURCE_XOSS_G = 11;
    int LOCATION_SOURCE_XOSS_G_PLUS = 12;
	int LOCATION_SOURCE_NAV = 20;

	int LOCATION_SOURCE_CHILEAF_600 = 50;

	int LOCATION_SOURCE_COOSPO_M1 = 30;
	int LOCATION_SOURCE_COOSPO_M2 = 31;

	int LOCATION_SOURCE_CYCPLUS_M1 = 40;
	int LOCATION_SOURCE_CYCPLUS_M2 = 41;

	int LOCATION_SOURCE_OTHER = -1;
}
