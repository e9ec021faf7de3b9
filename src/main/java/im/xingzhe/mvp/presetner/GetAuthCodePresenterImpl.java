/*
 * Requests a phone verification code. The current time is corrected by a stored offset, and the
 * model builds a request Observable. The outcome is reported to the view on the main thread, along
 * with the isVoice flag the caller passed, and the subscription is registered through
 * addSubscription.
 */
package im.xingzhe.mvp.presetner;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.manager.SharedManager;
import im.xingzhe.mvp.model.GetAuthCodeModelImpl;
import im.xingzhe.mvp.model.i.IGetAuthCodeModel;
import im.xingzhe.mvp.presetner.i.IGetAuthCodePresenter;
import im.xingzhe.mvp.view.i.IGetAuthCodeView;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

public class GetAuthCodePresenterImpl extends BasePresenter implements IGetAuthCodePresenter {

    private IGetAuthCodeView view;
    private IGetAuthCodeModel model;

    public GetAuthCodePresenterImpl(IGetAuthCodeView view) {
        this.view = view;
        model = new GetAuthCodeModelImpl();
    }


    @Override
    public void getAuthCode(final String phone, final int type, final int isVoice) {
        view.showLoadingDialog(R.string.dialog_loading, true);
        // Adds the stored server-minus-system time difference so the timestamp follows the server
        // clock rather than the device clock.
        long time = System.currentTimeMillis()+ SharedManager.getInstance().getServersAndSysTimeSub();
        Observable<Boolean> observable = model.getAuthCode(phone, type, isVoice, time);
        // A null Observable means no request was made; the view is told it failed at once.
        if (observable == null) {
            view.dismissLoadingDialog();
            view.toast(R.string.mine_register_toast_get_auth_fail);
            view.onGetAuthCodeResult(false, isVoice);
        } else {
            addSubscription(observable.observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<Boolean>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            // Shows the exception's message through the app context; the failure
                            // result still goes to the view with isVoice.
                            e.printStackTrace();
                            String message = e.getMessage();
                            App.getContext().showMessage(message);
                            view.dismissLoadingDialog();
                            view.onGetAuthCodeResult(false, isVoice);
                        }

                        @Override
                        public void onNext(Boolean aBoolean) {
                            view.dismissLoadingDialog();
                            // The success toast is shown for any emitted value; the Boolean itself
                            // is passed on to onGetAuthCodeResult.
                            view.toast(R.string.mine_register_toast_get_auth_successful);
                            view.onGetAuthCodeResult(aBoolean, isVoice);
                        }
                    }));
        }

    }

}
