/*
 * Turns successive readings of cumulative crank and wheel revolution counters into cadence, wheel
 * RPM, speed, per-reading distance and, when pressure is present, altitude. Each calc call
 * compares the new CadencePoint with the previous one. It differences the counts and event times,
 * which wrap at 16 or 32 bits, converts them to per-minute and per-second rates, clamps sudden
 * jumps and writes the results into the new point. Invalid or too-frequent readings reuse the
 * previous values, and held values older than three seconds drop to zero.
 */
package im.xingzhe.calc.calculator;

import android.util.Log;

import im.xingzhe.calc.data.CadencePoint;
import im.xingzhe.manager.RemoteSharedPreference;

/** 踏频计数
 *  1.如果踏频更新时间间隔小于一定量，不做采样，采用之前的值。
 *  2.数值是不可能小于0的，对于负数进行边界的规定和过滤。
 *  3.对于缺失的数据，保持原有的值，保证数据能够继续计算下去。
 */
public class CadenceCalc {

    private static final double MAX_SPEED_KMH = 128;
    // 128 km/h
    private static final double MAX_SPEED_MS = 35.55555555555556;
    private static final int MIN_UPDATE_INTERVAL = 100;
    /**
     * Held values expire this many milliseconds after the last valid update, measured with
     * System.currentTimeMillis.
     */
    private static final int VALID_INTERVAL = 3000;
    // 踏频
    private static final int BOUNDARY_VALUE = 256 * 1; //边界值
    // 限速
    private static final double MAX_SPEED_CHANGE_KMH = 30;
    // 30 km/h
    private static final double MAX_SPEED_CHANGE_MS = 8.333333333333334;
    // RPM
    private static final int MAX_WHEEL_RPM_CHANGE = 100;


    /**
     * Wall-clock times of the last accepted cadence and wheel updates; both start at 0, so an
     * invalid reading before any valid one yields zero.
     */
    private long lastValidCadenceTime;
    private long lastValidWheelTime;
    private CadencePoint lastCadencePoint;
    private PTAltitudeCalc ptAltitudeCalc = new PTAltitudeCalc();
    /**
     * -1 means not yet loaded; calc reads it lazily from preferences and release sets it back.
     */
    private float cachedWheelLength = -1;


    //踏频平滑
    private int applyCadenceSmoothing(int rawcadence, int lastcadence) {
        int cadence = rawcadence;
        // The change per reading is limited to 64 only when both values lie below 255 and the
        // previous one is positive: last 80 and raw 200 give 144.
        if (lastcadence < BOUNDARY_VALUE - 1 && lastcadence > 0 && rawcadence < BOUNDARY_VALUE - 1) {
            int diffcadence = rawcadence - lastcadence;
            if (diffcadence > BOUNDARY_VALUE / 4) {
                cadence = lastcadence + BOUNDARY_VALUE / 4;
            } else if (diffcadence < -BOUNDARY_VALUE / 4) {
                cadence = lastcadence - BOUNDARY_VALUE / 4;
            }
        }
        //保证在边界值的速度正常
        if (lastcadence >= BOUNDARY_VALUE - 1 && cadence >= BOUNDARY_VALUE - 1) {
            // Two readings in a row at 255 or above are taken as a stuck value and reset to 0;
            // otherwise the result is capped at 255.
            cadence = 0;
        } else {
            if (cadence > BOUNDARY_VALUE - 1) cadence = BOUNDARY_VALUE - 1;
        }

        if (cadence < 0) cadence = 0;
        return cadence;
    }


    //速度平滑
    private double applySpeedSmoothing(double rawVal, double previousVal) {
        double speed = rawVal;
        // Changes are limited to 30 km/h (8.33 m/s) per reading while the previous speed is in
        // range: previous 5 and raw 20 give 13.33; the result is then capped at 128 km/h.
        if (previousVal < MAX_SPEED_MS && previousVal >= 0 && rawVal < (2 * MAX_SPEED_MS)) {
            double rpmdiff = rawVal - previousVal;
            if (rpmdiff > MAX_SPEED_CHANGE_MS) {
                speed = previousVal + MAX_SPEED_CHANGE_MS;
            } else if (rpmdiff < -MAX_SPEED_CHANGE_MS) {
                speed = previousVal - MAX_SPEED_CHANGE_MS;
            }
        }

        if (previousVal >= MAX_SPEED_MS && speed >= MAX_SPEED_MS) {
            speed = MAX_SPEED_MS;
        } else if (speed >= MAX_SPEED_MS) {
            speed = MAX_SPEED_MS;
        }
        if (speed < 0) speed = 0;
        return speed;
    }

