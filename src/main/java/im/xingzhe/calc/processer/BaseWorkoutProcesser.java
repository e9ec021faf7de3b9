/*
 * Builds up a Workout record from a stream of SourcePoints and keeps a set of fixers and
 * calculators that subclasses use in their process step. init(lastWorkout) creates the calculators
 * first, then loads pace state and either creates a new workout or resumes the given one.
 * calcPoint corrects a point and fills in its elevation, grade, power and interval values.
 * calcWorkout then adds that point to the workout's totals, maxima, averages, grade bands and
 * sensor statistics, and writes the running totals back onto the point. release finishes or
 * deletes the workout, then resets every calculator, so the workout, sourcePointPair, displayPoint
 * and the cadence and heartrate counters are state shared across all of these calls.
 */
package im.xingzhe.calc.processer;

import android.text.TextUtils;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.calc.PointChecker;
import im.xingzhe.calc.TTSChecker;
import im.xingzhe.calc.calculator.ElevationGradeCalc;
import im.xingzhe.calc.calculator.GpsLostCalc;
import im.xingzhe.calc.calculator.IntervalCalc;
import im.xingzhe.calc.calculator.PTElevationGradeCalc;
import im.xingzhe.calc.calculator.PaceCalc;
import im.xingzhe.calc.calculator.PauseCalc;
import im.xingzhe.calc.data.CadencePoint;
import im.xingzhe.calc.data.DisplayPoint;
import im.xingzhe.calc.data.GpsPoint;
import im.xingzhe.calc.data.HeartratePoint;
import im.xingzhe.calc.data.PowerData;
import im.xingzhe.calc.data.SourcePoint;
import im.xingzhe.calc.data.SourcePointPair;
import im.xingzhe.calc.fixer.AltitudeCorrector;
import im.xingzhe.calc.fixer.AltitudeFixer;
import im.xingzhe.calc.fixer.PTAltitudeResultFixer;
import im.xingzhe.calc.fixer.SpeedFixer;
import im.xingzhe.calc.processer.i.IWorkoutProcesser;
import im.xingzhe.manager.SpForWorkout;
import im.xingzhe.model.WorkoutDatabaseHelper;
import im.xingzhe.model.database.PacePoint;
import im.xingzhe.model.database.Segment;
import im.xingzhe.model.database.Trackpoint;
import im.xingzhe.model.database.Workout;
import im.xingzhe.model.json.CadenceSection;
import im.xingzhe.model.json.HeartrateSection;
import im.xingzhe.util.CalorieUtil;
import im.xingzhe.util.CyclingPowerUtil;
import im.xingzhe.util.DistanceUtil;
import im.xingzhe.util.DurationUtil;
import im.xingzhe.util.Enums;
import im.xingzhe.util.WorkoutTitleUtil;

import java.util.UUID;

public abstract class BaseWorkoutProcesser implements IWorkoutProcesser {

    private final static float MIN_STORE_DISTANCE = 0;
    private final static int MIN_STORE_DURATION = 0;

    protected SpeedFixer speedFixer;
    protected AltitudeFixer altitudeFixer;
    protected AltitudeCorrector altitudeCorrector;

    protected GpsLostCalc gpsLostCalc;
    protected PauseCalc pauseCalc;
    protected PointChecker pointChecker;
    protected ElevationGradeCalc elevationGradeCalc;
    protected PTElevationGradeCalc ptElevationGradeCalc;
    protected PaceCalc paceCalc;
    protected TTSChecker ttsChecker;
    protected IntervalCalc intervalCalc;
    protected SourcePointPair sourcePointPair;

    protected Workout workout;
    protected DisplayPoint displayPoint;

    /**
     * Set only when a resumed workout was left unfinished with a phone location source; the next
     * calcWorkout call reads it and clears it, and uses lastTrackpoint to bridge the gap.
     */
    protected boolean isLastCrash = false;
    protected Trackpoint lastTrackpoint = null;

    /**
     * Running sums and counts behind the integer average cadence and heartrate; only positive
     * readings are counted, and resetCalculator sets them back to zero.
     */
    private int cadenceCount = 0;
    private int cadencePointCount = 0;
    private int heartrateCount = 0;
    private int heartratePointCount = 0;

