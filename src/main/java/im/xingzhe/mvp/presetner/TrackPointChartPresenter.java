/*
 * Runs workout analysis requests through a WorkoutAnalysisModel and delivers each result to a
 * PaceDataView on the main thread: starting power estimation, its result, pace data, sampled chart
 * points and extra workout info. Each method builds its Observable from the model, observes it on
 * the Android main thread and registers the subscription through addSubscription. Most callbacks
 * call refreshComplete on both success and error; getPaceViewData only logs errors, and
 * getWorkoutExtraInfo calls refreshComplete only on error.
 */
package im.xingzhe.mvp.presetner;

import app.contract.PaceDataView;
import app.service.api.WorkoutAnalysisService;
import im.xingzhe.calc.PaceHelper;
import im.xingzhe.chart.sample.result.i.ISampleResult;
import im.xingzhe.model.database.ITrackPoint;
import im.xingzhe.model.database.IWorkout;
import im.xingzhe.model.json.TrackSegment;
import im.xingzhe.model.json.WorkOutEstPower;
import im.xingzhe.model.json.WorkoutExtraInfo;
import im.xingzhe.mvp.model.WorkoutAnalysisModel;
import im.xingzhe.mvp.presetner.workout.WorkoutAnalysisPresenter;
import im.xingzhe.util.AppLog;

import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * 曲线图绘制处理实现类
 */

public class TrackPointChartPresenter extends BasePresenter2  implements WorkoutAnalysisPresenter {
    private static final String TAG = "TrackPointChartPresenterImpl";
    private WorkoutAnalysisService model;
    private PaceDataView view;

    public TrackPointChartPresenter(PaceDataView view) {
        this.view = view;
        model = new WorkoutAnalysisModel();
        AppLog.d("hh", TAG);
    }

    @Override
    public void estimatePower(IWorkout workout, double weight) {
        Subscriber<Integer> subscriber = new Subscriber<Integer>() {
            @Override public void onCompleted() { }

            @Override public void onError(Throwable e) {
                e.printStackTrace();
                view.refreshComplete();
                // Failures report status 400 with the exception message as the text.
                view.onEstPowerStatus(400, e.getMessage());
            }

            @Override public void onNext(Integer integer) {
                view.refreshComplete();
                if (view != null && integer != null) {
                    // Any non-null emitted Integer counts as started: status 0 is sent with a
                    // fixed message, and the Integer's value itself is not passed on.
                    view.onEstPowerStatus(0, "\u529f\u7387\u6570\u636e\u8ba1\u7b97\u4e2d");
                }
            }
        };

        model.estimatePower(workout, weight)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);

        // The Subscriber itself is what gets added; in RxJava 1 a Subscriber is also a
        // Subscription, so unsubscribing it stops further callbacks.
        addSubscription(subscriber);
    }

    @Override
    public void getEstimatePowerResult(IWorkout workout, double weight) {
        Subscriber<WorkOutEstPower> subscriber = new Subscriber<WorkOutEstPower>() {
            @Override public void onCompleted() { }

            @Override public void onError(Throwable e) {
                e.printStackTrace();
                view.refreshComplete();
                // On error the view is called with null, whereas a null value in onNext is not
                // forwarded.
                view.onEstPowerDataResult(null);
            }

            @Override public void onNext(WorkOutEstPower estPowerResult) {
                view.refreshComplete();
                if (view != null && estPowerResult != null) {
                    view.onEstPowerDataResult(estPowerResult);
                }
            }
        };

        model.getEstimatePower(workout, weight)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);

        addSubscription(subscriber);
    }

    @Override
    public void getPaceViewData(IWorkout workout) {
        // Errors are only logged here, and a null helper is dropped.
        Action1<PaceHelper> helper = new Action1<PaceHelper>() {
            @Override public void call(PaceHelper helper) {
                if (helper != null && view != null) {
                    view.getPaceData(helper);
                }
            }
        };
        // Uses the two-Action form of subscribe; without the error action a failure would be
        // thrown as OnErrorNotImplementedException.
        addSubscription(model.getPaceViewData(workout).observeOn(AndroidSchedulers.mainThread()).subscribe(helper,
                new Action1<Throwable>() {
                    @Override public void call(Throwable e) {
                        e.printStackTrace();
                    }
                }));
    }

    @Override
    public void getSamplePoints(IWorkout workout, double gradient, List<ITrackPoint> points) {
        // gradient and points are passed to the model unchanged; a result carries both the sampled
        // data source and the sampled distance.
        Subscriber<ISampleResult<ITrackPoint>> subscriber = new Subscriber<ISampleResult<ITrackPoint>>() {
            @Override public void onCompleted() { }

            @Override public void onError(Throwable e) {
                e.printStackTrace();
                view.refreshComplete();
            }

            @Override public void onNext(ISampleResult<ITrackPoint> sampleResult) {
                view.refreshComplete();
                if (view != null) {
                    // A null sample result is still reported, as two nulls, unlike a null value in
                    // the other result callbacks.
                    if (sampleResult != null) {
                        view.onSampleDataResult(sampleResult.getSampleDataSource(), sampleResult.getSampledDistance());
                    } else {
                        view.onSampleDataResult(null, null);
                    }
                }
            }
        };

        model.getSamplePoints(workout, gradient, points)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);

        addSubscription(subscriber);
    }

    @Override
    public void getWorkoutExtraInfo(IWorkout workout, TrackSegment ptSegment) {
        addSubscription(model.getWorkoutExtraInfo(workout, ptSegment).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<WorkoutExtraInfo>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors are not passed on; the view only learns of them through
                        // refreshComplete.
                        if (view != null) {
                            view.refreshComplete();
                        }
                    }

                    @Override
                    public void onNext(WorkoutExtraInfo workoutExtraInfo) {
                        if (view != null && workoutExtraInfo != null) {
                            view.onRequestWorkoutExtraInfoResult(workoutExtraInfo);
                        }
                    }
                })
        );
    }
}
