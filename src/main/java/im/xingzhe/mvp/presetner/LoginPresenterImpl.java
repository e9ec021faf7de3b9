/*
 * Drives the three login flows for a login view. Each flow subscribes to a login observable from
 * UserLoginModel and reports the user, or the third-party result map, back to the view on the main
 * thread, with null passed on failure. After a successful login it starts a pro-permissions
 * request through ProPermsRepository whose results are ignored. The login subscriptions go through
 * addSubscription, so the inherited destroy() cancels them; the permissions subscriptions are not
 * added.
 */
package im.xingzhe.mvp.presetner;

import com.umeng.socialize.bean.SHARE_MEDIA;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.model.database.ProPerms;
import im.xingzhe.model.database.User;
import im.xingzhe.mvp.model.ProPermsRepository;
import im.xingzhe.mvp.model.UserLoginModel;
import im.xingzhe.mvp.presetner.workout.AccountLoginPresenter;

import java.util.HashMap;

import org.json.JSONObject;

import app.contract.LoginResultView;
import app.service.api.ProInfoService;
import app.service.api.UserLoginService;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class LoginPresenterImpl extends BasePresenter2 implements AccountLoginPresenter {

    private static final String TAG = "LoginPresenterImpl";

    private LoginResultView view;
    private UserLoginService loginModel;
    private ProInfoService proPermsModel;

    public LoginPresenterImpl(LoginResultView view) {
        this.view = view;
        this.loginModel = new UserLoginModel();
        this.proPermsModel = new ProPermsRepository();
    }

    @Override
    public void login(String loginName, String loginPassword) {
        // The dialog opened here is closed by the null-observable return, by onError and by
        // onNext.
        view.showLoadingDialog(R.string.mine_login_dialog_signing, true);
        Observable<User> userObservable = loginModel.login(loginName, loginPassword);
        // The model returning no observable is handled as a failed login: the dialog is closed,
        // the result is null and a failure toast is shown.
        if (null == userObservable) {
            view.dismissLoadingDialog();
            view.onLoginResult(null);
            App.getContext().showMessage(R.string.mine_login_toast_login_failed);
            return;
        }
        // observeOn moves the callbacks to the main thread so the view can be touched. Registering
        // the subscription lets destroy() cancel it so no callback arrives after the view is gone.
        addSubscription(userObservable
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<User>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        view.dismissLoadingDialog();
                        view.onLoginResult(null);
                        // The toast shows the exception's own message text.
                        App.getContext().showMessage(e.getMessage());
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(User user) {
                        // The permissions request is started and not awaited. Its observer has
                        // empty callbacks, so nothing it returns or throws changes the login
                        // result. observeOn(io) only moves those empty callbacks off the main
                        // thread.
                        proPermsModel.getProInfo().observeOn(Schedulers.io())
                                .subscribe(new Observer<ProPerms>() {
                                    @Override
                                    public void onCompleted() {
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                    }

                                    @Override
                                    public void onNext(ProPerms proPerms) {
                                    }
                                });
                        view.dismissLoadingDialog();
                        // The view gets the user right away, without waiting for the permissions
                        // request.
                        view.onLoginResult(user);
                    }
                }));
    }

    @Override
    public void loginBySms(String phoneNumber, String smsCode) {
        // Same flow as login, with a phone number and SMS code as credentials.
        view.showLoadingDialog(R.string.mine_login_dialog_signing, true);
        Observable<User> userObservable = loginModel.loginBySms(phoneNumber, smsCode);
        if (null == userObservable) {
            view.dismissLoadingDialog();
            view.onLoginResult(null);
            App.getContext().showMessage(R.string.mine_login_toast_login_failed);
            return;
        }
        addSubscription(userObservable
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<User>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        view.dismissLoadingDialog();
                        view.onLoginResult(null);
                        App.getContext().showMessage(e.getMessage());
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(User user) {
                        proPermsModel.getProInfo().observeOn(Schedulers.io())
                                .subscribe(new Observer<ProPerms>() {
                                    @Override
                                    public void onCompleted() {
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                    }

                                    @Override
                                    public void onNext(ProPerms proPerms) {
                                    }
                                });
                        view.dismissLoadingDialog();
                        view.onLoginResult(user);
                    }
                }));
    }

    @Override
    public void loginByThirdParty(SHARE_MEDIA platform, JSONObject info) {
        // No loading dialog is opened here, though both callbacks dismiss one. The result is a map
        // rather than a User, and null is passed on error.
        addSubscription(loginModel.loginByThirdParty(platform, info)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<HashMap<String, Object>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        view.dismissLoadingDialog();
                        view.onLoginByThirdPartyResult(null);
                        App.getContext().showMessage(e.getMessage());
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(HashMap<String, Object> stringObjectHashMap) {
                        view.dismissLoadingDialog();
                        // An exception thrown while starting the permissions request or inside the
                        // view callback is caught here, so it never reaches onError. In that case
                        // the view gets no result.
                        try {
                            proPermsModel.getProInfo().observeOn(Schedulers.io())
                                    .subscribe(new Observer<ProPerms>() {
                                        @Override
                                        public void onCompleted() {
                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                        }

                                        @Override
                                        public void onNext(ProPerms proPerms) {
                                        }
                                    });
                            view.onLoginByThirdPartyResult(stringObjectHashMap);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }));
    }

}
