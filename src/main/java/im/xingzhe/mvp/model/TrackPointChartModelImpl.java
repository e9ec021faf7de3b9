/*
 * Wraps workout chart analysis in RxJava observables so that database reads, point sampling and
 * server requests run on background schedulers. getWorkoutExtraInfo computes summary values for a
 * whole workout or for one segment and writes some of them back to the workout. getSamplePoints
 * loads chart points when none are given and passes them to sampleResultObservable.
 * getEstimatePower copies the server's power figures into the workout and saves it. None of the
 * methods call observeOn, so callers choose the thread they observe results on.
 */
package im.xingzhe.mvp.model;

import com.alibaba.fastjson.JSON;

import im.xingzhe.calc.PaceHelper;
import im.xingzhe.chart.sample.TrackPointDistanceSample;
import im.xingzhe.chart.sample.TrackPointIndexSample;
import im.xingzhe.chart.sample.result.i.ISampleResult;
import im.xingzhe.model.database.ITrackPoint;
import im.xingzhe.model.database.IWorkout;
import im.xingzhe.model.database.Workout;
import im.xingzhe.model.database.WorkoutOther;
import im.xingzhe.model.json.TrackSegment;
import im.xingzhe.model.json.WorkOutEstPower;
import im.xingzhe.model.json.WorkoutExtraInfo;
import im.xingzhe.mvp.model.i.ITrackPointChartModel;
import im.xingzhe.network.BiciHttpClient;
import im.xingzhe.network.NetSubscribe;

import java.util.List;

import okhttp3.Call;

