/*
 * Provides the shared per-point pipeline for recording a workout, which concrete processors extend
 * by supplying checkPoint, process and, when they persist points, storePoint and flushPoint. Setup
 * must run in order: init builds the calculators, applies subclass configs, then loads or creates
 * the Workout row and its data pool. Each point goes through calcPoint, which cleans it and
 * derives elevation, grade, power and step distance, then through calcWorkout, which folds it into
 * the running Workout totals and writes those totals back onto the point. release saves or deletes
 * the workout, resets every calculator and drops the pool.
 */
package im.xingzhe.calc.processer;

import android.database.sqlite.SQLiteException;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.calc.PointChecker;
import im.xingzhe.calc.calculator.ElevationGradeCalc;
import im.xingzhe.calc.calculator.GpsLostCalc;
import im.xingzhe.calc.calculator.IntervalCalc;
import im.xingzhe.calc.calculator.PTElevationGradeCalc;
import im.xingzhe.calc.calculator.PaceCalc;
import im.xingzhe.calc.calculator.PauseCalc;
import im.xingzhe.calc.calculator.PowerAnalyzer;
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
import im.xingzhe.calc.manager.SourceDataPool;
import im.xingzhe.calc.notify.SpeedAlert;
import im.xingzhe.calc.notify.WorkoutSpeechChecker;
import im.xingzhe.calc.processer.i.IWorkoutProcessor;
import im.xingzhe.manager.RemoteSharedPreference;
import im.xingzhe.model.WorkoutContinuation;
import im.xingzhe.model.WorkoutDatabaseHelper;
import im.xingzhe.model.database.Segment;
import im.xingzhe.model.database.Trackpoint;
import im.xingzhe.model.database.Workout;
import im.xingzhe.model.json.CadenceSection;
import im.xingzhe.model.json.HeartrateSection;
import im.xingzhe.model.json.TrainingProfileValues;
import im.xingzhe.service.WorkoutRemoteService;
import im.xingzhe.util.Enums;
import im.xingzhe.util.GeoDistance;
import im.xingzhe.util.WorkoutTitleBuilder;
import im.xingzhe.util.TimeDeltaUtil;
import im.xingzhe.util.CalorieCalculator;
import im.xingzhe.util.PowerCalculator;

import java.util.UUID;

public abstract class BaseWorkoutProcessor implements IWorkoutProcessor {


    private static final int MIN_STORE_DURATION = 0;
    /**
     * Running sum and sample count behind the integer average cadence; only readings above zero
     * are counted, and resetCalculator clears both.
     */
    private int cadenceCount = 0;
    private int cadencePointCount = 0;
    /**
     * Running sum and sample count behind the integer average heart rate, kept the same way as the
     * cadence pair.
     */
    private int heartrateCount = 0;
    private int heartratePointCount = 0;

    private SourceDataPool sourceDataPool;    // 数据池
    protected SourcePointPair sourcePointPair; // 每秒记录的数据
    protected Workout workout;              // 线程统计数据
    protected DisplayPoint displayPoint;    // 加入实时信息的数据

    protected GpsLostCalc gpsLostCalc;
    protected PauseCalc pauseCalc;
    protected AltitudeFixer altitudeFixer;
    protected AltitudeCorrector altitudeCorrector;  // 海拔校正
    protected SpeedFixer speedFixer;
    protected PointChecker pointChecker;
    protected ElevationGradeCalc elevationGradeCalc;
    protected PTElevationGradeCalc ptElevationGradeCalc;
    protected PaceCalc paceCalc;
    protected SpeedAlert speedAlert;        // 速度报警
    protected WorkoutSpeechChecker ttsChecker;
    protected IntervalCalc intervalCalc;
    protected PowerAnalyzer powerAnalyzer;
    /**
     * When false, fixPoint returns at once, so no speed or altitude fixer touches incoming points.
     */
    protected boolean filterEnable = true;
    /**
     * Set only when resuming a workout that was not stopped and took its location from the phone;
     * calcWorkout consumes it on the first GPS point to bridge the gap.
     */
    protected boolean isLastCrash = false;
    /**
     * Last stored trackpoint of a resumed workout, used as the start of the gap distance and time
     * in calcWorkout.
     */
    protected Trackpoint lastTrackpoint = null;
    /**
     * Makes calcWorkout treat the first point after a resume as one second long, not as the whole
     * gap since the previous point.
     */
    protected boolean needHandleResumeFirstPoint = false;