    //转速平滑
    private int applyWheelRpmSmoothing(int rawWheelRpm, int lastWheelRpm) {
        int wheelRpm = rawWheelRpm;
        if (lastWheelRpm >= 0 && lastWheelRpm < 1000 && rawWheelRpm < 2000) {
            int rpmdiff = rawWheelRpm - lastWheelRpm;
            if (rpmdiff > MAX_WHEEL_RPM_CHANGE) {
                wheelRpm = lastWheelRpm + MAX_WHEEL_RPM_CHANGE;
            } else if (rpmdiff < -MAX_WHEEL_RPM_CHANGE) {
                wheelRpm = lastWheelRpm - MAX_WHEEL_RPM_CHANGE;
            }
        }
        if (wheelRpm < 0) wheelRpm = 0;
        return wheelRpm;
    }


    private void calculateAltitudeData(CadencePoint point) {
        int rawPrsd = point.getPressure();
        int rawh = point.getTemperature();

        if (rawPrsd > 0) {
            float rh = rawh / 100f;
            // Raw pressure is scaled by 1/4096 and raw temperature by 1/100, and altitude is
            // solved against the standard sea-level pressure of 1013.25 hPa.
            float prsd = rawPrsd / 4096f;
            float hp = 1013.25f;
            float altm = ptAltitudeCalc.getAltitude(hp, prsd, rh);
            boolean calib = ptAltitudeCalc.isCalibrated();
            point.setRealPressure(prsd);
            point.setRealTemperature(rh);
            point.setAltitude(altm);
            point.setCalibrated(calib);
        }
    }

    //16位差值计算
    private int do16BitDiff(int a, int b) {
        // A smaller new value means the counter rolled over at 65536: new 10 after old 65530 gives
        // 16; a negative (missing) input gives 0.
        if (a < 0 || b < 0) return 0;
        if (a >= b) {
            int diff = (int) ((long) a - b);
            if (diff >= 0 && diff <= 65535) {
                return diff;
            }
        } else {
            int diff = (int) ((a + 65536L) - b);
            if (diff >= 0 && diff <= 65535) {
                return diff;
            }
        }
        return 0;
    }

    private long do32BitDiff(long a, long b) {
        // Same rollover rule at 2^32: new 5 after old 4294967290 gives 11.
        if (a < 0 || b < 0) return 0;
        if (a >= b) {
            return a - b;
        } else
            return a + 4294967296L - b;//加2^32
    }

    //保证数据的有效性
    private void fillMissingData(CadencePoint cadencePoint, int lastSumCadence,
                                 int lastCadenceTime, int lastSumWheelTime) {
        // -1 marks a field the sensor did not send; copying in the previous value lets the next
        // call difference against real counts.
        if (cadencePoint.getSumCadence() == -1) {
            cadencePoint.setSumCadence(lastSumCadence);
        }
        if (cadencePoint.getCadenceTime() == -1) {
            cadencePoint.setCadenceTime(lastCadenceTime);
        }
        if (cadencePoint.getSumWheel() == -1) {
            // lastCadencePoint is still the previous point here, because calc reassigns it only
            // after this call.
            cadencePoint.setSumWheel(lastCadencePoint.getSumWheel());
        }
        if (cadencePoint.getWheelTime() == -1) {
            cadencePoint.setWheelTime(lastSumWheelTime);
        }
    }

