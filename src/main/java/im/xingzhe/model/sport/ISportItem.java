/*
 * Contract for one data cell on the sport screen: a numeric data type from the constants below, a
 * shared context, a string value, optional sub-items, and observer methods in the style of
 * Observable. Items receive DisplayPoint updates and BLE-state changes, and detach releases their
 * observers; AbsSportItem supplies the common behaviour.
 */
package im.xingzhe.model.sport;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import im.xingzhe.calc.data.DisplayPoint;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Observer;

/**
 * 运动界面显示数据的item
 */

public interface ISportItem {

    /**
     * With SOURCE retention this annotation only lets tools check arguments at compile time and
     * nothing is enforced at run time, so a new constant must also be listed here for the check to
     * accept it.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({DATA_TYPE_DISTANCE, DATA_TYPE_SPEED, DATA_TYPE_AVG_SPEED, DATA_TYPE_MAX_SPEED,
            DATA_TYPE_AVG_SPEED_TOTAL_TIME, DATA_TYPE_DURATION,
            DATA_TYPE_TOTAL_DURATION, DATA_TYPE_PAUSE_DURATION, DATA_TYPE_PACE, DATA_TYPE_AVG_PACE, DATA_TYPE_MAX_PACE,
            DATA_TYPE_ALTITUDE, DATA_TYPE_GRADIENT, DATA_TYPE_ELEVATION_GAIN, DATA_TYPE_ELEVATION_LOSS,
            DATA_TYPE_AVG_ELEVATION_GAIN, DATA_TYPE_AVG_ELEVATION_LOSS, DATA_TYPE_MAX_ELEVATION_GAIN,
            DATA_TYPE_MAX_ELEVATION_LOSS, DATA_TYPE_CADENCE, DATA_TYPE_AVG_CADENCE, DATA_TYPE_MAX_CADENCE,
    DATA_TYPE_HEART_RATE, DATA_TYPE_AVG_HEART_RATE, DATA_TYPE_HEART_RATE_LTHT, DATA_TYPE_MAX_HEART_RATE,
    DATA_TYPE_MAX_HEART_RATE_PERCENTAGE, DATA_TYPE_POWER, DATA_TYPE_AVG_POWER, DATA_TYPE_MAX_POWER,
    DATA_TYPE_FTP_PERCENTAGE, DATA_TYPE_POWER_3_SECONDS, DATA_TYPE_POWER_10_SECONDS, DATA_TYPE_POWER_30_SECONDS,
    DATA_TYPE_POWER_TSS, DATA_TYPE_POWER_NP,DATA_TYPE_TEMPERATURE, DATA_TYPE_MAX_TEMPERATURE,
    DATA_TYPE_MIN_TEMPERATURE,DATA_TYPE_STEP, DATA_TYPE_CALORIE,DATA_TYPE_CURRENT_DIRECTION,
    DATA_TYPE_CURRENT_AZIMUTH, DATA_TYPE_MIN_ALTITUDE, DATA_TYPE_MAX_ALTITUDE,DATA_TYPE_ELEVATION_LOSS})
    @interface DATA_TYPE {

    }

    /**
     * Codes are not declared in numeric order: 40 to 44 sit after 11, and 39 comes before 38 at
     * the end, so check the whole list before choosing a new value. A duplicate code would make
     * AbsSportItem.equals treat two different items of the same class as equal.
     */
    int DATA_TYPE_DISTANCE = 0;
    // 瞬时车速
    int DATA_TYPE_SPEED = 1;
    // 平均车速
    int DATA_TYPE_AVG_SPEED = 2;
    // 最快车速
    int DATA_TYPE_MAX_SPEED = 3;
    // 平均车速(总时间)
    int DATA_TYPE_AVG_SPEED_TOTAL_TIME = 4;
    // 运动时间
    int DATA_TYPE_DURATION = 5;

    int DATA_TYPE_TOTAL_DURATION = 6;
    /**
     * 暂停时间
     */
    int DATA_TYPE_PAUSE_DURATION = 7;
    // 配速(速度/min)
    int DATA_TYPE_PACE = 8;
    int DATA_TYPE_AVG_PACE = 9;
    int DATA_TYPE_MAX_PACE = 10;
    int DATA_TYPE_ALTITUDE = 11;

    int DATA_TYPE_CURRENT_DIRECTION = 40;

    /**
     * 方位
     */
    int DATA_TYPE_CURRENT_AZIMUTH = 41;

    /**
     * 最大海拔
     */
    int DATA_TYPE_MAX_ALTITUDE = 42;
    /**
     * 最小海拔
     */
    int DATA_TYPE_MIN_ALTITUDE = 43;
    /**
     * 累计下降
     */
    int DATA_TYPE_ELEVATION_LOSS = 44;
    int DATA_TYPE_GRADIENT = 12;
    int DATA_TYPE_ELEVATION_GAIN = 13;
    int DATA_TYPE_AVG_ELEVATION_GAIN = 14;
    int DATA_TYPE_AVG_ELEVATION_LOSS = 15;
    int DATA_TYPE_MAX_ELEVATION_GAIN = 16;
    int DATA_TYPE_MAX_ELEVATION_LOSS = 17;
    // 踏频
    int DATA_TYPE_CADENCE = 18;
    int DATA_TYPE_AVG_CADENCE = 19;
    int DATA_TYPE_MAX_CADENCE = 20;
    // 心率
    int DATA_TYPE_HEART_RATE = 21;
    int DATA_TYPE_AVG_HEART_RATE = 22;
    int DATA_TYPE_MAX_HEART_RATE = 23;
    int DATA_TYPE_MAX_HEART_RATE_PERCENTAGE = 24;
    int DATA_TYPE_HEART_RATE_LTHT = 25;
    // 功率
    int DATA_TYPE_POWER = 26;
    int DATA_TYPE_AVG_POWER = 27;
    int DATA_TYPE_MAX_POWER = 28;
    int DATA_TYPE_POWER_3_SECONDS = 29;
    int DATA_TYPE_POWER_10_SECONDS = 30;
    int DATA_TYPE_POWER_30_SECONDS = 31;
    int DATA_TYPE_FTP_PERCENTAGE = 32;
    int DATA_TYPE_POWER_NP = 33;
    int DATA_TYPE_POWER_TSS = 34;
    // 温度
    int DATA_TYPE_TEMPERATURE = 35;
    int DATA_TYPE_MAX_TEMPERATURE = 36;
    int DATA_TYPE_MIN_TEMPERATURE = 37;

    // 步数
    int DATA_TYPE_STEP = 39;
    // 卡路里
    int DATA_TYPE_CALORIE = 38;

    /**
     * Returns one of the codes above; AbsSportItem also uses it as the equality and hash key.
     */
    int getType();

    @NonNull
    ISportContext getSportContext();

    String getValue();

    @Nullable
    ISportItem[] getSubItems();

    /**
     * 运动状态下更新数据,非运动状态不更新,只根据界面类型与状态即可判断该数据是否显示
     */
    void update(DisplayPoint point, boolean isSporting);

    boolean isSporting();

    /**
     * 外设连接状态
     */
    @Nullable
    BleConnectionState getBleState();

    /**
     * AbsSportItem forwards this flag to sub-items without acting on it itself.
     */
    void updateBleState(boolean isConnected);

    /**
     * These three match the methods of java.util.Observable, so an Observable subclass satisfies
     * them without extra code.
     */
    void deleteObserver(Observer observer);

    void deleteObservers();

    void addObserver(Observer observer);

    /**
     * Removes this item's observers and, in AbsSportItem, those of every sub-item, recursively.
     */
    void detach();

}