    BaseWorkoutProcessor() {}

    private Enums.RoadType getRoadType(int grade) {
        if (grade > 1) {
            return Enums.RoadType.Up;
        }
        if (grade < -1) {
            return Enums.RoadType.Down;
        }
        return Enums.RoadType.Flat;
    }

    /**
     * Only a resumed workout seeds the pace calculator; a new workout leaves it in its reset
     * state.
     */
    private void initPace(Workout crashWorkout) {
        if (crashWorkout != null) {
            this.paceCalc.initEachInfo(crashWorkout);
        }
    }

    /**
     * Creates a fresh Workout or takes over a resumed one, and saves it at once in both cases; a
     * save result of zero or less throws SQLiteException, so initialization fails rather than
     * recording into an unsaved row.
     */
    private void initWorkout(Workout crashWorkout) {
        this.needHandleResumeFirstPoint = false;
        if (crashWorkout == null) {
            isLastCrash = false;
            lastTrackpoint = null;
            this.workout = new Workout();
            this.workout.setUuid(UUID.randomUUID().toString());

            // Replay: take title and power source from the active replay
            if (im.xingzhe.workout.replay.WorkoutReplay.isActive()) {
                this.workout.setTitle(im.xingzhe.workout.replay.WorkoutReplay.title());
                this.workout.setPowerSource(im.xingzhe.workout.replay.WorkoutReplay.powerSource());
            }

            // 启动运动时提前设置用户id
            this.workout.setUserId(App.getContext().getUserId_2());

            // set default
            this.workout.setStartTime(0);
            this.workout.setEndTime(0);
            this.workout.setDistance(0.0);
            this.workout.setDuration(0);
            // The sport comes from the shared preference, with 3 as the fallback when none is
            // stored.
            this.workout.setSport(RemoteSharedPreference.getInstance().getInt("key_sport_type", 3));
            this.workout.setWorkStatus(Workout.STATUS_GPS_SEARCHING);
            this.workout.setPowerFTP(getFtpVal());

            // 立刻存一次
            if (WorkoutDatabaseHelper.save(this.workout) <= 0) {
                throw new SQLiteException("Recording workout was not persisted");
            }
        } else {
            // Only an unfinished workout located by the phone gets gap distance and time added;
            // any other resumed workout just continues.
            isLastCrash = crashWorkout.getWorkStatus() != Workout.STATUS_STOPED && crashWorkout.getLocSource() == Workout.LOCATION_SOURCE_PHONE;
            lastTrackpoint = WorkoutDatabaseHelper.queryLastTrackPoint(crashWorkout.getId());
            if (lastTrackpoint != null) {
                // Marks the last stored point as a break: type 2 when the gap will be bridged, 1
                // otherwise, and the point is saved again with that type.
                lastTrackpoint.setPointType(isLastCrash ? 2 : 1);
                if (WorkoutDatabaseHelper.save(lastTrackpoint) <= 0) {
                    throw new SQLiteException("Recording resume point was not persisted");
                }
            }

            this.workout = crashWorkout;
            this.workout.setUploadStatus(Enums.UploadStatus.NotUpload);
            //设置运动中状态
            this.workout.setRealtimeSpeed(0);
            this.workout.setWorkStatus(Workout.STATUS_GPS_SEARCHING);
            // ftp
            if (crashWorkout.getPowerFTP() <= 0) {
                // crashWorkout is the same object as this.workout, so this FTP goes into the save
                // just below.
                crashWorkout.setPowerFTP(getFtpVal());
            }
            // 立刻存一次
            if (WorkoutDatabaseHelper.save(this.workout) <= 0) {
                throw new SQLiteException("Recording workout was not persisted");
            }

            Segment.createSegment(this.workout);
            // Set after the save and segment creation so that the next calcWorkout call shortens
            // the first resumed step.
            needHandleResumeFirstPoint = true;
        }
    }

