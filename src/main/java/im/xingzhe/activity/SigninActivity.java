/*
 * Signs the user in by email and password or through QQ, then stores the account and logs into
 * chat. attemptSignin validates the input and calls signin. Its response updates User and
 * UserManager, and onSigninSuccess then refreshes the session, starts loginChat and closes the
 * screen. The QQ path fetches a token and profile, then binds them to the current account or calls
 * loginWithQq. loginChat gets and caches a chat password when none is stored, logs in, and on
 * error -1005 registers the account on a background thread and retries.
 */
package im.xingzhe.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;
import com.google.common.base.Strings;
import com.squareup.okhttp.Request;
import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.analytics.MobclickAgent;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.chat.ChatUnreadCounter;
import im.xingzhe.manager.UserManager;
import im.xingzhe.model.database.User;
import im.xingzhe.model.event.UserSignoutEvent;
import im.xingzhe.network.CouponApi;
import im.xingzhe.network.JsonResponseCallback;
import im.xingzhe.util.EmailValidator;
import im.xingzhe.util.EventBusHelper;
import im.xingzhe.util.LogUtil;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登陆界面
 */
public class SigninActivity extends BaseActivity {

    @InjectView(R.id.titleView)
    TextView titleView;

    @InjectView(R.id.nextBtn)
    TextView nextBtn;

    @InjectView(R.id.emailView)
    EditText emailView;

    @InjectView(R.id.passwordView)
    EditText passwordView;

