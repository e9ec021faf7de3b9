/*
 * Requests a verification code for a phone number and reports the outcome to an AuthCodeView.
 * getAuthCode shows a loading dialog, asks an AuthModel for an Observable stamped with a
 * server-adjusted time, and observes the result on the Android main thread, registering the
 * subscription through addSubscription. Every path (null Observable, error or emitted value)
 * dismisses the dialog and calls onGetAuthCodeResult with the same bizType.
 */
package im.xingzhe.mvp.presetner;

import app.contract.AuthCodeView;
import app.service.api.AuthService2;
import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.manager.AppPreferences;
import im.xingzhe.mvp.model.AuthModel;
import im.xingzhe.mvp.presetner.workout.AuthCodePresenter;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

public class AuthCodePresenterImpl extends BasePresenter2 implements AuthCodePresenter {

    private AuthCodeView view;
    private AuthService2 model;

    public AuthCodePresenterImpl(AuthCodeView view) {
        this.view = view;
        model = new AuthModel();
    }

    @Override
    public void getAuthCode(final String phone, final int type, final int bizType) {
        view.showLoadingDialog(R.string.dialog_loading, true);
        // Adds the stored value from getServersAndSysTimeSub to the local clock, so the request
        // carries a time adjusted toward the server's; e.g. a stored value of 5000 with a local
        // time of 1,000,000 ms gives 1,005,000.
        long tempTime = AppPreferences.getInstance().getServersAndSysTimeSub() + System.currentTimeMillis();
        Observable<Boolean> observable = model.getAuthCode(phone, type, bizType, tempTime);
        // A null Observable means no request was made, so the view is told of failure at once and
        // nothing is subscribed.
        if (observable == null) {
            view.dismissLoadingDialog();
            view.toast(R.string.mine_register_toast_get_auth_fail);
            view.onGetAuthCodeResult(false, bizType);
            return;
        }
        addSubscription(observable.observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Boolean>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // The error text is shown through the app context, not the view's toast, and the
                // failure toast used for a null Observable is not shown here.
                e.printStackTrace();
                String error = e.getMessage();
                App.getContext().showMessage(error);
                view.dismissLoadingDialog();
                view.onGetAuthCodeResult(false, bizType);
            }

            @Override
            public void onNext(Boolean aBoolean) {
                // The success toast appears for any emitted value, while the emitted Boolean
                // itself is passed on as the result.
                view.dismissLoadingDialog();
                view.toast(R.string.mine_register_toast_get_auth_successful);
                view.onGetAuthCodeResult(aBoolean, bizType);
            }
        }));
    }
}