    /**
     * Ends the workout: it is either deleted as too short or finished, summarized and saved; a
     * save result of zero or less throws SQLiteException.
     */
    private void releaseWorkout() {
        if (workout != null) {
            // 距离不符合且没有可保留的时长，算运动无意义
            if (!WorkoutRemoteService.canStoreDistance(workout.getDistance())
                    && !(workout.getSport() == Workout.TYPE_TRAINING && workout.getDuration() > 0)
                    && !(workout.getSport() == Workout.TYPE_INDOOR_CYCLING && workout.getDuration() > 0)) {
                // Errors from the toast or the delete are only printed, and the early return skips
                // the final status change and save.
                try {
                    App.getContext().showMessage(App.getContext().getString(R.string.sport_toast_too_short));
                    WorkoutDatabaseHelper.delete(workout);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return;
            }

            this.workout.setWorkStatus(Workout.STATUS_STOPED);

            // The current point may be null; finalizeWorkoutTime checks for that, and the value is
            // passed to paceCalc unchanged.
            SourcePoint curSourcePoint = sourcePointPair.getCurSourcePoint();
            paceCalc.calcEachKMInfo(workout, curSourcePoint);
            workout.setSegmentKM(null);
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
                //运动结束时，自动生成标题
                workout.setTitle(WorkoutTitleBuilder.buildWorkoutDefaultTitle(App.getContext(), workout));
            }

            // 结束后修正结束时间和时长
            finalizeWorkoutTime(curSourcePoint);

            // Runs before the power summary, the point count and the final save, so a subclass can
            // write its buffered points first.
            flushPoint(true);

            calcPower(workout);
            workout.setContinuationDataVersion(
                    WorkoutContinuation.dataVersion(workout));
            // the point count is only needed for workouts with a continuation upload prefix
            if (workout.getContinuationUploadPrefix() != null) {
                workout.setPointCounts(
                        Trackpoint.getCountByWorkout(workout.getId()));
            }

            long result = WorkoutDatabaseHelper.save(workout);
            if (result <= 0) {
                throw new SQLiteException("Recording workout was not persisted");
            }

            // Runs after the workout is saved, since the fixer is given only the workout id.
            if (workout.getCadenceSource() == Workout.CADENCE_SOURCE_QI) {
                // 修正PT海拔
                PTAltitudeResultFixer.fix(workout.getId());
            }
        }
    }

    /**
     * Resets every calculator and the per-workout flags, and needs initCalc to have run, since
     * each calculator is used without a null check; the workout field itself is left in place.
     */
    private void resetCalculator() {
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

        cadencePointCount = 0;
        cadenceCount = 0;
        heartrateCount = 0;
        heartratePointCount = 0;

        isLastCrash = false;
        lastTrackpoint = null;
        needHandleResumeFirstPoint = false;
        // With no analyzer, calcPoint and calcPower skip power work until initDatabaseState builds
        // a new one.
        powerAnalyzer = null;
    }

    /**
     * Clearing workout first makes releaseWorkout skip both the save and the delete, so only the
     * calculators and the pool are torn down.
     */
    public void abortInitialization() {
        workout = null;
        release();
    }

    @Override
    public void storePoint(SourcePoint sourcePoint) {
        // default do nothing
    }

    @Override
    public void flushPoint(boolean endWorkout) {
        // default do nothing
    }

    @Override
    public void calcPoint(SourcePoint sourcePoint) {
        fixPoint(sourcePoint);
        calcRealtimeValues(sourcePoint);
        if (powerAnalyzer != null) {
            powerAnalyzer.update((double) sourcePoint.getPower());
        }
    }

    /**
     * Fills NP, IF, VI and TSS once; a workout with no power above zero, or one that already has
     * an NP, keeps its values.
     */
    protected void calcPower(Workout workout) {
        if (powerAnalyzer != null) {
            // 更新平均功率与最大功率
            workout.queryPowerAvgAndMax();

            // NP
            if (workout.getMaxPower() <= 0 || workout.getPowerNP() > 0) {
                return;
            }
            double np = powerAnalyzer.getNormalizedPower();
            double pf = powerAnalyzer.getIf();
            double vi = powerAnalyzer.getVi();
            double tss = powerAnalyzer.getTss();
            workout.setPowerNP(np);
            workout.setPowerIF(pf);
            workout.setPowerVI(vi);
            workout.setPowerTSS(tss);
        }
    }

