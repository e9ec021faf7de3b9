/*
 * Keeps the live values behind one ride display and turns each incoming sample into derived
 * metrics, with a bitmask of metric numbers chosen in the constructor deciding which values are
 * worked out at all. Call init once first: it reads training-profile values, creates the running
 * accumulators the enabled metrics need, and, given a workout, seeds them from that workout's
 * stored track points. Each update call then clears the instantaneous values, copies totals from
 * the workout, and derives live, rolling and peak values from the source point. fillPointData
 * copies whatever is currently non-null onto a DisplayPoint.
 */
package im.xingzhe.calc.manager;

import android.database.Cursor;
import android.location.Location;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import im.xingzhe.calc.data.CadencePoint;
import im.xingzhe.calc.data.DisplayPoint;
import im.xingzhe.calc.data.GpsPoint;
import im.xingzhe.calc.data.HeartratePoint;
import im.xingzhe.calc.data.SourcePoint;
import im.xingzhe.model.WorkoutDatabaseHelper;
import im.xingzhe.model.database.ITrackPoint;
import im.xingzhe.model.database.Trackpoint;
import im.xingzhe.model.database.Workout;
import im.xingzhe.model.json.TrainingProfileValues;
import im.xingzhe.util.AppLog;
import im.xingzhe.util.TimeDeltaUtil;
import im.xingzhe.util.PowerCalculator;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据池.<br>
 * 通过{@link #init(Workout)} 方法, 初始化要处理的数据.<br>
 * 通过{@link #update(SourcePoint, Workout)}方法, 输入实时数据.
 * 通过{@link #fillPointData(DisplayPoint)} 方法, 将数据填充到{@link DisplayPoint}数据实体上.
 *
 * @see DisplayPoint
 */

public class SourceDataPool {

    /**
     * Log tag, used only when a normalized-power section is closed in update.
     */
    private final static String TAG = "SourceDataPool";

    // 默认启用的数据类型 (typesSwitch 的位序号)
    public final static int[] DEFAULT_TYPES= {1, 0, 5, 2, 3, 11, 13, 12, 38, 26, 18, 19, 20, 35, 21, 22, 23, 39, 6};

    /**
     * One bit per enabled metric number: bit n set means hasType(n) returns true. For example, the
     * types {0, 1, 5} give 1 + 2 + 32 = 35. Stays 0 when the constructor gets an empty array, and
     * then no metric is computed.
     */
    private long typesSwitch;

    /**
     * False until init has run; update returns at once while it is false.
     */
    private boolean initialized;


    /**
     * Rolling average over the newest samples. It walks backwards from the newest entry and sums
     * power while a sample lies within the window of the newest sample's time, the edge included.
     * For example, with times 0, 1000, 2500 and 4000 ms and a 3000 ms window, it takes 4000, 2500
     * and 1000 and stops at 0.
     */
    private double calAvgPower(int millisecond) {
        // An empty list returns 0 before the division below is reached.
        if (powerDataList.isEmpty()) return 0;
        long end = powerDataList.get(powerDataList.size() - 1).time;
        double total = 0;
        int count = 0;
        for (int i = powerDataList.size() - 1; i >= 0; i--) {
            PowerDataItem item = powerDataList.get(i);
            // Entries are kept in arrival order, so the first sample outside the window ends the
            // walk; every earlier sample is older still.
            if (end - item.time <= millisecond) {
                total += item.power;
                count++;
            } else {
                break;
            }
        }
        return total / count;
    }


    //////////////////// 代表数据 ////////////////
    private Location location;
    private Float accuracy;
    private Float pressure;

    private Double distance;
    private Double speed;
    private Double avgSpeed;
    private Double maxSpeed;
    private Double totalAvgSpeed;

    private Long duration;
    private Long totalDuration;
    private Long pauseDuration;

    private Double altitude;
    private Double maxAltitude;
    private Double minAltitude;

    private Float grade;
    private Float elevationGain;
    /**
     * Accumulates the positive elevation changes. It is created only when bit 14 is on.
     */
    private SourceDataItem elevationGainItem;
    private Float avgElevationGain;
    private Float elevationLoss;
    private SourceDataItem elevationLossItem;
    private Float avgElevationLoss;
    private Float maxElevationGain;
    private Float maxElevationLoss;

    private Integer cadence;
    private Integer avgCadence;
    private Integer maxCadence;

    private Integer heartrate;
    private Integer avgHeartrate;
    private Integer maxHeartrate;
    private Float maxHeartratePer;
    /**
     * Maximum heart rate from the training profile. It is read again on every heart-rate sample,
     * so profile changes show up during a ride.
     */
    private Integer maximumHeartRateReference;
    private Float heartrateLTHT;

    private Float power;
    /**
     * Running sum and count of all power samples behind avgPower. It is created when bit 27 or bit
     * 34 is on.
     */
    private SourceDataItem powerItem;
    private Float avgPower;
    private Float maxPower;
    /**
     * The (power, time) samples from roughly the last 30 seconds, feeding the 3 s, 10 s and 30 s
     * averages.
     */
    private ArrayList<PowerDataItem> powerDataList;
    private Float avg3sPower;
    private Float avg10sPower;
    private Float avg30sPower;

    private Float powerFTP;
    private Float powerFTPPer;
    /**
     * Start time of the open 30-second normalized-power section. It stays null until the first
     * live sample arrives.
     */
    private Long powerTimeNP;
    /**
     * Power sum of the open section; together with powerSectionCount it gives that section's mean.
     */
    private Float powerSectionNP;
    private Integer powerSectionCount;
    /**
     * Collects the fourth power of each closed section's mean. powerNP is the fourth root of its
     * average.
     */
    private SourceDataItem np4PowerItem;
    private Float powerNP;
    private Float powerTSS;

    private Float temperature;
    private Float maxTemperature;
    private Float minTemperature;

    private Integer steps;
    private Integer calorie;

    private Float direction;
    private Integer azimuth;

    /**
     * Sets bit `type` for each requested type, so a repeated type does no harm. Example: {1, 0, 5}
     * sets bits 0, 1 and 5.
     */
    public SourceDataPool(@NonNull int[] types) {
        for (int type : types) {
            checkSportType(type);
            typesSwitch = typesSwitch | (1L << type);
        }
        initialized = false;
    }

    /**
     * Rejects only numbers above 64. Every bit test and every constructor entry passes through
     * here.
     */
    private void checkSportType(int type) {
        if (type > 64) {
            throw new IllegalArgumentException("Sport item type is too long !");
        }
    }

    /**
     * 是否需要计算类型指定的类型
     */
    private boolean hasAnyTypes(int... types) {
        for (int type : types) {
            checkSportType(type);
            // Shifts the wanted bit down to position 0 and masks it, so the result is true as soon
            // as any listed type is enabled.
            if ((typesSwitch >> type & 1) > 0) return true;
        }
        return false;
    }

    private boolean hasType(int type) {
        checkSportType(type);
        return (typesSwitch >> type & 1) > 0;
    }

    /**
     * Only per-sample values are cleared. When a sample lacks a sensor, the matching field stays
     * null and fillPointData leaves it unset rather than showing the previous reading. Totals,
     * averages and extremes carry over between updates.
     */
    private void clearRealtimeData() {
        speed = null;
        altitude = null;
        cadence = null;
        heartrate = null;
        maxHeartratePer = null;
        power = null;
        powerFTPPer = null;
        temperature = null;
    }

    /**
     * The accumulators must exist before initFromDB runs, because initFromDB seeds only the ones
     * that are non-null. initialized is set last, so update ignores samples until the whole setup
     * is done.
     */
    public void init(@Nullable Workout workout) {
        if (hasType(24)) {
            maximumHeartRateReference = TrainingProfileValues.maximumHeartRate();
        }
        if (hasType(25)) {
            heartrateLTHT = TrainingProfileValues.thresholdHeartRate();
        }
        if (hasAnyTypes(32,
                34)) {
            // Uses the workout's FTP when it is positive and otherwise falls back to the profile
            // FTP, including when the workout is null.
            powerFTP = workout != null
                    && workout.getPowerFTP() > 0 ? (float) workout.getPowerFTP() : TrainingProfileValues.ftp();
        }
        if (hasAnyTypes(27,
                34)) {
            powerItem = new SourceDataItem();
        }
        if (hasAnyTypes(14)) {
            elevationGainItem = new SourceDataItem();
        }
        if (hasAnyTypes(15)) {
            elevationLossItem = new SourceDataItem();
        }
        if (hasAnyTypes(29,
                30,
                31)) {
            powerDataList = new ArrayList<>();
        }
        if (hasAnyTypes(33,
                34)) {
            np4PowerItem = new SourceDataItem();
            // Starting at zero lets fillPointData show an NP of 0 before the first section closes.
            powerSectionNP = 0f;
            powerNP = 0f;
        }
        // With no workout the accumulators start empty, and averages cover only live samples.
        if (workout != null) {
            initFromDB(workout);
        }
        initialized = true;
    }

    /**
     * 从数据库初始化数据
     */
    private void initFromDB(@NonNull Workout workout) {
        // Seeds each enabled accumulator and extreme from the rows already stored for this
        // workout, so averages and peaks carry on from earlier data instead of restarting.
        if (powerItem != null) {
            queryDataItem(powerItem,
                    null,
                    "POWER",
                    workout.getId());
        }
        if (elevationGainItem != null) {
            // Only rows with positive elevation count toward gain; the matching loss query below
            // takes the negative rows.
            queryDataItem(elevationGainItem,
                    "ELEVATION > 0",
                    "ELEVATION",
                    workout.getId());
            avgElevationGain = (float) elevationGainItem.getAvg();
        }
        if (elevationLossItem != null) {
            queryDataItem(elevationLossItem,
                    "ELEVATION < 0",
                    "ELEVATION",
                    workout.getId());
            // The summed values are negative, so the average is negated to give loss as a positive
            // size.
            avgElevationLoss = -(float) elevationLossItem.getAvg();
        }
        if (np4PowerItem != null) {
            // Replays stored power in 30-second sections. A section starts at its first point's
            // time, and each closed section's mean, raised to the fourth power, is added to the
            // sum that seeds np4PowerItem.
            List<Trackpoint> points = WorkoutDatabaseHelper.queryTrackPoint(new String[]{"POWER", "TIME"},
                    "WORKOUT_ID=?" ,
                    new String[]{String.valueOf(workout.getId())},
                    null, 0, 0);
            if (points != null && !points.isEmpty()) {
                double powerSectionNP = 0;
                double avgPower = 0.0;
                int avgPowerCount = 0;
                int powerCount = 1;
                long powerTimeNP = 0;
                for (int i = 0; i < points.size(); i++) {
                    ITrackPoint point = points.get(i);
                    // Example with times of 100000, 110000 and 135000 ms: the first point starts a
                    // section through the last branch, 110000 is added to it, and 135000 (35000 ms
                    // after the start) closes it and starts the next one.
                    if (point.getTime() - powerTimeNP < 30 * 1000) { //每30秒算一个NP点
                        powerSectionNP += point.getPower();
                        avgPowerCount++;
                    } else if (powerTimeNP > 0) {
                        powerSectionNP /= avgPowerCount;
                        avgPower += Math.pow(powerSectionNP, 4);
                        powerSectionNP = point.getPower();
                        avgPowerCount = 1;
                        powerCount++;
                        powerTimeNP = point.getTime();
                    } else {
                        powerSectionNP = point.getPower();
                        avgPowerCount = 1;
                        powerTimeNP = point.getTime();
                    }
                }
                // Flushes the last, still-open section when its power sum is positive.
                if (powerSectionNP > 0) {
                    powerSectionNP /= avgPowerCount;
                    avgPower += Math.pow(powerSectionNP, 4);
                    powerCount++;
                }
                np4PowerItem.init(avgPower, powerCount);
            }
        }
        if (hasType(42)) {
            // queryMaxMin returns 0 when the cursor has no row, so these seeds are 0 rather than
            // null in that case.
            maxAltitude = queryMaxMin("ALTITUDE", workout.getId(), true);
        }
        if (hasType(43)) {
            minAltitude = queryMaxMin("ALTITUDE", workout.getId(), false);
        }
        if (hasType(16)) {
            maxElevationGain = (float) queryMaxMin("ELEVATION", workout.getId(), true);
        }
        if (hasType(17)) {
            // The minimum of the signed elevation values is negated, so the largest loss is stored
            // as a positive number.
            maxElevationLoss = -(float) queryMaxMin("ELEVATION", workout.getId(), false);
        }
        if (hasType(20)) {
            maxCadence = (int) queryMaxMin("CADENCE", workout.getId(), true);
        }
        if (hasType(36)) {
            maxTemperature = (float) queryMaxMin("TEMPERATURE", workout.getId(), true);
        }
        if (hasType(37)) {
            minTemperature = (float) queryMaxMin("TEMPERATURE", workout.getId(), false);
        }
        if (hasType(23)) {
            maxHeartrate = (int) queryMaxMin("HEARTRATE", workout.getId(), true);
        }
        if (hasType(28)) {
            maxPower = (float) queryMaxMin("POWER", workout.getId(), true);
        }
    }

    /**
     * Runs one aggregate query for the row count and the column sum, limited to this workout and,
     * when given, an extra condition joined with AND. The result initializes the item's sum and
     * count.
     */
    private void queryDataItem(SourceDataItem item, @Nullable String where, String column, long workoutID) {
        Cursor cursor = WorkoutDatabaseHelper.queryTrackPoint(
                new String[]{"count(ID)", "SUM(" + column + ")"},
                TextUtils.isEmpty(where) ? "WORKOUT_ID=?" : "WORKOUT_ID=? AND " + where,
                new String[]{String.valueOf(workoutID)},
                null, null, 0, 0);
        // With no result row the item is left as it was, and its cursor is closed either way.
        if (cursor.moveToFirst()) {
            int count = cursor.getInt(0);
            item.init(cursor.getInt(1), count);
        }
        cursor.close();
    }

    /**
     * Fetches MAX or MIN of a column for one workout. It returns 0 when the cursor is empty, and
     * the finally block closes the cursor on both return paths.
     */
    private double queryMaxMin(String column, long workoutID, boolean isMax) {
        Cursor cursor = WorkoutDatabaseHelper.queryTrackPoint(new String[]{(isMax ? "MAX(" : "MIN(") + column + ")"},
                "WORKOUT_ID=?", new String[]{String.valueOf(workoutID)}, null, null, 0, 0);
        try {
            if (cursor.moveToFirst()) {
                return cursor.getDouble(0);
            }
            return 0;
        } finally {
            cursor.close();
        }
    }

    /**
     * reset comes first, so every metric that is null here keeps DisplayPoint's reset state
     * instead of the value written on an earlier call.
     */
    public void fillPointData(DisplayPoint displayPoint) {
        displayPoint.reset();
        if (accuracy != null)
            displayPoint.setAccuracy(accuracy);
        if (pressure != null)
            displayPoint.setPressure(pressure);

        if (location != null)
            displayPoint.setLocation(location);

        if (distance != null)
            displayPoint.setDistance(distance);
        if (speed != null)
            displayPoint.setSpeed(speed);
        if (avgSpeed != null)
            displayPoint.setAvgSpeed(avgSpeed);
        if (maxSpeed != null)
            displayPoint.setMaxSpeed(maxSpeed);
        if (totalAvgSpeed != null)
            displayPoint.setTotalAvgSpeed(totalAvgSpeed);

        if (duration != null)
            displayPoint.setDuration(duration);
        if (totalDuration != null)
            displayPoint.setTotalDuration(totalDuration);
        if (pauseDuration != null)
            displayPoint.setPauseDuration(pauseDuration);
        if (altitude != null)
            displayPoint.setAltitude(altitude);
        if (maxAltitude != null)
            displayPoint.setMaxAltitude(maxAltitude);
        if (minAltitude != null)
            displayPoint.setMinAltitude(minAltitude);

        if (grade != null)
            displayPoint.setGrade(grade);
        if (elevationGain != null)
            displayPoint.setElevationGain(elevationGain);
        if (elevationLoss != null)
            displayPoint.setElevationLoss(elevationLoss);
        if (avgElevationGain != null)
            displayPoint.setAvgElevationGain(avgElevationGain);
        if (avgElevationLoss != null)
            displayPoint.setAvgElevationLoss(avgElevationLoss);
        if (maxElevationGain != null)
            displayPoint.setMaxElevationGain(maxElevationGain);
        if (maxElevationLoss != null)
            displayPoint.setMaxElevationLoss(maxElevationLoss);

        if (cadence != null)
            displayPoint.setCadence(cadence);
        if (avgCadence != null)
            displayPoint.setAvgCadence(avgCadence);
        if (maxCadence != null)
            displayPoint.setMaxCadence(maxCadence);

        if (heartrate != null)
            displayPoint.setHeartrate(heartrate);
        if (avgHeartrate != null)
            displayPoint.setAvgHeartrate(avgHeartrate);
        if (maxHeartrate != null)
            displayPoint.setMaxHeartrate(maxHeartrate);
        if (maxHeartratePer != null)
            displayPoint.setMaxHeartratePer(maxHeartratePer);
        if (heartrateLTHT != null) {
            displayPoint.setHeartrateLTHT(heartrateLTHT);
        }

        if (power != null) {
            displayPoint.setPower(power);
        }
        if (avgPower != null) {
            displayPoint.setAvgPower(avgPower);
        }
        if (maxPower != null) {
            displayPoint.setMaxPower(maxPower);
        }
        if (avg3sPower != null) {
            displayPoint.setAvg3sPower(avg3sPower);
        }
        if (avg10sPower != null) {
            displayPoint.setAvg10sPower(avg10sPower);
        }
        if (avg30sPower != null) {
            displayPoint.setAvg30sPower(avg30sPower);
        }
        if (powerFTPPer != null) {
            displayPoint.setPowerFTPPer(powerFTPPer);
        }
        if (powerNP != null) {
            displayPoint.setPowerNP(powerNP);
        }
        if (powerTSS != null) {
            displayPoint.setPowerTSS(powerTSS);
        }

        if (temperature != null) {
            displayPoint.setTemperature(temperature);
        }
        if (maxTemperature != null) {
            displayPoint.setMaxTemperature(maxTemperature);
        }
        if (minTemperature != null) {
            displayPoint.setMinTemperature(minTemperature);
        }
        if (calorie != null) {
            displayPoint.setCalorie(calorie);
        }
        if (steps != null) {
            displayPoint.setSteps(steps);
        }
        if (direction != null) {
            displayPoint.setDirection(direction);
        }
        if (azimuth != null) {
            displayPoint.setAzimuth(azimuth);
        }
    }

    /**
     * The order matters: realtime values are cleared first, then the workout's totals are copied
     * in, then the sample supplies live values and updates rolling and peak values.
     */
    public void update(SourcePoint sourcePoint,
                       Workout currentWorkout) {
        if (!initialized) return;
        // 首先清除需要实时更新的数据
        clearRealtimeData();

        if (hasType(25)) {
            heartrateLTHT = TrainingProfileValues.thresholdHeartRate();
        }

        // A positive FTP stored on the workout replaces the value set in init; otherwise the
        // earlier FTP stays.
        if (currentWorkout != null
                && currentWorkout.getPowerFTP() > 0
                && hasAnyTypes(32,
                        34)) {
            powerFTP = (float) currentWorkout.getPowerFTP();
        }
        if (currentWorkout != null) { // 存在 workout 时, 运动数据主要来源于workout
            if (hasType(0)) {
                distance = currentWorkout.getDistance();
            }
            if (hasType(2)) {
                avgSpeed = currentWorkout.getAvgSpeed();
            }
            if (hasType(3)) {
                maxSpeed = currentWorkout.getMaxSpeed();
            }
            if (hasType(4)) {
                // Distance divided by the elapsed time between start and end, pauses included. It
                // is 0 when that delta is not positive.
                long deltaTime = TimeDeltaUtil.get(currentWorkout.getEndTime(), currentWorkout.getStartTime());
                totalAvgSpeed =  deltaTime > 0 ? currentWorkout.getDistance() / deltaTime : 0;
            }
            if (hasType(5)) {
                duration = currentWorkout.getDuration();
            }
            if (hasType(6)) {
                long delta = TimeDeltaUtil.get(currentWorkout.getEndTime(), currentWorkout.getStartTime());
                totalDuration = delta;
            }
            if (hasType(7)) {
                long delta = TimeDeltaUtil.get(currentWorkout.getEndTime(), currentWorkout.getStartTime());
                // Elapsed time minus moving duration. For example, 3600 elapsed and 3000 moving
                // give 600.
                pauseDuration = delta - currentWorkout.getDuration();
            }
            if (hasType(12)) {
                grade = currentWorkout.getGrade();
            }
            if (hasType(13)) {
                elevationGain = currentWorkout.getElevationGain();
            }
            if (hasType(44)) {
                elevationLoss = currentWorkout.getElevationLoss();
            }
            if (hasType(38)) {
                calorie = currentWorkout.getCalorie();
            }
            if (hasType(39)) {
                steps = currentWorkout.getStep();
            }
        }
        if (sourcePoint != null) {
            // 输入Point存在, 实时数据来源于Point
            if (hasType(1)) {
                // Wheel-sensor speed from the cadence point takes priority over the point's own
                // speed.
                speed = sourcePoint.hasWheelData() ? sourcePoint.getCadencePoint().getSpeed() : sourcePoint.getSpeed();
            }

            // getAltitude(null) gives the default altitude. When the point has both pressure and
            // GPS, the GPS altitude replaces it.
            Double altitude = sourcePoint.getAltitude(null);
            if (sourcePoint.hasPressure() && sourcePoint.hasGps()) {
                altitude = sourcePoint.getGpsPoint().getAltitude();
            }

            if (hasType(11)) {
                this.altitude = altitude;
            }
            // Extends the extreme that init seeded; a null live altitude leaves it unchanged.
            if (hasType(42)
                    && altitude != null && (maxAltitude == null || altitude > maxAltitude)) {
                this.maxAltitude = altitude;
            }
            if (hasType(43)
                    && altitude != null && (minAltitude == null || altitude < minAltitude)) {
                this.minAltitude = altitude;
            }

            // Signed elevation change of this sample: positive values feed the gain accumulator
            // and negative values feed the loss accumulator.
            float tripEle = sourcePoint.getElevation();
            if (elevationGainItem != null && tripEle > 0) elevationGainItem.add(tripEle);
            if (hasType(14)) {
                // Bit 14 also made init create elevationGainItem, so it is non-null here. The
                // average is recomputed only when this sample added to it.
                if (tripEle > 0) avgElevationGain = (float) elevationGainItem.getAvg();
            }
            if (elevationLossItem != null && tripEle < 0) elevationLossItem.add(tripEle);
            if (hasType(15)) {
                if (tripEle < 0) avgElevationLoss = - (float) elevationLossItem.getAvg();
            }

            if (hasType(16)
                    && tripEle > 0 && (maxElevationGain == null || tripEle > maxElevationGain)) {
                maxElevationGain = tripEle;
            }
            if (hasType(17)
                    && tripEle < 0 && (maxElevationLoss == null || -tripEle > maxElevationLoss)) {
                // Loss is compared and stored as a positive size, matching the negated value
                // seeded from the database.
                maxElevationLoss = -tripEle;
            }

            GpsPoint gpsPoint = sourcePoint.getGpsPoint();
            if (gpsPoint != null) {
                // Accuracy and location are refreshed only when the sample carries GPS.
                accuracy = gpsPoint.getAccuracy();
                location = gpsPoint.getLocation();
            }

            CadencePoint cadencePoint = sourcePoint.getCadencePoint();
            if (cadencePoint != null) {
                // Pressure comes from the cadence point, so a sample without one leaves the
                // previous pressure in place.
                pressure = cadencePoint.getRealPressure();
                if (hasType(18)) {
                    cadence = cadencePoint.getCadence();
                }
                if (currentWorkout != null) {
                    if (hasType(19)) {
                        avgCadence = currentWorkout.getAvgCadence();
                    }
                    if (hasType(20)) {
                        maxCadence = currentWorkout.getMaxCadence();
                    }
                }
                if (hasType(35)) {
                    temperature = cadencePoint.getRealTemperature();
                }
                if (hasType(36)) {
                    float temper = cadencePoint.getRealTemperature();
                    if (maxTemperature == null || temper > maxTemperature) {
                        maxTemperature = temper;
                    }
                }
                if (hasType(37)) {
                    float temper = cadencePoint.getRealTemperature();
                    if (minTemperature == null || temper < minTemperature) {
                        minTemperature = temper;
                    }
                }
            }
            HeartratePoint heartratePoint = sourcePoint.getHeartratePoint();
            if (heartratePoint != null) {
                if (hasType(21)) {
                    this.heartrate = heartratePoint.getHeartrate();
                }
                if (currentWorkout != null) {
                    if (hasType(22)) {
                        this.avgHeartrate = currentWorkout.getAvgHeartrate();
                    }
                    if (hasType(23)) {
                        this.maxHeartrate = currentWorkout.getMaxHeartrate();
                    }
                }
                if (hasType(24)) {
                    maximumHeartRateReference = TrainingProfileValues.maximumHeartRate();
                    // Ratio of the current heart rate to the profile maximum; for example, 150 /
                    // 190 ≈ 0.79.
                    this.maxHeartratePer = (float) heartratePoint.getHeartrate() / maximumHeartRateReference;
                }
            }

            if (hasType(26)) {
                power = sourcePoint.getPower();
            }
            if (powerItem != null) {
                // Every sample's power is added, so the average counts each sample equally.
                powerItem.add(sourcePoint.getPower());
            }
            if (hasAnyTypes(27,
                    34)) {
                // Bit 27 or 34 made init create powerItem, so it is non-null here.
                avgPower = (float) powerItem.getAvg();
            }
            if (hasType(28)) {
                double p = sourcePoint.getPower();
                if (maxPower == null || p > maxPower) {
                    maxPower = (float) p;
                }
            }
            //3S/10S/30S AVG POWER
            if (powerDataList != null) {
                // Each sample drops at most one oldest entry, and only when the newest entry is
                // more than 30 s past the head.
                PowerDataItem item = new PowerDataItem(sourcePoint.getPower(), sourcePoint.getTimestamp());
                powerDataList.add(item);
                if (powerDataList.size() > 1) {
                    if (item.time - powerDataList.get(0).time > 30 * 1000) {
                        powerDataList.remove(0);
                    }
                }
                if (hasType(29)) {
                    avg3sPower = (float) calAvgPower(3 * 1000);
                }
                if (hasType(30)) {
                    avg10sPower = (float) calAvgPower(10 * 1000);
                }
                if (hasType(31)) {
                    avg30sPower = (float) calAvgPower(30 * 1000);
                }
            }
            if (hasType(32)) {
                // Current power as a share of FTP; for example, 200 / 250 = 0.8.
                powerFTPPer = sourcePoint.getPower() / powerFTP;
            }
            if (hasAnyTypes(33,
                    34)) {
                long time = sourcePoint.getTimestamp();
                // Same 30-second sectioning as the replay in initFromDB. A sample 30 s or more
                // after the section start closes the section and opens a new one at its own time.
                // With section means of 200 and 250, the average of the fourth powers is about
                // 2.753e9, and its fourth root gives an NP of about 229.
                if (powerTimeNP != null && time - powerTimeNP < 30 * 1000) { //每30秒算一个NP点
                    powerSectionNP += sourcePoint.getPower();
                    powerSectionCount++;
                } else {
                    if (powerTimeNP != null) {
                        np4PowerItem.add(Math.pow(powerSectionNP / powerSectionCount, 4));
                        AppLog.i(TAG, "power NP - " + np4PowerItem.toString());
                        powerNP = (float) Math.pow(np4PowerItem.getAvg(), 0.25);
                    }
                    powerTimeNP = time;
                    powerSectionNP = sourcePoint.getPower();
                    powerSectionCount = 1;
                }
            }
            // The TSS inputs are the elapsed workout time, FTP, the current NP, and the intensity
            // factor worked out from NP and FTP.
            if (currentWorkout != null && hasType(34)) {
                double IF = PowerCalculator.calcIF(powerNP, powerFTP);
                double TSS = PowerCalculator.calcTSS(
                        TimeDeltaUtil.get(currentWorkout.getEndTime(), currentWorkout.getStartTime()),
                        powerFTP, powerNP, IF);
                powerTSS = (float) TSS;
            }
            if (hasType(40)) {

            }
            if (hasType(41)) {

            }
        }

    }

}