import rx.Observable;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class TrackPointChartModelImpl implements ITrackPointChartModel {

    @Override
    public Observable<WorkoutExtraInfo> getWorkoutExtraInfo(final IWorkout workout, final TrackSegment trackSegment) {
        return Observable.just(workout).subscribeOn(Schedulers.io())
                .flatMap(new Func1<IWorkout, Observable<WorkoutExtraInfo>>() {
            @Override
            public Observable<WorkoutExtraInfo> call(IWorkout iWorkout) {
                WorkoutExtraInfo extraInfo;
                // A non-null segment selects the per-segment path, and the workout must then be a
                // WorkoutOther; otherwise the cast throws inside flatMap, and the exception
                // reaches the subscriber as onError.
                if(trackSegment != null) {
                    // 分段分析中的阶段分析
                    WorkoutOther workoutOther = (WorkoutOther) workout;
                    // Extra info is computed only over the points between the segment's start and
                    // end. Its max speed and max altitude overwrite the stored values before the
                    // save, so the saved record holds the segment's values.
                    extraInfo = workoutOther.getWorkoutExtraInfo(trackSegment.getStart(), trackSegment.getEnd());
                    workoutOther.setMaxSpeed(extraInfo.getMaxSpeed());
                    workoutOther.setMaxAltitude(extraInfo.getMaxAltitude());
                    workoutOther.save();
                    workoutOther.resetLimitValues(trackSegment.getStart(), trackSegment.getEnd());
                } else {
                    extraInfo = workout.getWorkoutExtraInfo();
                    // Stored max speed is filled in only when it is zero or negative and extra
                    // info exists. For example, stored 0 and computed 12.5 saves 12.5, while
                    // stored 9 keeps 9 and skips the save.
                    if(workout.getMaxSpeed() <=0 && extraInfo != null) {
                        workout.setMaxSpeed(extraInfo.getMaxSpeed());
                        workout.save();
                    }
                }
                return Observable.just(extraInfo);
            }
        });
    }

    @Override
    public Observable<PaceHelper> getPaceViewData(IWorkout workout) {
        return Observable.just(workout).subscribeOn(Schedulers.io())
                .flatMap(new Func1<IWorkout, Observable<PaceHelper>>() {
            @Override
            public Observable<PaceHelper> call(IWorkout workout) {
                PaceHelper paceHelper = new PaceHelper();
                paceHelper.init(workout);
                return Observable.just(paceHelper);
            }
        });
    }

    @Override
    public Observable<ISampleResult<ITrackPoint>> getSamplePoints(final IWorkout workout, final double xTotalData, final List<ITrackPoint> pointList) {
        // A null list means no points were passed, so they are loaded from the workout first.
        // Otherwise the given list is sampled directly.
        if(pointList == null){
            return Observable.just(workout).subscribeOn(Schedulers.io())
                    .flatMap(new Func1<IWorkout, Observable<List<ITrackPoint>>>() {
                        @Override
                        public Observable<List<ITrackPoint>> call(IWorkout iWorkout) {
                            // Points with speed above 0 are used only for non-training workouts
                            // with a nonzero distance. This is the same test that makes
                            // sampleResultObservable choose distance-based sampling.
                            boolean floatTime = workout.getDistance() != 0 && workout.getSport() != Workout.TYPE_TRAINING;
                            List<ITrackPoint> points = floatTime? workout.getTrackPointsForChartAbove0Speed(): workout.getTrackPointsForChart();
                            return Observable.just(points);
                        }
                    })
                    .subscribeOn(Schedulers.computation())
                    .flatMap(new Func1<List<ITrackPoint>, Observable<ISampleResult<ITrackPoint>>>() {
                        @Override
                        public Observable<ISampleResult<ITrackPoint>> call(final List<ITrackPoint> allPoints) {
                            return sampleResultObservable(workout, xTotalData, allPoints);
                        }
                    });
        }
        return Observable.just(workout).subscribeOn(Schedulers.computation())
                .flatMap(new Func1<IWorkout, Observable<ISampleResult<ITrackPoint>>>() {
                    @Override
                    public Observable<ISampleResult<ITrackPoint>> call(IWorkout workout) {
                        return sampleResultObservable(workout, xTotalData, pointList);
                    }
                });
    }

    @Override
    public Observable<Integer> estimatePower(IWorkout workout, double xTotalData) {
        Call call = BiciHttpClient.estPower(workout.getUuid());
        return Observable.create(new NetSubscribe(call))
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<String, Observable<Integer>>() {
                    @Override
                    public Observable<Integer> call(String s) {
                        int power = 200;
                        return Observable.just(power);
                    }
                });
    }

    @Override
    public Observable<WorkOutEstPower> getEstimatePower(final IWorkout workout, double xTotalData) {
        Call call = BiciHttpClient.getPowerEst(workout.getServerId());
        return Observable.create(new NetSubscribe(call))
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<String, Observable<WorkOutEstPower>>() {
                    @Override
                    public Observable<WorkOutEstPower> call(String s) {
                        WorkOutEstPower power = JSON.parseObject(s, WorkOutEstPower.class);
                        // A status of -1 leaves the workout untouched, but the parsed object is
                        // still emitted. Any other status copies all seven power figures, marks
                        // the power source as estimated and saves the workout.
                        if(power.getData().getStatus() != -1) {
                            workout.setPowerFTP(power.getData().getPowerFTP());
                            workout.setPowerNP(power.getData().getPowerNP());
                            workout.setPowerIF(power.getData().getPowerIF());
                            workout.setPowerTSS(power.getData().getPowerTSS());
                            workout.setPowerVI(power.getData().getPowerVI());
                            workout.setAvgPower(power.getData().getPowerAvg());
                            workout.setMaxPower(power.getData().getPowerMax());
                            workout.setPowerSource(Workout.POWER_SOURCE_EST);
                            workout.save();
                        }
                        return Observable.just(power);
                    }
                });
    }

    private Observable<ISampleResult<ITrackPoint>> sampleResultObservable(IWorkout workout, double xTotalData, List<ITrackPoint> list) {
        // Null or empty input emits a single null instead of an error or an empty result, so
        // subscribers must check for null.
        if(list == null || list.size() == 0 || workout == null) {
            return Observable.just(null);
        }
        // Non-training workouts with some distance are sampled by distance. Training workouts, and
        // any workout with distance 0, are sampled by point index.
        boolean isDistance = workout.getSport() != Workout.TYPE_TRAINING && workout.getDistance() != 0;
        ISampleResult<ITrackPoint> result = (isDistance
                ? new TrackPointDistanceSample()
                : new TrackPointIndexSample())
                .sample(xTotalData, list, 200);
        return Observable.just(result);
    }

}