    /**
     * Points carrying pressure use the pressure-based elevation calculator and may get a computed
     * power; the others use the plain elevation calculator and keep their power as it is.
     */
    protected void calcRealtimeValues(SourcePoint sourcePoint) {
        // 海拔和坡度
        if (sourcePoint.hasPressure()) {
            ptElevationGradeCalc.calc(sourcePoint);
            float elevation = ptElevationGradeCalc.getElevation();
            float grade = ptElevationGradeCalc.getGrade();
            sourcePoint.setElevation(elevation);
            sourcePoint.setGrade(grade);

            // 计算功率
            CadencePoint cadencePoint = sourcePoint.getCadencePoint();
            // Power is computed only while cadence is above zero; without a GPS fix the bearing
            // stays 0, and wind comes from stored weather preferences with 0 as the default.
            if (cadencePoint.getCadence() > 0) {
                float bearing = 0;
                if (sourcePoint.hasGps()) {
                    bearing = sourcePoint.getGpsPoint().getBearing();
                }

                float windSpeed = RemoteSharedPreference.getInstance().getFloat("key_weather_wind_speed", 0f); // 风速
                float windDeg = RemoteSharedPreference.getInstance().getFloat("key_weather_wind_deg", 0f);   // 风向

                PowerData data = new PowerData();
                data.setTemperature(cadencePoint.getRealTemperature());
                data.setPressure(cadencePoint.getRealPressure());
                // Sensor speed is used when above zero, otherwise the point's own speed.
                data.setSpeed((float) (cadencePoint.getSpeed() > 0 ? cadencePoint.getSpeed() : sourcePoint.getSpeed()));
                data.setBearing(bearing);
                data.setAcceleration((float) sourcePointPair.getAcceleration());
                data.setWindSpeed(windSpeed);
                data.setWindDeg(windDeg);
                data.setGrade(grade);
                data.setTrainingMode(isTrainingMode());

                sourcePoint.setPower(PowerCalculator.calcRealtimePower(data));
                sourcePoint.setPowerExt(data.getPowerExtar());
            }
            // --
        } else {
            elevationGradeCalc.calc(sourcePoint);
            float elevation = elevationGradeCalc.getElevation();
            float grade = elevationGradeCalc.getGrade();
            sourcePoint.setElevation(elevation);
            sourcePoint.setGrade(grade);
        }

        // distance & duration
        sourcePoint.setDistanceEach(sourcePointPair.getDistance());
        sourcePoint.setDurationEach(sourcePointPair.getDuration());
        // --
    }

