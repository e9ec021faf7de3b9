/*
 * Runs the login screen: an account-and-password form, a register link, a find-password web page,
 * three third-party sign-ins and the shared steps that follow a login. Account login sends the
 * trimmed credentials, stores the returned user and hands it to loginSuccess. A third-party
 * sign-in is a chain of callbacks sharing the openObject field: umDoOauthVerify replaces it and
 * adds the token, getPlatformInfo adds profile fields, then signinByThirdParty sends it. Each
 * server response handler stores a login style, which initLastLoginStyle reads when the screen is
 * next created. loginHuanXin and doLoginHuanXin are static helpers that sign the current user into
 * the chat server.
 */
package im.xingzhe.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.social.UMSocialService;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.ali.ALAnalyticsHelper;
import im.xingzhe.chat.DemoHelper;
import im.xingzhe.manager.SharedManager;
import im.xingzhe.model.database.City;
import im.xingzhe.model.database.Province;
import im.xingzhe.model.database.User;
import im.xingzhe.model.event.MyProfileEvent;
import im.xingzhe.model.event.UserSignoutEvent;
import im.xingzhe.mvp.presetner.ClubPresenter;
import im.xingzhe.network.BiCiCallback;
import im.xingzhe.network.BiciHttpClient;
import im.xingzhe.util.BusProvider;
import im.xingzhe.util.CommonUtil;
import im.xingzhe.util.InstallerUtil;
import im.xingzhe.util.JsonUtil;
import im.xingzhe.util.Log;
import im.xingzhe.util.PushHelper;
import im.xingzhe.util.Validator;
import im.xingzhe.view.AccountInputView;
import im.xingzhe.view.ListenerKeyboardLayout;