    public boolean calc(CadencePoint p) {
        // The first reading only seeds the history; nothing is computed and false is returned.
        if (lastCadencePoint == null) {
            lastCadencePoint = p;
            return false;
        }
        long now = System.currentTimeMillis();

        int lastSumCadence = lastCadencePoint.getSumCadence();
        int lastCadenceTime = lastCadencePoint.getCadenceTime();
        int nowSumCadence = p.getSumCadence();
        int nowCadenceTime = p.getCadenceTime();

        int diffSumCadence = do16BitDiff(nowSumCadence, lastSumCadence);
        int diffCadenceTime = do16BitDiff(nowCadenceTime, lastCadenceTime);
        // Event times are in 1/1024 s ticks: 3 revolutions over 2048 ticks give 2 s and ceil(3 / 2
        // * 60) = 90 RPM.
        double timeDiff = diffCadenceTime / 1024f;
        // Missing times, no new revolutions, or a burst of 1000 or more revolutions over 10 s or
        // more all count as no reading.
        if (lastCadenceTime < 0 || nowCadenceTime < 0
                || diffSumCadence <= 0 || timeDiff <= 0
                || (diffSumCadence >= 1000 && timeDiff >= 10)) {
            //保持原有转速
            if (now - lastValidCadenceTime <= VALID_INTERVAL) {
                p.setCadence(lastCadencePoint.getCadence());
            } else {
                p.setCadence(0);
            }

        } else {
            // Readings less than 100 ms after the last accepted one reuse the previous cadence and
            // leave lastValidCadenceTime unchanged.
            if (now - lastValidCadenceTime > MIN_UPDATE_INTERVAL) {
                lastValidCadenceTime = now;
                int cadence = (int) Math.ceil(diffSumCadence / timeDiff * 60);
                cadence = applyCadenceSmoothing(cadence, lastCadencePoint.getCadence());

                p.setCadence(cadence);

            } else {
                Log.e("zdf","时间间隔过短，这个数据抛掉，取上一点数据");
                p.setCadence(lastCadencePoint.getCadence());
            }
        }
        Log.v("zdf", "CadenceCalc, cadence = " + p.getCadence());

        // Speed && Distance

        // 轮周长未缓存时从配置读取
        if (cachedWheelLength < 0) {
            // Read once and cached; updateWheelLength overrides it and release forces a reread.
            cachedWheelLength = RemoteSharedPreference.getInstance().getFloat("key_wheel_length", 2.171f);
        }

        long lastSumWheel = lastCadencePoint.getSumWheel();
        long nowSumWheel = p.getSumWheel();
        long diffSumWheel = do32BitDiff(nowSumWheel, lastSumWheel);
        // With length 2.171, 2 revolutions over 1024 ticks give 4.342 m, 4.342 m/s and ceil(2 *
        // 60) = 120 RPM before smoothing.
        double distance = diffSumWheel * cachedWheelLength;// 圈数 × 轮周长

        int lastWheelTime = lastCadencePoint.getWheelTime();
        int nowWheelTime = p.getWheelTime();
        timeDiff = do16BitDiff(nowWheelTime, lastWheelTime) / 1024f;

        int wheelRpm = 0;
        double speed = 0;

        if (lastWheelTime < 0 || nowWheelTime < 0
                || diffSumWheel <= 0
                || timeDiff <= 0
                || (diffSumWheel >= 1000 && timeDiff >= 10)) {

            //保持上一个点的数据，超时则置零

            if (now - lastValidWheelTime <= VALID_INTERVAL) {
                wheelRpm = lastCadencePoint.getWheelRpm();
                speed = lastCadencePoint.getSpeed();
                // An invalid wheel reading adds no distance; held RPM and speed fall to 0 once
                // three seconds pass.
                distance = 0;
            } else {
                distance = 0;
            }

        } else {
            if (now - lastValidWheelTime > MIN_UPDATE_INTERVAL) {
                lastValidWheelTime = now;
                wheelRpm = (int) Math.ceil(diffSumWheel / timeDiff * 60);
                wheelRpm = applyWheelRpmSmoothing(wheelRpm, lastCadencePoint.getWheelRpm());
                speed = distance / timeDiff;
                speed = applySpeedSmoothing(speed, lastCadencePoint.getSpeed());
            } else {
                // Unlike the invalid branch, a too-early reading copies the previous point's
                // distance rather than setting it to 0.
                wheelRpm = lastCadencePoint.getWheelRpm();
                speed = lastCadencePoint.getSpeed();
                distance = lastCadencePoint.getDistance();
            }
        }

        Log.v("zdf", "CadenceCalc, wheelRpm = " + wheelRpm + ", speed = " + speed + ", distance = " + distance);

        p.setWheelRpm(wheelRpm);
        p.setSpeed(speed);
        p.setDistance(distance);

        // Missing fields are filled only after all outputs are computed, so this call treats -1 as
        // invalid while the next one differences against the filled values.
        calculateAltitudeData(p);
        //补全缺失的数据
        fillMissingData(p, lastSumCadence, lastCadenceTime, lastWheelTime);

        // 每条信息都要作为前一条信息被下面分析。
        lastCadencePoint = p;

        return true;
    }

    /**
     * 手动更新轮周长，该数据会影响距离和速度的计算
     */
    public void updateWheelLength(float l) {

        this.cachedWheelLength = l;
    }

    /**
     * Clears all history so the next calc call seeds again, and resets the altitude calibration.
     */
    public void release() {
        lastCadencePoint = null;
        lastValidCadenceTime = 0;
        lastValidWheelTime = 0;
        cachedWheelLength = -1;
        ptAltitudeCalc.reset();
    }

}