    @Override
    public void calcWorkout(SourcePoint sourcePoint) {
        long curTime = sourcePoint.getTimestamp();

        // 上次异常退出的，从这里恢复
        // 计算断点期间的距离和时间
        double crashDistance = 0;
        int crashDuration = 0;
        // Runs for the first GPS point after a flagged resume; the flag is cleared even when the
        // gap is too long to bridge.
        if (isLastCrash && sourcePoint.hasGps()) {
            isLastCrash = false;
            if (lastTrackpoint != null) {
                long t1 = sourcePoint.getTimestamp();

                // Only a gap of one hour or less counts; for example, a fix 1200000 ms after the
                // last stored point, 800 away from it, adds 800 of distance and the time delta as
                // duration.
                if (t1 - lastTrackpoint.getTime() <= 3600000) { // 1小时内的重启才进行计算
                    double d1 = GeoDistance.get(sourcePoint.getLatLng().latitude,
                            sourcePoint.getLatLng().longitude,
                            lastTrackpoint.getIGeoPoint().getLatitude(),
                            lastTrackpoint.getIGeoPoint().getLongitude());
                    crashDistance = d1;
                    crashDuration = (int) TimeDeltaUtil.get(t1, lastTrackpoint.getTime());
                }

                lastTrackpoint = null;
            }
        }


        // set startTime
        if (workout.getStartTime() == 0) {
            workout.setStartTime(curTime);
        }

        // 记录传感器信息
        setWorkoutSource(workout, sourcePoint);

        // set endTime
        workout.setEndTime(curTime);

        // set distance & duration
        long duration = crashDuration > 0 ? crashDuration : sourcePointPair.getDuration();
        double distance = crashDistance > 0 ? crashDistance : sourcePointPair.getValidDistance();
        // 重启后第一个点的距离/时间与上次的距离/时间差是不对的，直接设置为仅次于0~1s
        if (needHandleResumeFirstPoint) {
            needHandleResumeFirstPoint = false;
            duration = 1;
            double deltaV = sourcePoint.getSpeed() >= 0 ? sourcePoint.getSpeed() : 0;
            distance = duration * deltaV;
        }
        workout.addDistance(distance);
        workout.addDuration(duration);

        // Check for training speach
        ttsChecker.checkProgress(workout);

        // set max speed
        if (sourcePoint.getSpeed() > workout.getMaxSpeed()) {
            workout.setMaxSpeed(sourcePoint.getSpeed());
        }
        // set avg speed
        workout.setAvgSpeed(workout.getDuration() > 0 ? workout.getDistance() / workout.getDuration() : 0);
        // 修复异常的平均速度
        if (workout.getAvgSpeed() > workout.getMaxSpeed()) {
            // An average above the maximum is capped at 90% of it: a maximum of 10 and an average
            // of 12 give 9.
            workout.setAvgSpeed(workout.getMaxSpeed() * 0.9);
        }

        // speed alert
        if (speedAlert != null) {
            speedAlert.checkSpeed(sourcePoint.getSpeed());
        }
        // The current heart rate, or 0 if there is none, is passed as the average for this step's
        // calories.
        int avgHeartrate = 0;
        if (sourcePoint.hasHeartrate() && sourcePoint.getHeartratePoint().getHeartrate() > 0) {
            avgHeartrate = sourcePoint.getHeartratePoint().getHeartrate();
        }
        // set calorie: 按运动类型、速度、功率、心率、时长和当前用户计算
        int calories = CalorieCalculator.calcRealtimeWorkoutCalorie(workout.getSport(),
                sourcePoint.getSpeed(),
                sourcePoint.getPower(),
                avgHeartrate,
                duration,
                App.getContext().getSigninUser());

        workout.addCalorie(calories);

        // 平均配速
        paceCalc.calcEachKMInfo(workout, sourcePoint);

        // 累加爬升和下降
        float elevationDelta = sourcePoint.getElevation();
        if (elevationDelta > 0) {
            workout.addElevationGain(elevationDelta);
        } else if (elevationDelta < 0) {
            workout.addElevationLoss(-elevationDelta);
        }

        // 累加上坡、下降距离和时间
        float grade = sourcePoint.getGrade();
        workout.setGrade(grade);


        // The thresholds are exclusive, so a grade of exactly 2 or -2 counts as flat.
        if (grade > 2) {         // 上坡
            workout.addUpDistance(distance);
            workout.addUpDuration(duration);
        } else if (grade < -2) { // 下坡
            workout.addDownDistance(distance);
            workout.addDownDuration(duration);
        } else {                // 平直
            workout.addFlatDistance(distance);
            workout.addFlatDuration(duration);
        }

        // 最大坡度和最小坡度
        if (grade > workout.getMaxGrade()) {
            // Max and min grade are stored cut to int, so a grade of 3.7 is stored as 3.
            workout.setMaxGrade((int) grade);
        }
        if (grade < workout.getMinGrade()) {
            workout.setMinGrade((int) grade);
        }

        // 步数
        workout.setStep(sourcePoint.getSteps());

        // Called after setWorkoutSource, so a heart rate above zero here overrides the heart
        // source that method recorded.
        processBleData(workout, sourcePoint);

        sourcePoint.setDistance(workout.getDistance());
        sourcePoint.setDuration(workout.getDuration());
        sourcePoint.setElevationGain(workout.getElevationGain());
        sourcePoint.setElevationLoss(workout.getElevationLoss());
    }

    protected boolean checkPointValid(SourcePoint sourcePoint) {
        return pointChecker.isValid(sourcePoint);
    }

    @Override
    public void filterPoint(boolean isEnabled) {
        this.filterEnable = isEnabled;
    }

