/*
 * Signs the current user in to the chat service and reports the outcome to the login view. A
 * reactive chain picks a password, which is the user's access token if it has one and otherwise
 * one fetched from the chat model. It then logs in with the user id as the username and delivers
 * the result on the Android main thread. A loading dialog is shown while the login runs, and
 * cancelling it unsubscribes the chain.
 */
package im.xingzhe.mvp.presetner;

import android.content.DialogInterface;
import android.text.TextUtils;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.model.database.User;
import im.xingzhe.mvp.model.EMChatModelImpl;
import im.xingzhe.mvp.model.i.IEMChatModel;
import im.xingzhe.mvp.presetner.i.IEMChatPresenter;
import im.xingzhe.mvp.view.i.IEMChatLoginView;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

public class EMChatPresenterImpl extends BasePresenter implements IEMChatPresenter {

    private IEMChatLoginView loginView;
    private IEMChatModel chatModel;

    public EMChatPresenterImpl(IEMChatLoginView loginView) {
        this.loginView = loginView;
        chatModel = new EMChatModelImpl();
    }

    @Override
    public void login() {
        final User user = App.getContext().getSigninUser();
        // With no signed-in user, failure is reported at once and no loading dialog is shown.
        if (user == null) {
            loginView.onLoginResult(false);
            return;
        }
        final Subscription subscription = Observable.just(user)
                .flatMap(new Func1<User, Observable<String>>() {
                    @Override
                    public Observable<String> call(User user) {
                        String token = user.getAccessToken();
                        // A null or empty token falls through to fetching a chat password from the
                        // model instead.
                        if (!TextUtils.isEmpty(token)) {
                            return Observable.just(token);
                        }
                        return chatModel.requestEMPassword();
                    }
                })
                .flatMap(new Func1<String, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(String emPwd) {
                        // The numeric uid is turned into a string, so uid 42 logs in as "42".
                        return chatModel.login(String.valueOf(user.getUid()), emPwd);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Boolean>() {

                    @Override
                    public void onCompleted() {}

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        loginView.dismissLoadingDialog();
                        loginView.toast(R.string.em_chat_login_failed);
                        loginView.onLoginResult(false);

                    }

                    @Override
                    public void onNext(Boolean succeed) {
                        user.getName();
                        loginView.dismissLoadingDialog();
                        loginView.onLoginResult(succeed);
                    }
                });
        addSubscription(subscription);
        // The dialog goes up after subscribing so its cancel listener can unsubscribe that
        // subscription, which stops later results from reaching the view.
        loginView.showLoadingDialog(R.string.em_chat_login, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                unsubscribeAndRemove(subscription);
                loginView.onCancelLogin();
            }
        });
    }
}
