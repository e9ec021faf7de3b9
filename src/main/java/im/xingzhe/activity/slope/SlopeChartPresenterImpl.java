/*
 * Loads a workout's slope points from the repository and hands them to the view on the main
 * thread. A loading dialog is shown after subscribing; completion or an error dismisses it, and
 * cancelling it unsubscribes and closes the screen. The subscription is registered with the base
 * presenter through addSubscription.
 */
package im.xingzhe.activity.slope;

import android.content.DialogInterface;

import im.xingzhe.R;
import im.xingzhe.model.json.WorkoutSlopePointBean;
import im.xingzhe.mvp.model.WorkoutRepository2;
import im.xingzhe.mvp.presetner.BasePresenter2;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class SlopeChartPresenterImpl extends BasePresenter2 implements SlopeChartPresenter {
    private final WorkoutRepository2 model;
    private SlopeChartView view;


    SlopeChartPresenterImpl(SlopeChartView view) {
        this.view = view;
        this.model = new WorkoutRepository2();
    }

    @Override
    public void loadSlopePoint(long workoutId) {
        final Subscription subscription = model.loadSlopePoint(workoutId, 1)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<WorkoutSlopePointBean>() {
                    @Override
                    public void onCompleted() {
                        view.dismissLoadingDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors only close the dialog; the view receives no data.
                        view.dismissLoadingDialog();
                    }

                    @Override
                    public void onNext(WorkoutSlopePointBean workoutSlopePointBean) {
                        // A null emission is dropped; onCompleted still closes the dialog.
                        if(workoutSlopePointBean == null) {
                            return;
                        }
                        view.loadSlopePoint(workoutSlopePointBean);
                    }
                });
        addSubscription(subscription);

        // The subscription is captured so that cancelling the dialog can stop the request.
        view.showLoadingDialog(R.string.dialog_loading, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Unsubscribing before exit keeps a late result from reaching the finished view.
                unsubscribeAndRemove(subscription);
                view.exit();
            }
        });
    }
}
