/*
 * Presents notification switch settings backed by a NotificationSwitchModel. getSwitchStatus reads
 * one column straight from the model, requestSwitchStatus fetches statuses and then asks the view
 * to refresh, and setSwitchStatus uploads one switch value. destroy() releases the model and
 * clears the view, and the callbacks check view for null so results arriving afterwards reach no
 * view.
 */
package im.xingzhe.mvp.presetner;

import android.content.Context;
import android.util.Pair;

import app.contract.ValuesRefreshView;
import app.service.api.NotificationSettingsService;
import im.xingzhe.mvp.model.NotificationSwitchModel;
import im.xingzhe.mvp.presetner.workout.SwitchStatusPresenter;

import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

/**
 * switch status presenter
 */
public class SwitchStatusPresenterImpl implements SwitchStatusPresenter {

    private NotificationSettingsService switchService;
    private ValuesRefreshView view;

    public SwitchStatusPresenterImpl(Context context, ValuesRefreshView view) {
        switchService = new NotificationSwitchModel(context);
        this.view = view;
    }
    @Override
    public void destroy() {
        if (switchService != null) {
            switchService.release();
        }
        if (view != null) {
            view = null;
        }
    }

    @Override
    public int getSwitchStatus(String column) {
        return switchService.getStatus(column);
    }

    @Override
    public void requestSwitchStatus() {
        // The subscription is not kept, so destroy() does not cancel it; the null checks on view
        // are what stop late callbacks from reaching a cleared view.
        switchService.requestSwitchStatus().observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<Pair<String, Integer>>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // The view refreshes on error as well as on success, so it redraws from
                        // whatever values the model holds.
                        e.printStackTrace();
                        if (view != null) {
                            view.onRefreshValues();
                        }
                    }

                    @Override
                    public void onNext(List<Pair<String, Integer>> pairs) {
                        // The emitted pairs are not used here; the view is only told to refresh.
                        if (view != null) {
                            view.onRefreshValues();
                        }
                    }
                });
    }

    @Override
    public void setSwitchStatus(String column, int type) {
        // The upload is observed on the main thread, but its value, error and completion are all
        // ignored, so the view gets no feedback from this call.
        switchService.uploadSwitchStatus(column, type).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Boolean aBoolean) {

                    }
                });
    }
}