import java.io.IOException;
import java.util.Map;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity {

    @InjectView(R.id.nextBtn)
    TextView nextBtn;

    @InjectView(R.id.titleView)
    TextView titleView;

    @InjectView(R.id.topView)
    RelativeLayout topView;

    @InjectView(R.id.logoView)
    LinearLayout logoView;

    @InjectView(R.id.loginBtn)
    TextView loginBtn;

    @InjectView(R.id.findPasswordBtn)
    Button findPasswordBtn;

    @InjectView(R.id.weiboLoginBtn)
    Button weiboLoginBtn;

    @InjectView(R.id.wechatLoginBtn)
    Button wechatLoginBtn;

    @InjectView(R.id.qqLoginBtn)
    Button qqLoginBtn;

    @InjectView(R.id.mainView)
    LinearLayout mainView;

    @InjectView(R.id.logoImage)
    ImageView logoImage;

    @InjectView(R.id.accountView)
    AccountInputView accountView;

    @InjectView(R.id.passwordView)
    AccountInputView passwordView;

    @InjectView(R.id.rootView)
    ListenerKeyboardLayout rootView;

    /**
     * Row of third-party buttons; the keyboard listener in onCreate hides it while the keyboard is
     * up.
     */
    @InjectView(R.id.thirtPartyView)
    LinearLayout thirtPartyView;

    //上次登录的方式显示
    @InjectView(R.id.qqLogin)
    TextView qqLogin;

    @InjectView(R.id.wechatLogin)
    TextView wechatLogin;

    @InjectView(R.id.weiboLogin)
    TextView weiboLogin;

    private UMSocialService umSocialService;

    private Handler handler = new Handler();

    /**
     * These three values are used twice: as the ltype sent to the server in openObject and as the
     * stored login style. Account-and-password login is stored as -1, which has no constant.
     */
    public static final int TYPE_QQ = 0;
    public static final int TYPE_WECHAT = 1;
    public static final int TYPE_WEIBO = 2;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Must follow setContentView, because the injector searches the inflated layout; calling
        // it earlier fails at the first required view lookup.
        ButterKnife.inject(this);

        titleView.setText(R.string.mine_login_title_login);
        nextBtn.setText(R.string.mine_register_btn_register);

        initLastLoginStyle();
        Log.d("mainView height = " + mainView.getHeight());
        // When the keyboard opens, the logo slides away and the third-party row is hidden to give
        // the form room; when it closes, both come back.
        rootView.setOnKeyboardStateChangeListener(new ListenerKeyboardLayout.OnKeyboardStateChangeListener() {
            @Override
            public void keyboardStateChange(boolean isPopup) {
                if (isPopup) {
                    dismissLogo();
                    thirtPartyView.setVisibility(View.GONE);
                } else {
                    showLogoAnimation();
                    thirtPartyView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    public void initLastLoginStyle() {
        // The value comes from the last successful login: login stores -1, and signinByThirdParty
        // stores TYPE_QQ, TYPE_WECHAT or TYPE_WEIBO.
        int style = SharedManager.getInstance().getLastLoginStyle();
        switch (style) {
            // Account login hides all three last-login markers and prefills the account field
            // instead.
            case -1: // 账号/邮箱登录
                weiboLogin.setVisibility(View.GONE);
                wechatLogin.setVisibility(View.GONE);
                qqLogin.setVisibility(View.GONE);
                if(!TextUtils.isEmpty(SharedManager.getInstance().getEmail())){
                    accountView.setText(SharedManager.getInstance().getEmail());
                }
                // The phone number is set after the email, so when both are stored the field shows
                // the phone number.
                if(!TextUtils.isEmpty(SharedManager.getInstance().getUserPhone())){
                    accountView.setText(SharedManager.getInstance().getUserPhone());
                }
                break;
            case TYPE_QQ:
                qqLogin.setVisibility(View.VISIBLE);
                wechatLogin.setVisibility(View.GONE);
                weiboLogin.setVisibility(View.GONE);
                break;
            case TYPE_WECHAT:
                wechatLogin.setVisibility(View.VISIBLE);
                qqLogin.setVisibility(View.GONE);
                weiboLogin.setVisibility(View.GONE);
                break;
            case TYPE_WEIBO:
                weiboLogin.setVisibility(View.VISIBLE);
                wechatLogin.setVisibility(View.GONE);
                qqLogin.setVisibility(View.GONE);
                break;
            // Any other stored value leaves the markers as the layout defines them.
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void dismissLogo() {
        // Slides logoView from 0 up to minus its own height over 500 ms while logoImage fades from
        // 1 to 0. With fillAfter false, the final state comes from the setVisibility(GONE) at the
        // end, not from the animation.
        TranslateAnimation animation = new TranslateAnimation(Animation.ABSOLUTE, 0,
                                                                Animation.ABSOLUTE, 0,
                                                                Animation.ABSOLUTE, 0,
                                                                Animation.ABSOLUTE, -logoView.getHeight());
        animation.setDuration(500);
        animation.setFillAfter(false);
        logoView.startAnimation(animation);

        AlphaAnimation alphaAnimation = new AlphaAnimation(1,0);
        alphaAnimation.setDuration(500);
        alphaAnimation.setFillAfter(false);
        logoImage.startAnimation(alphaAnimation);
        logoView.setVisibility(View.GONE);
    }

    private void showLogoAnimation() {
        // Mirror of dismissLogo: slides from minus the logo height back to 0 and fades from 0 to
        // 1, then makes logoView visible.
        TranslateAnimation animation = new TranslateAnimation(Animation.ABSOLUTE, 0,
                Animation.ABSOLUTE, 0,
                Animation.ABSOLUTE, -logoView.getHeight(),
                Animation.ABSOLUTE, 0);
        animation.setDuration(500);
        animation.setFillAfter(false);
        logoView.startAnimation(animation);

        AlphaAnimation alphaAnimation = new AlphaAnimation(0,1);
        alphaAnimation.setDuration(500);
        alphaAnimation.setFillAfter(false);
        logoImage.startAnimation(alphaAnimation);
        logoView.setVisibility(View.VISIBLE);
    }

    @OnClick(R.id.nextBtn)
    void onRegisterClick() {
        // Records one analytics event per tap before opening PhoneRegisterActivity.
        MobclickAgent.onEventValue(this, "v20_account_register", null, 1);
        startActivity(new Intent(this, PhoneRegisterActivity.class));
    }

    @OnClick(R.id.loginBtn)
    void onLoginClick() {
        // Both inputs are trimmed, so a value of only spaces counts as empty. The account is
        // checked first, so when both are empty only the account message shows and focus goes to
        // that field.
        String account = accountView.getText().trim();
        if (TextUtils.isEmpty(account)) {
            App.getContext().showMessage(R.string.mine_profile_account_not_null);
            accountView.requestFocus();
            return;
        }

        String password = passwordView.getText().trim();
        if (TextUtils.isEmpty(password)) {
            App.getContext().showMessage(R.string.mine_profile_password_not_null);
            passwordView.requestFocus();
            return;
        }

        login(account, password);
    }

    @OnClick(R.id.qqLoginBtn)
    void qqLoginBtnClick() {
        // Each third-party button first checks that the matching client app is installed. Without
        // it a toast is shown and no OAuth starts, so no progress dialog opens.
        if (InstallerUtil.isAppInstalled(this, InstallerUtil.APP_QQ)) {
            umDoOauthVerify(SHARE_MEDIA.QQ);
        } else {
            App.getContext().showMessage("您还未安装QQ客户端");
        }
    }
    @OnClick(R.id.weiboLoginBtn)
    void weiboLoginBtnClick() {
        if (InstallerUtil.isAppInstalled(this, InstallerUtil.APP_SINA)) {
            umDoOauthVerify(SHARE_MEDIA.SINA);
        } else {
            App.getContext().showMessage("您还未安装新浪微博客户端");
        }
    }

    @OnClick(R.id.wechatLoginBtn)
    void wechatLoginBtnClick() {
        if (InstallerUtil.isAppInstalled(this, InstallerUtil.APP_WECHAT)) {
            umDoOauthVerify(SHARE_MEDIA.WEIXIN);
        } else {
            App.getContext().showMessage("您还未安装微信客户端");
        }
    }

    @OnClick(R.id.findPasswordBtn)
    void findPasswordBtnClick() {
        MobclickAgent.onEventValue(this, "v20_account_find_password", null, 1);
        // The page URL is CommonUtil.getWebHost() plus a fixed path; CommonWebActivity receives it
        // with the localized title.
        String weiUrl = CommonUtil.getWebHost() + "user/find_password/";
        startActivity(new Intent(this, CommonWebActivity.class)
                .putExtra("web_url", weiUrl)
                .putExtra("title", getString(R.string.mine_login_label_find_password)));
    }

    /**
     * A progress dialog is shown before the request. The callback runs only on a response and
     * expects a data object holding userid, username and enuid; a missing key throws JSONException
     * out of onResponseString.
     */
    private void login(final String account, final String password) {
        showMyProgressDialog(R.string.mine_login_dialog_signing);
        BiCiCallback callback = new BiCiCallback(this, true) {
            @Override
            public void onResponseString(String string) throws JSONException {
                JSONObject jsonObject = new JSONObject(string);
                jsonObject = jsonObject.getJSONObject("data");
                int uid = jsonObject.getInt("userid");
                // Reusing the stored user for this uid keeps its other local fields; only a newly
                // created user needs the uid set.
                User user = User.getUserByUid(uid);
                if (user == null) {
                    user = new User();
                    user.setUid(uid);
                }
                String username = jsonObject.getString("username");
                String enuid = jsonObject.getString("enuid");
                user.setName(username);
                user.setEnuid(enuid);

                if (Validator.isValidEmail(account)) {
                    user.setEmail(account);
                    SharedManager.getInstance().setEmail(account);
                } else {
                    user.setPhone(account);
                    SharedManager.getInstance().setUserPhone(account);
                }
                // -1 makes initLastLoginStyle prefill the account field the next time this screen
                // opens.
                SharedManager.getInstance().setLoginStyle(-1);
                loginSuccess(user);
                // Closing happens after loginSuccess, so the screen goes away only once the user
                // is registered with App.
                finish();
            }
        };
        BiciHttpClient.accountNumLogin(callback, account, password);
    }

    /**
     * 第三方登录与绑定
     *
     */
    private void signinByThirdParty(final SHARE_MEDIA shareMedia, final JSONObject reqeustObject) {
        // Sends openObject to the server; the whole parse runs inside a try, so any failure,
        // including a bad JSON body, shows the login-failed toast.
        BiCiCallback callback = new BiCiCallback(this) {
            @Override
            public void onResponseString(final String string) throws JSONException {
                try {
                    JSONObject jsonObject = new JSONObject(string);
                    jsonObject = jsonObject.getJSONObject("data");
                    int status = JsonUtil.getIntegerValue("status", jsonObject);
                    String account = JsonUtil.getStringValue("account", jsonObject);  // number 或email
                    int have_password = JsonUtil.getIntegerValue("have_password", jsonObject);
                    String username = JsonUtil.getStringValue("username", jsonObject);
                    int userid = JsonUtil.getIntegerValue("userid", jsonObject);
                    String enuid = JsonUtil.getStringValue("enuid", jsonObject);

                    // Unlike login, the uid is set on reused users too, along with the
                    // have_password flag from the response.
                    User user = User.getUserByUid(userid);
                    if (user == null) {
                        user = new User();
                    }
                    user.setUid(userid);
                    user.setHavePassword(have_password);
                    user.setName(username);
                    user.setEnuid(enuid);

                    // The account comes from the server, not from the user. If it is neither an
                    // email nor a phone number, neither field is filled.
                    if (Validator.isValidEmail(account)) {
                        user.setEmail(account);
                        SharedManager.getInstance().setEmail(account);
                    } else if (Validator.isPhoneNumber(account)) {
                        user.setPhone(account);
                        SharedManager.getInstance().setUserPhone(account);
                    }
                    // The style is stored before the status check, so a status that leads to
                    // binding still records the platform used.
                    if(shareMedia == SHARE_MEDIA.QQ){
                        SharedManager.getInstance().setLoginStyle(TYPE_QQ);
                    }else if(shareMedia == SHARE_MEDIA.WEIXIN){
                        SharedManager.getInstance().setLoginStyle(TYPE_WECHAT);
                    }else if(shareMedia == SHARE_MEDIA.SINA){
                        SharedManager.getInstance().setLoginStyle(TYPE_WEIBO);
                    }else{
                        SharedManager.getInstance().setLoginStyle(-1);
                    }
                    // Status 0 signs in and closes the screen. Status 1 saves the user locally and
                    // opens PhoneBindActivity with type 3 and the user id, leaving this screen
                    // open. Any other status does nothing.
                    switch (status) {
                        case 0:
                            loginSuccess(user);
                            finish();
                            break;
                        case 1: {
                            // 直接进行绑定
                            user.save();
                            Intent intent = new Intent(LoginActivity.this, PhoneBindActivity.class);
                            intent.putExtra("type", 3);
                            intent.putExtra("user_id", userid);
                            startActivity(intent);
                            // QQ sign-ins that go through binding also set the sync-QQ-health
                            // flag.
                            if (shareMedia == SHARE_MEDIA.QQ) {
                                SharedManager.getInstance().setSyncQQHealth(true);
                            }
                            break;
                        }

                        default:
                            break;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    App.getContext().showMessage(R.string.mine_login_toast_login_failed);
                }
            }
        };
        BiciHttpClient.userSigninByThirdParty(callback, reqeustObject);
    }

    /**
     * 登录成功通用处理
     *
     */
    public static void loginSuccess(User user) {
        // Static so it can run without this activity. The UserSignoutEvent carrying the new uid is
        // posted before setSigninUser, so its subscribers run before App holds the new user. The
        // remaining steps store the uid, toast, upload the device token and push client id, post a
        // club event and two MyProfileEvents, and update the analytics account with the name and
        // the uid as a string.
        SharedManager.getInstance().setSignoutFlag(true);
        BusProvider.getInstance().post(new UserSignoutEvent(user.getUid()));
        App.getContext().setSigninUser(user);
        SharedManager.getInstance().setUserId(user.getUid());
        App.getContext().showMessage(R.string.mine_login_toast_login_successful);
        App.getContext().uploadDeviceToken();
        ClubPresenter.postClubEvent(15, 0L, null);
        BusProvider.getInstance().post(new MyProfileEvent(1));
        BusProvider.getInstance().post(new MyProfileEvent(4));
        PushHelper.uploadClientIdToServer(App.getContext());
        ALAnalyticsHelper.getNAnalytics().updateUserAccount(user.getName(), String.valueOf(user.getUid()));
    }

    /**
     * 登录到环信聊天服务器
     *
     */
    public static void loginHuanXin(final String username) {
        // Does nothing when no user is signed in. The user's access token serves as the chat
        // password, and nickname comes from that user, while the chat login name is the username
        // argument.
        final User signinUser = App.getContext().getSigninUser();
        if (signinUser != null) {
            final String password = signinUser.getAccessToken();
            final String nickname = signinUser.getName();

            // With a stored token the chat login starts at once; otherwise the password is fetched
            // first.
            if (!TextUtils.isEmpty(password)) { // 直接登录聊天服务器
                doLoginHuanXin(username, password, nickname);
            } else { // 重新获取环信密码，并更新
                // A network failure is only printed, so the chat login is skipped for this call.
                BiciHttpClient.requestXuanXinPassword(new BiCiCallback() {
                    @Override
                    public void onFailure(Request request, IOException e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onResponseString(String string) {
                        try {
                            JSONObject jsonObject = new JSONObject(string);
                            // Read from the top level of the response. It is saved into the user,
                            // so later calls find a non-empty token and skip this request.
                            String password = jsonObject.getString("hx_pw");
                            Log.d("chat accountNumLogin username = " + username);
                            signinUser.setAccessToken(password);
                            signinUser.save();
                            doLoginHuanXin(username, password, nickname);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }
    }

    /**
     * Starts the chat login and reacts only to its outcome; onProgress is ignored and onError only
     * logs code and message.
     */
    private static void doLoginHuanXin(final String username, final String password, final String nickname) {
        //直接登录聊天服务器
        EMChatManager.getInstance().login(username, password, new EMCallBack() {//回调
            @Override
            public void onSuccess() {
                Log.d("登录聊天服务器成功");

                // On success the username is recorded in DemoHelper and its listeners are
                // registered before groups and then conversations are loaded, after which the
                // display nickname is updated with the trimmed name.
                DemoHelper.getInstance().setCurrentUserName(username);

                DemoHelper.getInstance().registerGroupAndContactListener();

                // 加载聊天群组
                EMGroupManager.getInstance().loadAllGroups();
                EMChatManager.getInstance().loadAllConversations();

                // update current user's display name
                boolean updatenick = EMChatManager.getInstance().updateCurrentUserNick(nickname.trim());
                if (!updatenick) {
                    Log.e("LoginActivity", "update current user nick fail");
                }
            }

            @Override
            public void onProgress(int progress, String status) {
            }

            @Override
            public void onError(final int code, final String message) {
                Log.d("登录聊天服务器失败 code = " + code + " , message = " + message);
            }
        });
    }

    private void umDoOauthVerify(final SHARE_MEDIA shareMedia) {
        // SINA is the only platform that starts without the progress dialog; the listeners below
        // still call closeWaitingDialog for it.
        if(shareMedia != SHARE_MEDIA.SINA){
            showMyProgressDialog();
        }

        // The province and city tables are imported when empty, because getPlatformInfo resolves
        // the profile's city and province names against them.
        if (Province.getCount() <= 0) {
            Province.importDatas();
            City.importDatas();
        }

        // A new object per attempt, so fields from an earlier sign-in never reach the next
        // request.
        openObject = new JSONObject();

        UMShareAPI.get(this).doOauthVerify(this, shareMedia, new UMAuthListener() {
            @Override
            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                Log.d("umDoOauthVerify onError " + share_media + " , " + throwable);
                App.getContext().showMessage(R.string.mine_profile_toast_3rd_auth_failed);
                closeWaitingDialog();
            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                Log.d("umDoOauthVerify onComplete " + share_media + " , " + map);
                // Rejects a null map, and an empty uid for every platform except WEIXIN, whose
                // result is accepted without one.
                if (map == null || (share_media != SHARE_MEDIA.WEIXIN && TextUtils.isEmpty(map.get("uid")))) {
                    App.getContext().showMessage(R.string.mine_profile_toast_3rd_auth_failed);
                    closeWaitingDialog();
                    return;
                } else {
                    int type = 0;
                    String access_token = null;
                    String open_id = null;

                    try {
                        if (shareMedia == SHARE_MEDIA.QQ) {
                            type = TYPE_QQ;
                            access_token = map.get("access_token");
                            open_id = map.get("openid");
                        } else if (shareMedia == SHARE_MEDIA.WEIXIN) {
                            type = TYPE_WECHAT;
                            access_token = map.get("access_token");
                            open_id = map.get("openid");
                        } else if (shareMedia == SHARE_MEDIA.SINA) {
                            type = TYPE_WEIBO;
                            // SINA prefers access_key and falls back to access_token when that is
                            // empty; its open_id comes from uid, while QQ and WEIXIN use openid.
                            access_token = map.get("access_key");
                            if(TextUtils.isEmpty(access_token )){
                                access_token = map.get("access_token");
                                }
                            open_id = map.get("uid");
                        }

                        // A JSONException from put lands in the catch below, which shows the
                        // parse-failed toast and closes the dialog.
                        openObject.put("ltype", type);
                        openObject.put("access_token", access_token);
                        openObject.put("open_id", open_id);

                        // Called only after ltype, access_token and open_id are in openObject,
                        // because getPlatformInfo appends the profile fields and sends the whole
                        // object.
                        getPlatformInfo(shareMedia);

                    } catch (Exception e) {
                        App.getContext().showMessage(R.string.mine_profile_toast_3rd_parse_failed);
                        e.printStackTrace();
                        closeWaitingDialog();
                    }
                }
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int i) {
                Log.d("umDoOauthVerify onCancel " + share_media);
                closeWaitingDialog();
            }
        });
    }

    /**
     * Request body built across the OAuth and profile callbacks; it is read by getPlatformInfo and
     * passed on to signinByThirdParty.
     */
    private JSONObject openObject;
    private void getPlatformInfo(final SHARE_MEDIA shareMedia){
        UMShareAPI.get(this).getPlatformInfo(this, shareMedia, new UMAuthListener() {
            @Override
            public void onComplete(SHARE_MEDIA share_media, int status, Map<String, String> info) {
                Log.i("auth", "status = " + status);

                if (info != null) {
                    String unionid = null;
                    String nick_name = null;
                    String avatar = null;
                    String province = null;
                    String city = null;
                    // The default of 1 is overwritten for all three platforms: QQ and SINA set 1
                    // or 0, and WEIXIN parses the value it receives.
                    int gender = 1;  // 性别 默认男

                    try {
                        if (shareMedia == SHARE_MEDIA.QQ) {
                            nick_name = info.get("screen_name");
                            avatar = info.get("profile_image_url");
                            province = info.get("province");
                            city = info.get("city");
                            String genderStr = info.get("gender");
                            // QQ sends a text gender; only the literal shown gives 1, and null or
                            // any other value gives 0.
                            if("男".equals(genderStr)){
                                gender = 1;
                            }else{
                                gender = 0;
                            }

                        } else if (shareMedia == SHARE_MEDIA.WEIXIN) {
                            unionid = info.get("unionid");
                            nick_name = info.get("screen_name");
                            avatar = info.get("profile_image_url");
                            province = info.get("province");
                            city = info.get("city");
                            // WEIXIN sends a numeric string; null or non-numeric text throws
                            // NumberFormatException, which the catch turns into the request-failed
                            // toast.
                            gender = Integer.valueOf(info.get("gender"));

                        } else if (shareMedia == SHARE_MEDIA.SINA) {
                            nick_name = info.get("screen_name");
                            avatar = info.get("profile_image_url");
                            // SINA supplies only a location, used as the city, so province stays
                            // null.
                            city = info.get("location");
                            if("m".equals(info.get("gender"))){
                                gender = 1;
                            }else{
                                gender = 0;
                            }
                        }

                        // union_id is added only when WEIXIN returned one; for the other platforms
                        // it never appears.
                        if(!TextUtils.isEmpty(unionid)){
                            openObject.put("union_id", unionid);
                        }
                        openObject.put("avatar", avatar);
                        openObject.put("nick_name", nick_name);
                        // For example, a city name that is not found gives 0, so the province name
                        // is tried; if that also gives 0, 1 is sent. An empty city skips both
                        // lookups and sends 1 directly.
                        int city_id = 0;
                        if(!TextUtils.isEmpty(city)) {
                            city_id = City.getCityIdByName(city);
                            if (city_id == 0) {
                                city_id = City.getCityIdByName(province);
                            }
                        }

                        openObject.put("city_id", city_id == 0 ? 1 : city_id);
                        openObject.put("gender", gender);

                        // Passes the same shared object on, now holding both the token fields and
                        // the profile fields.
                        signinByThirdParty(shareMedia, openObject);
                    } catch (Exception e) {
                        App.getContext().showMessage(R.string.mine_profile_toast_3rd_request_failed);
                        e.printStackTrace();
                        closeWaitingDialog();
                    }
                } else {
                    App.getContext().showMessage(R.string.mine_profile_toast_3rd_request_failed);
                    closeWaitingDialog();
                }
            }

            // Unlike the OAuth listener, a profile error closes the dialog without a toast.
            @Override
            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                Log.e("umDoOauthVerify","onError " + share_media + " , " + throwable);
                closeWaitingDialog();
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int i) {
                Log.i("umDoOauthVerify","onCancel " + share_media);
                closeWaitingDialog();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the result to UMShareAPI so that an auth flow that leaves for the platform's
        // client can report back to the listeners registered in umDoOauthVerify and
        // getPlatformInfo.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);

    }
}