    /**
     * Created in onCreate and logged out before every QQ login, so each attempt starts without the
     * previous session.
     */
    private Tencent tencent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signin_new);
        ButterKnife.inject(this);
        EventBusHelper.getInstance().register(this);

        titleView.setText(R.string.signin);
        nextBtn.setText(R.string.signup);

        emailView.requestFocus();
        // Fills the fields with the email and password that signin saved to UserManager after the
        // last successful sign-in.
        emailView.setText(UserManager.getInstance().getEmail());
        passwordView.setText(UserManager.getInstance().getPassword());

        passwordView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only key-down Enter submits. Returning true consumes it, and all other keys fall
                // through to the default handling.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_ENTER:
                            attemptSignin();
                            return true;
                    }
                }
                return false;
            }
        });
        tencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
        // When launched with the bindQQ extra set to true, the QQ flow starts at once without a
        // tap.
        if (getIntent().getBooleanExtra("bindQQ",false)) {
            tencent.logout(this);
            signinWithQq();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @OnClick(R.id.signinBtn)
    void signinClick() {
        MobclickAgent.onEventValue(this, "user_signin", null, 1);
        attemptSignin();
    }

    public void attemptSignin() {
        String email = emailView.getText().toString().trim();
        String password = passwordView.getText().toString().trim();
        // Checks run in order and stop at the first failure. The trimmed password must be 6 to 20
        // characters: 5 is rejected as too short, 21 as too long, and 20 passes.
        if (!EmailValidator.isValid(email)) {
            App.getContext().showMessage(R.string.email_format_err);
            return;
        }
        if (password.length() < 6) {
            App.getContext().showMessage(R.string.password_too_short);
            return;
        }
        if (password.length() > 20) {
            App.getContext().showMessage(R.string.password_too_long);
            return;
        }
        signin(email, password);
    }

    private void signin(final String email, final String password) {
        showLoadingDialog(R.string.signing);
        CouponApi.signin(email, password, new JsonResponseCallback(this, true) {
            @Override
            public void handleResponse(String json) throws JSONException {
                // The reply must contain "id" and "username". A missing key throws JSONException
                // out of handleResponse, and nothing is stored.
                JSONObject jsonObject = new JSONObject(json);
                int userId = jsonObject.getInt("id");
                // Reuses the stored User for this uid when one exists, so its other saved data is
                // kept.
                User user = User.getUserByUid(userId);
                if (user == null) {
                    user = new User();
                    user.setUid(userId);
                }
                String name = jsonObject.getString("username");
                user.setName(name);

                user.setEmail(email);
                user.setPasswrod(password);
                // The signed-in user must be set before onSigninSuccess, because loginChat reads
                // it and skips chat login when it is null.
                App.getContext().setSigninUser(user);

                UserManager.getInstance().setUserId(userId);
                UserManager.getInstance().setEmail(email);
                LogUtil.debug("bici_bike","setEmail ======== "+ email);
                UserManager.getInstance().setPassword(password);

                onSigninSuccess(userId, name);
            }
        });
    }

    private void onSigninSuccess(long userId, String name) {
        CouponApi.refreshSession();
        UserManager.getInstance().setSignedIn(true);
        loginChat(String.valueOf(userId));
        EventBusHelper.getInstance().post(new UserSignoutEvent(userId));
        MyProfileActivity.postMyProfileEvent(4);
        // finish only schedules closing the screen, so the message, event and onSignin calls after
        // it still run.
        finish();
        App.getContext().showMessage(R.string.signin_success);
        MyProfileActivity.postMyProfileEvent(1);
        App.getInstance().onSignin();
    }

    @OnClick(R.id.qqSigninBtn)
    void qqSigninClick() {
        tencent.logout(this);
        signinWithQq();
    }

    @OnClick(R.id.resetPssword)
    void resetPsswordClick() {
        Uri uri = Uri.parse("http://www.cycling.example/account/password/reset/");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(intent);
        } catch (Exception e) {
            App.getContext().showMessage("请先安装网页浏览器。");
        }
    }

    @OnClick(R.id.nextBtn)
    void signupClick() {
        Intent i = new Intent(this, SignupActivity.class);
        // Request code 76 is matched in onActivityResult to sign in with the credentials the
        // sign-up screen returns.
        startActivityForResult(i, 76);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.debug("bici_bike","requestCode = " + requestCode +" , resultCode = " + resultCode);
        // Only result 37 for request 76 signs in, using the "email" and "password" extras; any
        // other result is ignored.
        if (requestCode == 76 && resultCode == 37) {
            String email = data.getStringExtra("email");
            String password = data.getStringExtra("password");
            signin(email, password);
        }
    }

    private void signinWithQq() {
        showLoadingDialog("正在登录...");
        // Two steps: the login returns the authorization response, then UserInfo fetches the
        // profile with that token. Both are passed on as strings.
        tencent.login(this, "get_user_info,get_simple_userinfo", new IUiListener() {
            @Override
            public void onComplete(final Object response) {
                QQToken qqToken = tencent.getQQToken();
                UserInfo info = new UserInfo(SigninActivity.this, qqToken);
                info.getUserInfo(new IUiListener() {
                    @Override
                    public void onComplete(Object o) {
                        final String account = response.toString();
                        final String userInfo = o.toString();
                        LogUtil.log("userinfo = " + userInfo);
                        // With an account already signed in, QQ is linked to it; otherwise QQ
                        // itself signs the user in.
                        if (App.getContext().isUserSignin()) {
                            bindQq(account, userInfo);
                        } else {
                            loginWithQq(account, userInfo);
                        }
                    }

                    @Override
                    public void onError(UiError uiError) {
                        App.getContext().showMessage("出错: " + uiError.errorMessage + uiError.errorCode + uiError.errorMessage);
                    }

                    @Override
                    public void onCancel() {
                        App.getContext().showMessage("登录已取消");
                    }
                });
            }

            @Override
            public void onError(UiError error) {
                App.getContext().showMessage("出错: " + error.errorMessage + error.errorCode + error.errorMessage);
            }

            @Override
            public void onCancel() {
                App.getContext().showMessage("登录已取消");
            }
        });
    }

    private void loginWithQq(final String account, final String userInfo) {
        // 仅创建回调，未发起请求
        new JsonResponseCallback(this) {
            @Override
            public void handleResponse(String json) throws JSONException {
                // Any failure, including a missing "username" or "id", is caught and shown as a
                // failed login.
                try {
                    JSONObject jobj = new JSONObject(json);
                    String username = jobj.getString("username");
                    int userId = jobj.getInt("id");
                    LogUtil.log("username = " + username + " userId = " + userId);
                    User user = User.getUserByUid(userId);
                    if (user == null) {
                        user = new User();
                        user.setUid(userId);
                    }
                    user.setName(username);
                    user.setQqAuth(account);
                    App.getContext().setSigninUser(user);

                    UserManager.getInstance().setUserId(userId);
                    onSigninSuccess(userId, username);
                    // Runs after onSigninSuccess has called finish, which does not stop execution,
                    // so the QQ flag is still stored.
                    UserManager.getInstance().setQqSignin(true);
                } catch (Exception e) {
                    e.printStackTrace();
                    App.getContext().showMessage("登录失败。");
                }
            }
        };
    }

    private void bindQq(final String account, final String userInfo) {
        showLoadingDialog("正在绑定QQ...");
        CouponApi.bindQq(new JsonResponseCallback(this) {
            @Override
            public void handleResponse(String json) throws JSONException {
                try {
                    // A null signed-in user throws here and is reported as a failed bind by the
                    // catch below.
                    User user = App.getContext().getSigninUser();
                    user.setQqAuth(account);
                    user.save();
                    App.getContext().showMessage("QQ绑定成功。");
                } catch (Exception e) {
                    e.printStackTrace();
                    App.getContext().showMessage("QQ绑定失败。");
                }
            }
        }, account, userInfo);
    }

    /**
     * Static, so other screens can start the chat login. The username is the user id as a string.
     * The chat password is cached in the user's access token field: when it is empty, "hx_pw" is
     * fetched, saved and then used. Nothing happens without a signed-in user.
     */
    public static void loginChat(final String username) {
        final User user = App.getContext().getSigninUser();
        if (user != null) {
            String password = user.getAccessToken();
            final String name = user.getName();
            if (Strings.isNullOrEmpty(password)) {
                CouponApi.getChatPassword(new JsonResponseCallback() {
                    @Override
                    public void onFailure(Request request, IOException e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void handleResponse(String json) {
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            String password = jsonObject.getString("hx_pw");
                            LogUtil.log("chat login username = " + username);
                            user.setAccessToken(password);
                            user.save();
                            loginEaseMob(username, password, name);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                loginEaseMob(username,password,name);
            }
        }
    }

    private static void loginEaseMob(final String username, final String password, final String nick) {
        EMChatManager.getInstance().login(username, password, new EMCallBack() {//回调
            @Override
            public void onSuccess() {
                LogUtil.log("登录聊天服务器成功");
                // On success, the unread counter is bound to this username and refreshed, and
                // groups and conversations are loaded before the nickname update.
                ChatUnreadCounter.getInstance().setUsername(username);
                ChatUnreadCounter.getInstance().refresh();
                EMGroupManager.getInstance().loadAllGroups();
                EMChatManager.getInstance().loadAllConversations();
                // 更新当前用户的nickname
                boolean updatenick = EMChatManager.getInstance().updateCurrentUserNick(nick.trim());
                if (!updatenick) {
                    LogUtil.error("LoginActivity", "update current user nick fail");
                }
            }

            @Override
            public void onProgress(int progress, String status) {

            }

            @Override
            public void onError(int code, String message) {
                LogUtil.log("登录聊天服务器失败 code = " + code + " , message = " + message);
                // Only error -1005 leads to registration. Any other error is just logged.
                if (code == -1005) {
                    registerEaseMob(username, password);
                }
            }
        });
    }

    private static void registerEaseMob(final String username, final String  password) {
        LogUtil.log("chat regist username = " + username);
        // createAccountOnServer blocks, so it runs on a new thread. After registering, loginChat
        // runs again and reads the cached password to log in.
        new Thread(new Runnable() {
            public void run() {
                try {
                    EMChatManager.getInstance().createAccountOnServer(username, password);
                    loginChat(username);
                } catch (final EaseMobException e) {
                    // 环信注册错误码
                    int errorCode = e.getErrorCode();
                    // Each known registration error code selects its own string for
                    // LogUtil.logRes, and any other code falls back to Registration_failed.
                    if (errorCode == -1001) {
                        LogUtil.logRes(R.string.network_anomalies);
                    } else if (errorCode == -1015) {
                        LogUtil.logRes(R.string.User_already_exists);
                    } else if (errorCode == -1021) {
                        LogUtil.logRes(R.string.registration_failed_without_permission);
                    } else if (errorCode == -1025) {
                        LogUtil.logRes(R.string.illegal_user_name);
                    } else {
                        LogUtil.logRes(R.string.Registration_failed);
                    }
                }
            }
        }).start();
    }

    @Override
    protected void onDestroy() {
        // Matches the register call in onCreate, so the bus stops holding this activity once it is
        // destroyed.
        EventBusHelper.getInstance().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
