/*
 * Contract for one recorded point of a workout, tied to it by getWorkoutId and stamped by getTime.
 * It serves charts through IPoint and moves between Android components through Parcelable. Nearly
 * every member is a getter; only power and heart rate can be set, and getIGeoPoint gives the point
 * as an IGeoPoint.
 */
package im.xingzhe.model.database;

import android.os.Parcelable;

import im.xingzhe.chart.bean.IPoint;
import im.xingzhe.lib.kt.model.geo.IGeoPoint;

/**
 * 骑行轨迹点
 */
public interface ITrackPoint extends IPoint, Parcelable {

    /**
     * Equals Integer.MIN_VALUE, the lowest int.
     */
    int ALTITUDE_CADENCE_DEFAULT = -2147483648;

    /**
     * 获取所属骑行的id
     * @return 骑行id
     */
    long getWorkoutId();

    int getPointType();

    /**
     * 获取记录点当时的时间戳
     * @return 骑行的时间戳
     */
    long getTime();
    @Override
    double getLatitude();
    @Override
    double getLongitude();
    @Override
    double getAltitude();

    int getHeartrate();
    double getSpeed();

    /**
     * 坡度
     */
    double getGrade();
    double getDistance();

    long getDuration();

    /**
     * 设置用户功率
     */
    void setPower(double power);

    /**
     * 获取用户功率
     * @return 返回功率信息
     */
    double getPower();

    /**
     * 获取当前点的转速
     */
    int getCadence();

    /**
     * 获取精度误差
     */
    double getAccuracy();

    /**
     * 数据来源
     */
    int getSource();
    int getFlag();

    /**
     * 设置心率信息
     * @param heartrate 心率
     */
    void setHeartrate(int heartrate);

    /**
     * 轮子的周长刻度改变次数
     */
    int getSumWheel();

    /**
     * 获取轮子的转速数据
     */
    int getWheelRpm();

    /**
     * 增益海拔
     */
    double getElevation();

    int getSumCadence();

    double getBearing();

    double getAltitudeGps();

    double getTemperature();

    /**
     * 气压
     */
    double getPressure();

    public IGeoPoint getIGeoPoint();

}
