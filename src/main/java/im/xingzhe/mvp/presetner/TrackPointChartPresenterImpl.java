/*
 * Presenter that sends chart data requests for a workout to a TrackPointChartModelImpl, moves each
 * result onto the Android main thread and hands it to the chart view. Every request becomes an Rx
 * subscription registered through addSubscription from BasePresenter. The flow covers extra
 * workout info, sampled track points, starting a power estimate, fetching the estimated power, and
 * pace data. estimatePower only reports a status code and text to the view, while
 * getEstimatePowerResult delivers the WorkOutEstPower data itself. Most handlers call
 * refreshComplete on the view when they finish, but the pace request does not.
 */
package im.xingzhe.mvp.presetner;

import im.xingzhe.calc.PaceHelper;
import im.xingzhe.chart.sample.result.i.ISampleResult;
import im.xingzhe.model.database.ITrackPoint;
import im.xingzhe.model.database.IWorkout;
import im.xingzhe.model.json.TrackSegment;
import im.xingzhe.model.json.WorkOutEstPower;
import im.xingzhe.model.json.WorkoutExtraInfo;
import im.xingzhe.mvp.model.TrackPointChartModelImpl;
import im.xingzhe.mvp.model.i.ITrackPointChartModel;
import im.xingzhe.mvp.presetner.i.ITrackPointChartPresenter;
import im.xingzhe.mvp.view.i.ITrackPointChartView;
import im.xingzhe.util.Log;

import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class TrackPointChartPresenterImpl extends BasePresenter implements ITrackPointChartPresenter{
    private static final String TAG = "TrackPointChartPresenterImpl";
    /**
     * Created once in the constructor; it is the source of every Observable this presenter
     * subscribes to.
     */
    private ITrackPointChartModel chartViewModel;
    private ITrackPointChartView chartView;
    public TrackPointChartPresenterImpl(ITrackPointChartView v){
        this.chartView = v;
        chartViewModel = new TrackPointChartModelImpl();
        Log.d("hh","TrackPointChartPresenterImpl");
    }


    @Override
    public void getWorkoutExtraInfo(IWorkout workout,TrackSegment segment) {
        // observeOn(mainThread) makes all view callbacks below run on the Android UI thread,
        // whatever thread the model emits on.
        addSubscription(chartViewModel.getWorkoutExtraInfo(workout,segment)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<WorkoutExtraInfo>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failure only ends the view's refresh state, and no error is passed to
                        // the view.
                        if(chartView != null){
                            chartView.refreshComplete();
                        }
                    }

                    @Override
                    public void onNext(WorkoutExtraInfo extraInfo) {
                        // A null result is dropped, so the view receives nothing for it.
                        if(chartView != null && extraInfo != null){
                            chartView.onRequestWorkoutExtraInfoResult(extraInfo);
                        }
                    }
                }));
    }

    @Override
    public void getSamplePoints(final IWorkout workout,double sampleInterval ,List<ITrackPoint> originalPoints) {
        addSubscription(chartViewModel.getSamplePoints(workout,sampleInterval,originalPoints)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ISampleResult<ITrackPoint>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        chartView.refreshComplete();
                    }

                    @Override
                    public void onNext(ISampleResult<ITrackPoint> sampleResult) {
                        chartView.refreshComplete();
                        if(chartView != null){
                            // A null sample result still reaches the view as (null, null), so the
                            // view is called for every emission.
                            if(sampleResult != null){
                                chartView.onSampleDataResult(sampleResult.getSampleDataSource(),sampleResult.getSampledDistance());
                            }else {
                                chartView.onSampleDataResult(null,null);
                            }
                        }
                    }


                }));
    }

    @Override
    public void estimatePower(IWorkout workout, double sampledDistance) {
        addSubscription(chartViewModel.estimatePower(workout,sampledDistance)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Integer>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        chartView.refreshComplete();
                        // On failure the view receives status 400 with the exception's message,
                        // after its refresh has ended.
                        chartView.onEstPowerStatus(400,e.getMessage());
                    }

                    @Override
                    public void onNext(Integer value) {
                        chartView.refreshComplete();
                        if(chartView != null && value != null){
                            // The emitted Integer is not passed on, and any non-null emission
                            // reports status 0 with a fixed text.
                            chartView.onEstPowerStatus(0,"功率数据计算中");
                        }
                    }
                }));
    }

    @Override
    public void getEstimatePowerResult(final IWorkout workout,double sampledDistance) {
        addSubscription(chartViewModel.getEstimatePower(workout,sampledDistance)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<WorkOutEstPower>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        chartView.refreshComplete();
                        // Failure is reported as null data, so the view must accept a null
                        // WorkOutEstPower.
                        chartView.onEstPowerDataResult(null);
                    }

                    @Override
                    public void onNext(WorkOutEstPower estPower) {
                        chartView.refreshComplete();
                        if(chartView != null && estPower != null){
                            chartView.onEstPowerDataResult(estPower);
                        }
                    }
                }));
    }

    @Override
    public void getPaceViewData(IWorkout workout) {
        // Errors are only printed, so the view is never told of an error or of completion.
        addSubscription(chartViewModel.getPaceViewData(workout)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<PaceHelper>() {
                            @Override
                            public void call(PaceHelper paceHelper) {
                                // A null helper is skipped without notice to the view.
                                if(paceHelper != null && chartView != null){
                                    chartView.getPaceData(paceHelper);
                                }
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable e) {
                                e.printStackTrace();
                            }
                        })
        );
    }
}
