/*
 * Decides whether an incoming location point is usable. A point passes if its speed agrees with
 * the last accepted point and its GPS accuracy is within 200 m, or, in sport type 8, if it simply
 * carries cadence. The speed check keeps state across calls: the last accepted point, its time and
 * a count of consecutive rejections. Points must therefore arrive in time order, and release
 * resets that state between sessions.
 */
package im.xingzhe.calc;

import im.xingzhe.calc.data.SourcePoint;
import im.xingzhe.manager.RemoteSharedPreference;
import im.xingzhe.util.GeoDistance;

/**
 * 数据点的过滤方法
 */
public class PointChecker {

    /** 配置项，有效数据允许的最大精度值，单位为米(m) */
    private static final int INVALID_ACCURACY = 200;

    /** 连续无效次数上限，超过后强制接受该点 */
    private static final int INVALID_CHECK_COUNT = 30;

    /** 配置项，无效骑行速度阈值，单位为米/秒(m/s) */
    private static final int INVALID_CYCLING_SPEED = 30;

    /** 配置项，默认速度阈值，单位为米/秒(m/s) */
    private static final int INVALID_DEFAULT_SPEED = 500;

    /** 配置项，速度差异阈值，单位为米/秒(m/s)，当通过两点间距离计算出的速度与设备速度差值超过该值后不予使用 */
    private static final int INVALID_DIFFERENCE_SPEED = 10;

    /** 配置项，无效跑步速度阈值，单位为米/秒(m/s) */
    private static final int INVALID_RUNNING_SPEED = 25;

    /** 配置项，无效步行速度阈值，单位为米/秒(m/s) */
    private static final int INVALID_WALKING_SPEED = 20;

    /** 配置项，丢失GPS间隔，单位为毫秒(ms) */
    private static final int LOST_GPS_INTERVAL = 10000;

    private long lastValidTime = 0;

    private SourcePoint lastValidPoint;

    private int checkCount = 0;

    private int getMaxInvalidSpeed() {

        // Read on every call, so a change of sport type takes effect at once; unknown types get
        // the loose 500 m/s limit.
        int workoutType = RemoteSharedPreference.getInstance().getInt("key_sport_type", 3);

        int maxSpeed;

        switch (workoutType) {

            case 1: {

                maxSpeed = INVALID_WALKING_SPEED;
            }
            break;

            case 2: {

                maxSpeed = INVALID_RUNNING_SPEED;
            }
            break;

            case 3: {

                maxSpeed = INVALID_CYCLING_SPEED ;
            }
            break;

            default:

                maxSpeed = INVALID_DEFAULT_SPEED;
        }

        return maxSpeed;
    }

    /**
     * 精度过滤
     *
     * @param point 待检测点
     *
     * @return 是否可用，true为可用
     */
    private boolean isAccuracyValid(SourcePoint point) {

        return point.hasGps() && point.getGpsPoint().getAccuracy() <= INVALID_ACCURACY;
    }

    /**
     * 速度过滤
     *
     * @param point 待检测点
     *
     * @return 是否可用，true为可用
     */
    private boolean isSpeedValid(SourcePoint point) {

        // The first point is never accepted; it becomes the reference only when it reports a
        // positive speed, otherwise the next point is treated as first again.
        if (lastValidPoint == null) {

            // 输入点携带速度时作为参考点
            if ( point.getSpeed() > 0 ) {
                lastValidPoint = point;
                lastValidTime = point.getTimestamp();
            }

            return false;
        }

        long newTime = point.getTimestamp();
        long duration = newTime - lastValidTime;

        // Distance over milliseconds, times 1000, gives m/s: 50 m in 5000 ms is 10 m/s, which
        // passes the 30 m/s cycling limit and is then compared with the reported speed.
        double expectSpeed = 1000 * GeoDistance.get(lastValidPoint, point) / duration;

        if (expectSpeed > getMaxInvalidSpeed()
                || (duration > LOST_GPS_INTERVAL && point.getSpeed() == 0)
                || (expectSpeed > 0 && Math.abs(expectSpeed - point.getSpeed()) > INVALID_DIFFERENCE_SPEED)) {

            checkCount++;

            // On the 31st consecutive rejection the point is accepted anyway and becomes the new
            // reference, so a reference left behind by a jump cannot block every later point.
            if (checkCount > INVALID_CHECK_COUNT) {

                lastValidPoint = point;
                lastValidTime = newTime;
                checkCount = 0;

                return true;
            }

            return false;
        }

        lastValidPoint = point;
        lastValidTime = newTime;
        checkCount = 0;

        return true;
    }

    /**
     * 训练模式下的过滤
     *
     * @param point 待检测点
     *
     * @return 是否可用，true为可用
     */
    private boolean isTrainingValid(SourcePoint point) {

        return RemoteSharedPreference.getInstance()
                .getInt( "key_sport_type", 3 )
                == 8
                && point.hasCadence();
    }

    /**
     * 数据是否合法
     */
    public boolean isValid(SourcePoint point) {

        // isSpeedValid runs first on every call, so the reference point moves even when the
        // accuracy check then fails or the training rule decides the result.
        return ( isSpeedValid( point ) && isAccuracyValid( point ) )
                || isTrainingValid(point);
    }

    /**
     * 资源释放
     */
    public void release() {

        lastValidPoint = null;
        lastValidTime = 0;
        checkCount = 0;
    }

}
