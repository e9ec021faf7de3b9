/*
 * Supplies workout-detail data as Observables whose observeOn thread is left to the caller. Chart
 * points are read from the workout or taken from the caller and reduced to about
 * DEFAULT_RESULT_COUNT samples. Training workouts and workouts with zero distance are sampled by
 * index, the rest by distance. Power estimation is split in two: estimatePower starts it on the
 * server by uuid, and getEstimatePower fetches the parsed result by server id. getWorkoutExtraInfo
 * computes summary values for a segment or for the whole workout and writes maximum values back to
 * the stored workout.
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
import im.xingzhe.network.BiciHttpClient;
import im.xingzhe.network.NetSubscribe;

import java.util.List;

import app.service.api.WorkoutAnalysisService;

import okhttp3.Call;

import rx.Observable;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 运动详情数据获取
 */
public class WorkoutAnalysisModel implements WorkoutAnalysisService {

    /**
     * 默认获取200点
     */
    private static final int DEFAULT_RESULT_COUNT = 200;

    /**
     * 按距离采样；运动类型为8或距离为0时按索引采样
     */
    private Observable<ISampleResult<ITrackPoint>> sampleTrackPoints(IWorkout workout, double xTotalData, List<ITrackPoint> points) {
        // No points, or no workout, gives an Observable that emits a single null, so subscribers
        // of getSamplePoints must accept a null result.
        if (points == null || points.size() == 0 || workout == null) {
            return Observable.just(null);
        }

        ISampleResult<ITrackPoint> result;
        // Example: a training workout with 5000 distance is sampled by index, and any workout with
        // distance 0 is sampled by index. Only a non-training workout with nonzero distance is
        // sampled by distance. Both samplers receive xTotalData and the same target count.
        if (workout.getSport() == Workout.TYPE_TRAINING || workout.getDistance() == 0) {
            TrackPointIndexSample sample = new TrackPointIndexSample();
            result = sample.sample(xTotalData, points, DEFAULT_RESULT_COUNT);
        } else {
            TrackPointDistanceSample sample = new TrackPointDistanceSample();
            result = sample.sample(xTotalData, points, DEFAULT_RESULT_COUNT);
        }
        return Observable.just(result);
    }