    /**
     * Moves the end time to at least the last point's time, then caps the duration at the
     * wall-clock span: a start of 0 and an end of 600000 ms allow at most 600, so a duration of
     * 605 becomes 600.
     */
    protected void finalizeWorkoutTime(SourcePoint curSourcePoint) {
        if (curSourcePoint != null) {
            workout.setEndTime(Math.max(workout.getEndTime(), curSourcePoint.getTimestamp()));
        }

        long avgDuration = (workout.getEndTime() - workout.getStartTime()) / 1000;
        if (workout.getDuration() > avgDuration) {
            workout.setDuration(avgDuration);
        }
    }

    /**
     * Order matters: speed is fixed first, then altitude, and the altitude corrector sees the
     * fixed altitude.
     */
    protected void fixPoint(SourcePoint sourcePoint) {
        if (!filterEnable) {
            return;
        }
        speedFixer.fix2(sourcePoint);
        altitudeFixer.fix(sourcePoint);
        altitudeCorrector.process(sourcePoint);
    }

    protected float getFtpVal() {
        return TrainingProfileValues.ftp();
    }

    @Override
    public Workout getWorkout() {
        return workout;
    }

    @Override
    public void init() {
        this.init(SourceDataPool.DEFAULT_TYPES, null);
    }

    @Override
    public void init(@Nullable int[] dataType) {
        this.init(dataType, null);
    }