    @Override
    public void initConfigs() {

    }

    @Override
    public void updateConfigs(String key, Object value) {

    }

    @Override
    public void init() {
        init(null);
    }

    /**
     * initCalc must run first because initPace calls paceCalc, which initCalc creates.
     */
    @Override
    public void init(Workout lastWorkout) {
        initCalc();
        initConfigs();
        initPace(lastWorkout);
        initWorkout(lastWorkout);
    }

    /**
     * releaseWorkout comes before releaseCalc because it still reads sourcePointPair's current
     * point and paceCalc, both of which resetCalculator resets.
     */
    @Override
    public void release() {
        releaseWorkout();
        releaseCalc();
    }

    /**
     * Pace state is loaded only when resuming; a new workout starts from the fresh PaceCalc.
     */
    private void initPace(Workout lastWorkout) {
        if (lastWorkout != null) {
            paceCalc.initEachInfo(lastWorkout);
        }
    }

    /**
     * A null lastWorkout creates and saves a new workout with a random UUID, zeroed times and
     * totals, and the sport from the preference (default 3); otherwise the given workout is reused
     * and its status is set back to GPS searching.
     */
    private void initWorkout(Workout lastWorkout) {
        if (lastWorkout == null) {
            // insert new workout
            isLastCrash = false;
            lastTrackpoint = null;
            workout = new Workout();
            workout.setUuid(UUID.randomUUID().toString());
            workout.setUserId(App.getContext().getUserId_2());
            workout.setStartTime(0);
            workout.setEndTime(0);
            workout.setDistance(0);
            workout.setDuration(0);
            workout.setSport(SpForWorkout.getInstance().getInt("key_sport_type", 3));
            workout.setWorkStatus(Workout.STATUS_GPS_SEARCHING); // in progress
            workout.save();

        } else {
            // recover last workout: not completed (32) and located by GPS (1) means a crash
            isLastCrash = (lastWorkout.getWorkStatus() != Workout.STATUS_STOPED)
                    && (lastWorkout.getLocSource() == Workout.LOCATION_SOURCE_PHONE);

            // The last stored trackpoint is re-tagged as a crash point (2) or a pause point (1),
            // and it is kept in lastTrackpoint for the distance bridge in calcWorkout.
            lastTrackpoint = WorkoutDatabaseHelper.queryLastTrackPoint(lastWorkout.getId());
            if (lastTrackpoint != null) {
                // 2: crash point, 1: pause point
                lastTrackpoint.setPointType(isLastCrash ? 2 : 1);
                lastTrackpoint.save();
            }

            workout = lastWorkout;
            // Marks the resumed workout as not uploaded and clears its live speed before it is
            // saved again.
            workout.setUploadStatus(Enums.UploadStatus.NotUpload);
            workout.setRealtimeSpeed(0);
            workout.setWorkStatus(Workout.STATUS_GPS_SEARCHING);
            workout.save();

            Segment.createSegment(workout);
        }

    }


