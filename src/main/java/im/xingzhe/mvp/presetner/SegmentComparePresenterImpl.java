/*
 * Drives the segment comparison screen as a chain of reactive requests. It first downloads the
 * segment's dorrorix. Each workout's track segment and the dorrorix points used for altitude are
 * fetched only after that. Every result reaches the view on the Android main thread. While
 * requests run, the view's loading dialog shows which stage is active; only the first stage gives
 * it a cancel action.
 */
package im.xingzhe.mvp.presetner;

import android.content.DialogInterface;

import im.xingzhe.R;
import im.xingzhe.model.database.Dorrorix;
import im.xingzhe.model.database.DorrorixPoint;
import im.xingzhe.model.json.TrackSegment;
import im.xingzhe.mvp.model.DorrorixModelImpl;
import im.xingzhe.mvp.model.SegmentCompareModelImpl;
import im.xingzhe.mvp.model.i.IDorrorixModel;
import im.xingzhe.mvp.model.i.ISegmentCompareModel;
import im.xingzhe.mvp.presetner.i.ISegmentComparePresenter;
import im.xingzhe.mvp.view.i.ISegmentCompareView;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Loads a segment's dorrorix, then its workouts and altitude, registering every subscription through
 * addSubscription.
 */
public class SegmentComparePresenterImpl extends BasePresenter implements ISegmentComparePresenter {

    private ISegmentCompareView segmentCompareView;

    private ISegmentCompareModel model;

    private IDorrorixModel dorrorixModel;

    public SegmentComparePresenterImpl(ISegmentCompareView segmentCompareView) {
        this.segmentCompareView = segmentCompareView;
        this.model = new SegmentCompareModelImpl();
        this.dorrorixModel = new DorrorixModelImpl();
    }

    @Override
    public void prepareData(final Long segmentId, final Long[] segmentWorkoutIds) {
        // onCompleted does nothing, so this stage never dismisses the dialog itself; it is closed
        // later by downloadWorkout's completion or by an error.
        final Subscription subscription = model.downloadDorrorix(segmentId).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Dorrorix>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                // After an error no workout or altitude request is made, so the screen keeps only
                // what it already had.
                segmentCompareView.dismissLoadingDialog();
            }

            @Override
            public void onNext(Dorrorix dorrorix) {
                segmentCompareView.onDorrorixReady(dorrorix);
                // Workouts and altitude are requested only after the dorrorix arrives, and the two
                // requests run side by side.
                downloadWorkout(segmentId, segmentWorkoutIds);
                getDorrorixAltitude(dorrorix);
            }
        });
        addSubscription(subscription);

        // The cancel listener captures this one subscription, so cancelling stops only the
        // dorrorix download; requests already started in onNext keep running.
        segmentCompareView.showLoadingDialog(R.string.segment_compare_dialog_dorrorix, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                unsubscribeAndRemove(subscription);
                segmentCompareView.cancelLoading();
            }
        });
    }

    private void downloadWorkout(final Long segmentId, Long[] segmentWorkoutIds) {
        // Results are added in arrival order, which can differ from the id order because flatMap
        // merges the requests as they finish. An empty id array completes at once with an empty
        // list.
        final List<TrackSegment> trackSegmentsCopy = new ArrayList<>(segmentWorkoutIds.length);
        Subscription subscription =
                Observable.from(segmentWorkoutIds).subscribeOn(Schedulers.io()).flatMap(new Func1<Long, Observable<TrackSegment>>() {
                    @Override
                    public Observable<TrackSegment> call(Long serverId) {
                        return model.requestSegmentPoint(segmentId, serverId);
                    }
                }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<TrackSegment>() {
                    // Starts at 1 to match the initial dialog text; each arrival pre-increments
                    // it, so with three ids the text goes 1, 2, 3 and shows 4 once the last
                    // arrives, just before onCompleted dismisses the dialog.
                    int count = 1;
                    @Override
                    public void onCompleted() {
                        // The view gets the list only when every request has finished; one failing
                        // request goes to onError instead, and none of the collected segments are
                        // delivered.
                        segmentCompareView.onWorkoutReady(trackSegmentsCopy);
                        segmentCompareView.dismissLoadingDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        segmentCompareView.dismissLoadingDialog();
                    }

                    @Override
                    public void onNext(TrackSegment trackSegment) {
                        // Only touched on the main thread because of observeOn, so the plain
                        // ArrayList is not shared across threads here.
                        trackSegmentsCopy.add(trackSegment);
                        segmentCompareView.showLoadingDialog(segmentCompareView.getActivity().getString(R.string.segment_compare_dialog_workout, ++count), null);
                    }
                });
        // This dialog is given no cancel listener, unlike the dorrorix stage.
        segmentCompareView.showLoadingDialog(segmentCompareView.getActivity().getString(R.string.segment_compare_dialog_workout, 1), null);
        addSubscription(subscription);
    }

    @Override
    public void getDorrorixAltitude(Dorrorix dorrorix) {
        // An altitude failure is only printed; the view is not told and the dialog is left to the
        // workout stage.
        Subscription subscription = dorrorixModel.getDorrorixPoint(dorrorix).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<List<DorrorixPoint>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(List<DorrorixPoint> dorrorixPoints) {
                segmentCompareView.onAltitudeReady(dorrorixPoints);
            }
        });
        addSubscription(subscription);
    }
}