    @Override
    public void init(@Nullable int[] dataType, Workout lastWorkout) {
        this.initCalc();
        this.initConfigs();
        this.initDatabaseState(dataType, lastWorkout);
    }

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
        ttsChecker = new WorkoutSpeechChecker();
        intervalCalc = new IntervalCalc();
        sourcePointPair = new SourcePointPair();
        displayPoint = new DisplayPoint();
        powerAnalyzer = null;
    }

    @Override
    public void initConfigs() {
        // default do nothing
    }

    /**
     * initPace runs before initWorkout, and the PowerAnalyzer is built only after the Workout
     * exists, since it reads the FTP that initWorkout may have just filled.
     */
    protected void initDatabaseState(@Nullable int[] dataType, Workout lastWorkout) {
        initPace(lastWorkout);
        initWorkout(lastWorkout); // 这里会更新lastTrackpoint
        powerAnalyzer = new PowerAnalyzer((float) workout.getPowerFTP());
        initSourceDataPool(dataType, lastWorkout);
    }

    void initSourceDataPool(int[] dataType, Workout crashWorkout) {
        // A null type array falls back to the default types.
        sourceDataPool = new SourceDataPool(dataType == null ? SourceDataPool.DEFAULT_TYPES : dataType);
        sourceDataPool.init(crashWorkout);
    }

    protected boolean isGpsLost(SourcePoint sourcePoint) {
        return gpsLostCalc.isGpsLost(sourcePoint);
    }

    protected boolean isPaused(SourcePoint sourcePoint) {
        return pauseCalc.isPaused(sourcePoint);
    }

    /**
     * A point flagged as old counts as a repeat of the previous one.
     */
    protected boolean isSamePoints(SourcePoint sourcePoint) {
        return sourcePoint.isOldPoint();
    }

    protected boolean isTrainingMode() {
        return workout != null && workout.getSport() == Workout.TYPE_TRAINING;
    }

    protected Trackpoint makeTrackpoint(Workout workout, SourcePoint sourcePoint) {
        // The trackpoint is tied to the workout by id, so the workout must already be saved.
        Trackpoint trackpoint = sourcePoint.toTrackpoint();
        trackpoint.setWorkoutId(workout.getId());
        return trackpoint;
    }


    /**
     * 从数据池中读取运动状态数字与行驶状态数数据，以显示运动中的数据
     */
    protected void updateDisplayPoint(SourcePoint sourcePoint) {
        // The pool is updated first, then copies its values into the display point, then the
        // display point takes the workout summary; nothing happens before initSourceDataPool or
        // after release.
        if (sourceDataPool != null) {
            sourceDataPool.update(sourcePoint, workout);

            if (displayPoint != null) {
                sourceDataPool.fillPointData(displayPoint);
                displayPoint.setupWorkout(workout);
            }
        }
    }

    protected void processBleData(Workout workout, SourcePoint sourcePoint) {
        if (sourcePoint == null) {
            return;
        }

        CadencePoint cadencePoint = sourcePoint.getCadencePoint();
        if (cadencePoint != null) {
            int curCadence = cadencePoint.getCadence();

            // set cadence
            workout.setCadence(curCadence);
            // A zero cadence still overwrites the current value but leaves the max and the average
            // alone; the average is an integer division, so 90 and 91 give 181 / 2 = 90.
            if (curCadence > 0) {
                // set max cadence
                if (curCadence > workout.getMaxCadence()) {
                    workout.setMaxCadence(curCadence);
                }
                // set avg cadence
                cadencePointCount++;
                cadenceCount += curCadence;
                workout.setAvgCadence(cadenceCount / cadencePointCount);
            }

            // The start value is taken from the first cumulative count above zero and kept, while
            // the end value follows every later reading, so the two bracket the workout.
            if (cadencePoint.getSumCadence() > 0) {
                if (workout.getStartCadence() == 0) {
                    workout.setStartCadence(cadencePoint.getSumCadence());
                }
                workout.setEndCadence(cadencePoint.getSumCadence());
            }

            if (cadencePoint.getSumWheel() > 0) {
                if (workout.getStartWheel() == 0) {
                    workout.setStartWheel(cadencePoint.getSumWheel());
                }
                workout.setEndWheel(cadencePoint.getSumWheel());
            }

            // Only the maximum wheel rate is kept; there is no wheel average.
            if (cadencePoint.getWheelRpm() > 0) {
                if (cadencePoint.getWheelRpm() > workout.getMaxWheelRevolution()) {
                    workout.setMaxWheelRevolution(cadencePoint.getWheelRpm());
                }
            }
        }

        HeartratePoint heartratePoint = sourcePoint.getHeartratePoint();
        if (heartratePoint != null) {
            int curHeartrate = heartratePoint.getHeartrate();

            // set heartrate
            workout.setHeartrate(curHeartrate);
            // Only a heart rate above zero forces the BLE source and counts toward the max and the
            // integer average.
            if (curHeartrate > 0) {
                workout.setHeartSource(Workout.HEARTRATE_SOURCE_BLE);
                // set max heartrate
                if (curHeartrate > workout.getMaxHeartrate()) {
                    workout.setMaxHeartrate(curHeartrate);
                }
                // set avg heartrate
                heartratePointCount++;
                heartrateCount += curHeartrate;
                workout.setAvgHeartrate(heartrateCount / heartratePointCount);
            }
        }
    }

    @Override
    public void release() {
        // 存workout
        releaseWorkout();
        // 重置组件
        releaseCalc();
        // 释放数据池资源
        releaseSourceDataPool();
    }

    @Override
    public void releaseCalc() {
        resetCalculator();
    }

    void releaseSourceDataPool() {
        if (sourceDataPool != null) {
            sourceDataPool = null;
        }
    }

    /**
     * Records where the location, cadence and heart rate come from for the latest point, so each
     * source can change while recording; a null workout or point is ignored.
     */
    protected void setWorkoutSource(Workout workout, SourcePoint sourcePoint) {
        if (workout == null || sourcePoint == null) {
            return;
        }

        // 记录位置信息来源
        GpsPoint gpsPoint = sourcePoint.getGpsPoint();
        if (gpsPoint != null) {
            workout.setLocSource(gpsPoint.getSource());
        }

        CadencePoint cadencePoint = sourcePoint.getCadencePoint();
        if (cadencePoint != null) {
            // 记录踏频信息来源
            workout.setCadenceSource(cadencePoint.getSource());
            // A cadence source of 4 also switches the workout's power source to POWER_SOURCE_QI.
            if (cadencePoint.getSource() == 4) {
                // 更新功率信息来源
                workout.setPowerSource(Workout.POWER_SOURCE_QI);
            }
        }

        HeartratePoint heartratePoint = sourcePoint.getHeartratePoint();
        if (heartratePoint != null) {
            // 记录心率信息来源
            workout.setHeartSource(heartratePoint.getSource());
        }
    }

    @Override
    public void updateConfigs(String key, Object o) {
        // default do nothing
    }

    @Override
    public abstract boolean checkPoint(SourcePoint sourcePoint);

    @Override
    public abstract DisplayPoint process(SourcePoint sourcePoint);
}