    /**
     * Keeps the workout only if a non-training sport covered some distance or a training session
     * has some duration; otherwise it shows a toast and deletes the record.
     */
    private void releaseWorkout() {
        if (null == workout) {
            return;
        }

        if ((workout.getSport() != Workout.TYPE_TRAINING && workout.getDistance() > 0)// 此次运动距离大于0
                ||
                (workout.getSport() == Workout.TYPE_TRAINING && workout.getDuration() > 0)) { // 或者此次运动为训练模式，且运动时间大于0
            workout.setWorkStatus(Workout.STATUS_STOPED); // completed

            // The last point goes to paceCalc so the final partial kilometre is counted before the
            // per-km JSON is built.
            SourcePoint sourcePoint = sourcePointPair.getCurSourcePoint();
            paceCalc.calcEachKMInfo(workout, sourcePoint);
            workout.setSegmentKM(PacePoint.makeKMInfoJsonString(workout.getUuid()));

            // Heartrate and cadence section JSON are built only when a positive max value was
            // recorded.
            if (workout.getMaxHeartrate() > 0) {
                HeartrateSection hrSection = new HeartrateSection();
                hrSection.init(workout);
                workout.setSegmentHr(hrSection.toJsonString());
            }

            if (workout.getMaxCadence() > 0) {
                CadenceSection caSection = new CadenceSection();
                caSection.init(workout);
                workout.setSegmentCa(caSection.toJsonString());
            }
            if (TextUtils.isEmpty(workout.getTitle())) {
                workout.setTitle(WorkoutTitleUtil.buildWorkoutDefaultTitle(App.getContext(), workout));
            }

            if (sourcePoint != null) {
                workout.setEndTime(sourcePoint.getTimestamp());
            }

            // Duration is clamped to the elapsed time: with start 1,000,000 ms and end 1,600,000
            // ms, calcDuration is 600, so a stored 620 becomes 600.
            long calcDuration = (workout.getEndTime() - workout.getStartTime()) / 1000;
            if (workout.getDuration() > calcDuration) {
                workout.setDuration(calcDuration);
            }

            // A synchronous flush before the save; the base flushPoint does nothing, so this
            // matters only where a subclass overrides it.
            flushPoint(true);

            workout.save();

            // PTAltitudeResultFixer works by workout id, so it runs only after the workout has
            // been saved.
            if (workout.getCadenceSource() == Workout.CADENCE_SOURCE_QI) {
                PTAltitudeResultFixer.fix(workout.getId());
            }

        } else {
            // Any exception from the toast or the delete is printed and swallowed, so release
            // still goes on to releaseCalc.
            try {
                App.getContext().showMessage(App.getContext().getString(R.string.sport_toast_too_short));
                workout.delete(); // 删除无意义的运动记录
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Every calculator is replaced with a new instance; resetCalculator uses these fields without
     * null checks, so it depends on this having run.
     */
    @Override
    public void initCalc() {
        speedFixer = new SpeedFixer();
        altitudeFixer = new AltitudeFixer();
        altitudeCorrector = new AltitudeCorrector();
        gpsLostCalc = new GpsLostCalc();
        pauseCalc = new PauseCalc();
        pointChecker = new PointChecker();
        elevationGradeCalc = new ElevationGradeCalc();
        ptElevationGradeCalc = new PTElevationGradeCalc();
        paceCalc = new PaceCalc();
        ttsChecker = new TTSChecker();
        intervalCalc = new IntervalCalc();
        sourcePointPair = new SourcePointPair();
        displayPoint = new DisplayPoint();
    }

    @Override
    public void releaseCalc() {
        resetCalculator();
    }

    /**
     * Resets each calculator and also clears the crash flag and the saved trackpoint, so a
     * following init starts from clean state.
     */
    private void resetCalculator() {
        // calculators
        speedFixer.reset();
        altitudeFixer.reset();
        altitudeCorrector.release();
        gpsLostCalc.release();
        pauseCalc.release();
        pointChecker.release();
        elevationGradeCalc.reset();
        ptElevationGradeCalc.reset();
        paceCalc.reset();
        ttsChecker.release();
        intervalCalc.reset();
        sourcePointPair.release();

        displayPoint.reset();

        cadenceCount = 0;
        cadencePointCount = 0;
        heartrateCount = 0;
        heartratePointCount = 0;

        isLastCrash = false;  // 记录程序是否崩溃，及后续距离计算修复的标记
        lastTrackpoint = null; // 记录崩溃前的track point
    }

    /**
     * Points are corrected first so the elevation, grade and power steps see the fixed speed and
     * altitude.
     */
    @Override
    public void calcPoint(SourcePoint sourcePoint) {
        fixPoint(sourcePoint);
        calcRealtimeValues(sourcePoint);
    }

    protected void fixPoint(SourcePoint sourcePoint) {
        speedFixer.fix2(sourcePoint);
        altitudeFixer.fix(sourcePoint);
        altitudeCorrector.process(sourcePoint);
    }

    /**
     * With pressure data, elevation and grade come from the pressure-based calculator; without it
     * they come from elevationGradeCalc.
     */
    protected void calcRealtimeValues(SourcePoint sourcePoint) {
        if (sourcePoint.hasPressure()) {
            ptElevationGradeCalc.calc(sourcePoint);

            float elevation = ptElevationGradeCalc.getElevation();
            float grade = ptElevationGradeCalc.getGrade();

            sourcePoint.setElevation(elevation);
            sourcePoint.setGrade(grade);


            // This branch calls getCadence without a null check; power is computed only when
            // cadence is positive.
            CadencePoint cadencePoint = sourcePoint.getCadencePoint();
            if (cadencePoint.getCadence() > 0) {

                // Bearing stays 0 when the point has no GPS fix.
                float bearing = 0;
                if (sourcePoint.hasGps()) {
                    bearing = sourcePoint.getGpsPoint().getBearing();
                }

                // Wind values come from stored preferences and default to 0 when none are set.
                float windSpeed = SpForWorkout.getInstance().getFloat("key_weather_wind_speed", 0.0f);
                float windDeg = SpForWorkout.getInstance().getFloat("key_weather_wind_deg", 0.0f);

                PowerData powerData = new PowerData();
                powerData.setTemperature(cadencePoint.getRealTemperature());
                powerData.setPressure(cadencePoint.getRealPressure());
                powerData.setSpeed((float) cadencePoint.getSpeed());
                powerData.setBearing(bearing);
                powerData.setAcceleration((float) sourcePointPair.getAcceleration());
                powerData.setWindSpeed(windSpeed);
                powerData.setWindDeg(windDeg);
                powerData.setGrade(grade); // 添加了坡度数据
                powerData.setTrainingMode(isTrainingMode());

                float power = CyclingPowerUtil.calcRealtimePower(powerData);

                sourcePoint.setPower(power);
                sourcePoint.setPowerExt(powerData.getPowerExtar());
            }

        } else {
            elevationGradeCalc.calc(sourcePoint);

            float elevation = elevationGradeCalc.getElevation();
            float grade = elevationGradeCalc.getGrade();

            sourcePoint.setElevation(elevation);
            sourcePoint.setGrade(grade);
        }


        // point interval
        sourcePoint.setDistanceEach(sourcePointPair.getDistance());
        sourcePoint.setDurationEach(sourcePointPair.getDuration());

    }


    /**
     * Folds one point into the workout totals; calcPoint should already have filled in its
     * elevation and grade.
     */
    @Override
    public void calcWorkout(SourcePoint sourcePoint) {
        // 运动计算
        long now = sourcePoint.getTimestamp();

        double addDistance = 0;
        long addTime = 0;

        // 考虑crash场景的距离和时间修复
        if (isLastCrash
                && sourcePoint.getDuration() <= 3600 * 1000) {

            // The flag is cleared even when no bridge can be built, so the gap is never checked
            // again.
            isLastCrash = false;

            // Without a GPS fix or a saved trackpoint, the distance and time added stay 0 and the
            // normal pair values are used.
            if (lastTrackpoint != null && sourcePoint.hasGps()) {
                // 上次打点与本次打点间的距离和时间（lastTrackpoint是崩溃前的track point）
                addDistance = DistanceUtil.get(sourcePoint.getLatLng().latitude,
                        sourcePoint.getLatLng().longitude,
                        lastTrackpoint.getIGeoPoint().getLatitude(),
                        lastTrackpoint.getIGeoPoint().getLongitude());
                addTime = (int) DurationUtil.get(now, lastTrackpoint.getTime());
                lastTrackpoint = null;
            }
        }

        // A start time of 0 means unset, so the first point's timestamp becomes the start; every
        // point moves the end time.
        if (0 == workout.getStartTime()) {
            // 第一秒作为开始时间
            workout.setStartTime(now);
        }
        workout.setEndTime(now);

        // 记录此条轨迹的来源（定位、踏频、心率）
        setWorkoutSource(workout, sourcePoint);

        // A positive bridged distance replaces the pair's valid distance for this point only; the
        // same rule applies to time.
        addDistance = addDistance > 0 ? addDistance : sourcePointPair.getValidDistance();
        workout.addDistance(addDistance);
        ttsChecker.checkTtsNotifyByDistance(workout);

        addTime = addTime > 0 ? addTime : sourcePointPair.getDuration();
        workout.addDuration(addTime);
        ttsChecker.checkTtsNotifyByDuration(workout);

        if (sourcePoint.getSpeed() > workout.getMaxSpeed()) {
            workout.setMaxSpeed(sourcePoint.getSpeed());
        }

        // If the computed average exceeds the max speed, it is set to 90% of the max: with a max
        // of 10 and an average of 12, it becomes 9.
        workout.setAvgSpeed(workout.getDuration() <= 0 ? 0 : workout.getDistance() / workout.getDuration());

        if (workout.getAvgSpeed() > workout.getMaxSpeed()) {
            workout.setAvgSpeed(workout.getMaxSpeed() * 0.9);
        }


        // Calories come from heartrate when the point has it, otherwise from speed, and in both
        // cases over this point's added time.
        int calorie = 0;
        if (sourcePoint.hasHeartrate()) {
            // 有心率时优先用心率
            calorie = CalorieUtil.calcRealtimeCalorieWithHR(sourcePoint.getHeartratePoint().getHeartrate(), addTime);
        } else {
            calorie = CalorieUtil.calcRealtimeCalorieWithSpeed(sourcePoint.getSpeed(), addTime);
        }
        workout.addCalorie(calorie);

        paceCalc.calcEachKMInfo(workout, sourcePoint);


        // 海拔爬升下降值累加
        float elevation = sourcePoint.getElevation();
        if (elevation > 0) {
            workout.addElevationGain(elevation);
        } else if (elevation < 0) {
            workout.addElevationLoss(-elevation);
        }

        // 道路类型及坡度统计
        float grade = sourcePoint.getGrade();
        workout.setGrade(grade);
        // Grades from -2 to 2 inclusive count as flat; a grade of exactly 2.0 adds to flat
        // distance and flat duration.
        if (grade > 2) {
            workout.addUpDistance(addDistance);
            workout.addUpDuration(addTime);
        } else if (grade < -2) {
            workout.addDownDistance(addDistance);
            workout.addDownDuration(addTime);
        } else {
            workout.addFlatDistance(addDistance);
            workout.addFlatDuration(addTime);
        }

        // The int cast truncates toward zero, so a grade of 3.7 is stored as a max grade of 3.
        if (grade > workout.getMaxGrade()) {
            workout.setMaxGrade((int) grade);
        }
        if (grade < workout.getMinGrade()) {
            workout.setMinGrade((int) grade);
        }


        processBleData(workout, sourcePoint);


        //set back to source point
        sourcePoint.setDistance(workout.getDistance());
        sourcePoint.setDuration(workout.getDuration());
        sourcePoint.setElevationGain(workout.getElevationGain());
        sourcePoint.setElevationLoss(workout.getElevationLoss());
    }


    protected boolean isTrainingMode() {
        return (workout != null && workout.getSport() == Workout.TYPE_TRAINING);
    }

    protected boolean isGpsLost(SourcePoint sourcePoint) {
        return gpsLostCalc.isGpsLost(sourcePoint);
    }

    protected boolean isSamePoints(SourcePoint sourcePoint) {
        return sourcePoint.isOldPoint();
    }

    protected boolean isPaused(SourcePoint sourcePoint) {
        return pauseCalc.isPaused(sourcePoint);
    }

    protected boolean checkPointValid(SourcePoint sourcePoint) {
        return pointChecker.isValid(sourcePoint);
    }


    @Override
    public void storePoint(SourcePoint sourcePoint) {

    }

    @Override
    public void flushPoint(boolean sync) {

    }


    /**
     * Runs for every point, so the source fields hold those of the most recent point that carried
     * each kind of data.
     */
    private void setWorkoutSource(Workout workout, SourcePoint sourcePoint) {
        if (workout == null || sourcePoint == null) {
            return;
        }

        GpsPoint gpsPoint = sourcePoint.getGpsPoint();
        if (gpsPoint != null) {
            workout.setLocSource(gpsPoint.getSource());
        }

        CadencePoint cadencePoint = sourcePoint.getCadencePoint();
        if (cadencePoint != null) {
            workout.setCadenceSource(cadencePoint.getSource());
        }

        HeartratePoint heartratePoint = sourcePoint.getHeartratePoint();
        if (heartratePoint != null) {
            workout.setHeartSource(heartratePoint.getSource());
        }
    }

    /**
     * Uses a threshold of ±1, while calcWorkout uses ±2 for its grade bands.
     */
    private Enums.RoadType getRoadType(int grade) {
        Enums.RoadType roadType;
        if (grade > 1) {
            roadType = Enums.RoadType.Up;
        } else if (grade < -1) {
            roadType = Enums.RoadType.Down;
        } else {
            roadType = Enums.RoadType.Flat;
        }
        return roadType;
    }

    /**
     * Average cadence is an integer division of the running sum: readings of 80 and 81 give 161 /
     * 2 = 80.
     */
    private void processBleData(Workout workout, SourcePoint sourcePoint) {
        if (sourcePoint == null) {
            return;
        }

        CadencePoint cadencePoint = sourcePoint.getCadencePoint();
        if (cadencePoint != null) {
            // 最后一次的踏频
            int cadence = cadencePoint.getCadence();
            // The current cadence is stored even when it is 0, but only positive values affect the
            // max and the average.
            workout.setCadence(cadence);

            if (cadence > 0) {
                if (cadence > workout.getMaxCadence()) {
                    workout.setMaxCadence(cadence);
                }

                // 统计踏频次数
                cadencePointCount++;
                // 累加踏频
                cadenceCount += cadence;
                workout.setAvgCadence(cadenceCount / cadencePointCount);
            }

            // 第一次累计踏频
            int sumCadence = cadencePoint.getSumCadence();
            if (sumCadence > 0) {
                // Start cadence and start wheel are set once, while still 0; end values follow
                // every positive reading.
                if (workout.getStartCadence() == 0) {
                    workout.setStartCadence(sumCadence);
                }
                // 最后一次累计踏频
                workout.setEndCadence(sumCadence);
            }

            // 第一次累计轮轴
            int sumWheel = cadencePoint.getSumWheel();
            if (sumWheel > 0) {
                if (workout.getStartWheel() == 0) {
                    workout.setStartWheel(sumWheel);
                }
                // 最后一次累计轮轴
                workout.setEndWheel(sumWheel);
            }

            // 最大轮转
            int wheelRpm = cadencePoint.getWheelRpm();
            if (wheelRpm > 0 && wheelRpm > workout.getMaxWheelRevolution()) {
                workout.setMaxWheelRevolution(wheelRpm);
            }
        }

        HeartratePoint heartratePoint = sourcePoint.getHeartratePoint();
        if (heartratePoint != null) {
            int heartrate = heartratePoint.getHeartrate();
            workout.setHeartrate(heartrate);

            if (heartrate > 0) {
                // heart source
                workout.setHeartSource(Workout.HEARTRATE_SOURCE_BLE);

                // max heartrate
                if (heartrate > workout.getMaxHeartrate()) {
                    workout.setMaxHeartrate(heartrate);
                }

                // total heartrate
                heartrateCount += heartrate;
                // heartrate point count
                heartratePointCount++;
                // avg heartrate
                workout.setAvgHeartrate(heartrateCount / heartratePointCount);
            }
        }
    }

    /**
     * The trackpoint is linked to the workout through the workout's id.
     */
    protected Trackpoint makeTrackpoint(Workout workout, SourcePoint sourcePoint) {
        Trackpoint trackpoint = sourcePoint.toTrackpoint();
        trackpoint.setWorkoutId(workout.getId());
        return trackpoint;
    }

    @Override
    public Workout getWorkout() {
        return workout;
    }


    /**
     * Copies the point and the current workout totals into the shared displayPoint that process
     * returns.
     */
    protected void updateDisplayPoint(SourcePoint sourcePoint) {
        if (displayPoint != null) {
            displayPoint.setData(sourcePoint, workout);
        }
    }

    /**
     * 是否是一个有效的点
     */
    @Override
    public abstract boolean checkPoint(SourcePoint sourcePoint);

    /**
     * 处理这个点并返回显示数据
     */
    @Override
    public abstract DisplayPoint process(SourcePoint sourcePoint);



}