    @Override
    public Observable<Integer> estimatePower(IWorkout workout, double xTotalData) {
        // The request is keyed by the workout uuid.
        Call call = BiciHttpClient.estPower(workout.getUuid());
        return Observable.create(new NetSubscribe(call))
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<String, Observable<Integer>>() {
                    @Override
                    public Observable<Integer> call(String s) {
                        // The response body is ignored; success is reported as the constant 200.
                        // Request errors from NetSubscribe still reach onError.
                        return Observable.just(200);
                    }
                });
    }

    @Override
    public Observable<WorkOutEstPower> getEstimatePower(IWorkout workout, double xTotalData) {
        // The request is keyed by the server id, not the uuid that estimatePower uses.
        Call call = BiciHttpClient.getPowerEst(workout.getServerId());
        return Observable.create(new NetSubscribe(call))
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<String, Observable<WorkOutEstPower>>() {
                    @Override
                    public Observable<WorkOutEstPower> call(String s) {
                       // The whole response body is parsed as WorkOutEstPower, not a nested data
                       // field.
                       WorkOutEstPower estPower = JSON.parseObject(s, WorkOutEstPower.class);

                        return Observable.just(estPower);
                    }
                });

    }

    @Override
    public Observable<PaceHelper> getPaceViewData(IWorkout workout) {
        return Observable.just(workout)
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<IWorkout, Observable<PaceHelper>>() {
                    @Override
                    public Observable<PaceHelper> call(IWorkout workout) {
                        // PaceHelper.init runs on the io scheduler, so any work it does with the
                        // workout stays off the caller's thread.
                        PaceHelper paceHelper = new PaceHelper();
                        paceHelper.init(workout);
                        return Observable.just(paceHelper);
                    }
                });
    }

    /**
     * 获取图表采样点，轨迹点为空时从workout读取
     *
     * @param workout             workout
     * @param xTotalData          xTotalData
     * @param outerLoopTrackPoint 轨迹点
     * @return Observable
     */
    @Override
    public Observable<ISampleResult<ITrackPoint>> getSamplePoints(final IWorkout workout, final double xTotalData, final List<ITrackPoint> outerLoopTrackPoint) {
        // A null list means the points are loaded from the workout. A non-null list, even an empty
        // one, is sampled as given.
        if (outerLoopTrackPoint == null) {
            return Observable.just(workout)
                    .subscribeOn(Schedulers.io())
                    .flatMap(new Func1<IWorkout, Observable<List<ITrackPoint>>>() {
                        @Override
                        public Observable<List<ITrackPoint>> call(IWorkout workout) {
                            List<ITrackPoint> points;
                            // Mirrors the test in sampleTrackPoints: the points filtered to
                            // above-zero speed are the ones later sampled by distance, and the
                            // full chart points are sampled by index.
                            if (workout.getDistance() != 0 && workout.getSport() != Workout.TYPE_TRAINING) {
                                points = workout.getTrackPointsForChartAbove0Speed();
                            } else {
                                points = workout.getTrackPointsForChart();
                            }
                            return Observable.just(points);
                        }
                    })
                    .subscribeOn(Schedulers.computation())
                    .flatMap(new Func1<List<ITrackPoint>, Observable<ISampleResult<ITrackPoint>>>() {
                        @Override
                        public Observable<ISampleResult<ITrackPoint>> call(List<ITrackPoint> points) {
                            return sampleTrackPoints(workout, xTotalData, points);
                        }
                    });
        } else {
            // Caller-supplied points skip loading and go straight to sampling.
            return Observable.just(workout)
                    .subscribeOn(Schedulers.computation())
                    .flatMap(new Func1<IWorkout, Observable<ISampleResult<ITrackPoint>>>() {
                        @Override
                        public Observable<ISampleResult<ITrackPoint>> call(IWorkout workout) {
                            return sampleTrackPoints(workout, xTotalData, outerLoopTrackPoint);
                        }
                    });
        }
    }

    /**
     * 获取WorkoutExtraInfo，
     * 1） 如果传入segment，从segment重新计算并保存最大速度和最大海拔；
     * 2）如果segment为空，从workout取，最大速度未设置时保存最大速度
     *
     * @param workout     workout
     * @param trackSegment segment
     * @return Observable
     */
    @Override
    public Observable<WorkoutExtraInfo> getWorkoutExtraInfo(final IWorkout workout, final TrackSegment trackSegment) {
        return Observable.just(workout)
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<IWorkout, Observable<WorkoutExtraInfo>>() {
                    @Override
                    public Observable<WorkoutExtraInfo> call(IWorkout workout1) {
                        WorkoutExtraInfo extraInfo;
                        // The segment path requires the workout to be a WorkoutOther, because it
                        // casts before use. It computes the extra info only between the segment's
                        // start and end.
                        if (trackSegment != null) {
                            WorkoutOther workoutOther = (WorkoutOther) workout;
                            extraInfo = workoutOther.getWorkoutExtraInfo(trackSegment.getStart(), trackSegment.getEnd());

                            // The segment's maximum speed and altitude replace the stored values
                            // and are saved. resetLimitValues is then called with the same bounds.
                            workoutOther.setMaxSpeed(extraInfo.getMaxSpeed());
                            workoutOther.setMaxAltitude(extraInfo.getMaxAltitude());
                            workoutOther.save();
                            workoutOther.resetLimitValues(trackSegment.getStart(), trackSegment.getEnd());
                        } else {
                            extraInfo = workout.getWorkoutExtraInfo();
                            // Without a segment, only a missing maximum speed (zero or below) is
                            // filled in and saved. A stored positive value is left unchanged, and
                            // a null extra info writes nothing.
                            if (workout.getMaxSpeed() <= 0 && extraInfo != null) {
                                workout.setMaxSpeed(extraInfo.getMaxSpeed());
                                workout.save();
                            }
                        }
                            // In the whole-workout path this can emit null when the workout has no
                            // extra info.
                            return Observable.just(extraInfo);
                    }
                });
    }
}
