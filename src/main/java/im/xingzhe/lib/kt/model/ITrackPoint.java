/*
 * Contract for one recorded point of a workout. It is a parcelable entity with a 3D position, a
 * timestamp and a workout id. It also declares getters for cumulative figures (duration, moving
 * and paused duration, distance, calories, elevation gain and loss), per-point figures (duration
 * and distance each, grade, bearing) and sensor readings (heart rate, cadence, power, wheel rpm,
 * pressure, temperature). Altitude comes in a standard form plus GPS and sensor forms, with
 * getSource naming which one fed the standard value.
 */
package im.xingzhe.lib.kt.model;

import im.xingzhe.lib.kt.model.geo.I3DPoint;

public interface ITrackPoint extends IBaseEntity, I3DPoint {
    int POINT_TYPE_NORMAL = 0;
    int POINT_TYPE_FINISH = 1;
    int POINT_TYPE_CRASH = 2;

    /**
     * 获取轨迹点所属运动的ID
     *
     * @return WorkoutId
     */
    Long getWorkoutId();

    long getTime();

    double getLatitude();

    double getLongitude();

    long getDuration();

    long getDurationMoving();

    double getDistance();

    long getDurationEach();

    double getDistanceEach();

    double getSpeed();

    /**
     * 获取标准计算的海拔高度（单位：米）.
     */
    double getAltitude();

    /**
     * 设置标准计算的海拔高度（单位：米）.
     *
     * @param altitude 标准计算的海拔高度
     */
    void setAltitude(double altitude);
	
	double getElevationGain();

	double getElevationLoss();

	double getPressure();

	double getBearing();

	double getTemperature();

	int getHeartRate();

	/**
	 * 获取标准计算的海拔高度所采用的数据来源.
	 */
	int getSource();

	double getCalories();

    /**
     * GPS海拔
     */
    double getAltitudeGps();

    /**
     * 传感器海拔
     */
    double getAltitudeCa();

    double getElevation();

    double getAccuracy();

    int getFlag();

    double getSpeedGps();

    double getSpeedCa();

    double getGrade();

    double getPower();

    int getWheelRpm();
	
	int getCadence();

	/**
	 * getPowerExt is the only String-typed sensor getter here.
	 */
	String getPowerExt();
	int getSumCadence();
	int getSumWheel();

	/**
	 * Setters exist only for these sensor values, the cumulative totals, paused duration and
	 * altitude. Position, time and the per-point figures have none in this interface.
	 */
	void setHeartRate(int heartRate);

	void setCadence(int cadence);

	void setSpeed(double speed);

	void setDuration(long duration);

	void setDurationMoving(long durationMoving);

	void setDistance(double distance);

	void setCalories(double calories);

	void setElevationGain(double elevationGain);

	void setElevationLoss(double elevationLoss);

    long getDurationPausing();
    void setDurationPausing(long duration);
}
