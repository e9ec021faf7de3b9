/*
 * Logs the signed-in user into the chat service through EMChatModel. With no signed-in user it
 * reports failure at once. Otherwise it uses the user's access token as the chat password, asks
 * the model for a password when that token is empty, and logs in with the uid as the user name.
 * The result reaches the view on the main thread. The subscription is registered with the base
 * presenter, and cancelling the loading dialog unsubscribes it.
 */
package im.xingzhe.mvp.presetner;

import android.content.DialogInterface;
import android.text.TextUtils;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.model.database.User;
import im.xingzhe.mvp.model.EMChatModel;
import im.xingzhe.mvp.presetner.workout.SimpleLoginPresenter;

import app.contract.LoginView;
import app.service.api.LoginService;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

public class LoginPresenter extends BasePresenter2 implements SimpleLoginPresenter {

    private LoginView view;
    private LoginService model;

    public LoginPresenter(LoginView view){

        this.view = view;
        this.model = new EMChatModel();
    }


    @Override
    public void login() {

        final User signinUser = App.getContext().getSigninUser();
        if (signinUser == null) {
            view.onLoginResult(false);
            return;
        }
        // 获取请求环信的密码
        final Subscription subscription = Observable.just(signinUser).flatMap(new Func1<User, Observable<String>>() {
            @Override
            public Observable<String> call(User user) {
                String emPassword = user.getAccessToken();
                if (TextUtils.isEmpty(emPassword)) {
                    return model.requestEMPassword();
                } else {
                    return Observable.just(emPassword);
                }
            }
        }).flatMap(new Func1<String, Observable<Boolean>>() {
            @Override
            public Observable<Boolean> call(String password) {
                // The uid is turned into a string to serve as the login name.
                return model.login(String.valueOf(signinUser.getUid()), password);
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Boolean>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // A failure in either step, requesting the password or logging in, ends the same
                // way: dialog dismissed, toast shown, result false.
                e.printStackTrace();
                view.dismissLoadingDialog();
                view.toast(R.string.em_chat_login_failed);
                view.onLoginResult(false);
            }

            @Override
            public void onNext(Boolean result) {
                signinUser.getName();
                view.dismissLoadingDialog();
                view.onLoginResult(result.booleanValue());
            }
        });

        addSubscription(subscription);
        view.showLoadingDialog(R.string.em_chat_login, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Unsubscribing stops any later callback from reaching the view and removes the
                // subscription from the presenter's tracked set.
                unsubscribeAndRemove(subscription);
                view.onCancelLogin();
            }
        });
    }
}
