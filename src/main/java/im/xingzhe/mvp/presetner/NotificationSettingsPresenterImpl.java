/*
 * Connects a notification-settings view to a switch model. Single switch values are read straight
 * from the model, a changed switch is sent through the model's upload call, and the full set is
 * requested with the view told to refresh on the main thread. After destroy releases the model and
 * clears the view, the request callbacks skip the view.
 */
package im.xingzhe.mvp.presetner;

import android.content.Context;
import android.util.Pair;

import im.xingzhe.mvp.model.NotificationSwitchModelImpl;
import im.xingzhe.mvp.model.i.NotificationSwitchModel;
import im.xingzhe.mvp.presetner.i.NotificationSettingsPresenter;
import im.xingzhe.mvp.view.i.NotificationSettingsView;

import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

public class NotificationSettingsPresenterImpl implements NotificationSettingsPresenter {

    /**
     * Created in the constructor and released in destroy; the getters and requests use it without
     * a null check.
     */
    private NotificationSwitchModel model;
    private NotificationSettingsView view;

    public NotificationSettingsPresenterImpl(Context context, NotificationSettingsView view) {
        model = new NotificationSwitchModelImpl(context);
        this.view = view;
    }

    @Override
    public void destroy() {
        if (model != null) {
            model.release();
        }
        if (view != null) {
            // Clearing the reference makes the null checks in the request callbacks skip a view
            // that has already been torn down.
            view = null;
        }
    }

    @Override
    public int getSwitchStatus(String key) {
        // Reads from the model without any request, so it returns whatever value the model holds
        // at this moment.
        return model.getStatus(key);
    }

    @Override
    public void setSwitchStatus(String key, int status) {
        model.uploadSwitchStatus(key, status)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Boolean success) {

                    }
                });
    }

    @Override
    public void requestSwitchStatus() {
        // The fetched pairs are not handed to the view; the view only gets a refresh signal.
        model.requestSwitchStatus()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<Pair<String, Integer>>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // The view is still asked to refresh on failure, so it redraws whether or
                        // not the request succeeded.
                        e.printStackTrace();
                        if (view != null) {
                            view.onRefreshValues();
                        }
                    }

                    @Override
                    public void onNext(List<Pair<String, Integer>> pairs) {
                        if (view != null) {
                            view.onRefreshValues();
                        }
                    }
                });
    }
}
