/*
 * Shows the signed-in user's account screen and lets the user bind, unbind or change phone, email,
 * password and QQ, WeChat or Weibo logins, or sign out. onResume reloads the user from App and
 * redraws every label from it, so edits made on other screens show on return. A login binding runs
 * startOauth, then fetchPlatformInfo, then bindThirdPartyAccount, each adding fields to one shared
 * JSONObject. The server reply comes back through the helper callback classes, which call
 * applyThirdPartyBinding or applyUnbindUi on the UI thread. Each stage checks isSessionValid
 * against the sign-in version captured when authorisation began, so replies after sign-out or
 * after the screen closes are dropped.
 */
package im.xingzhe.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import app.service.api.WorkoutUploadService;

import co.lorvodex.xlink.tools.XLink;

import com.orm.SugarRecord;
import com.tencent.tauth.Tencent;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.activity.web.GenericJSActivity;
import im.xingzhe.activity.web.ThirdAppAccountJsBridgeActivity;
import im.xingzhe.activity.web.UserProfileEditJsBridgeActivity;
import im.xingzhe.calc.manager.RemoteServiceManager;
import im.xingzhe.devices.connection.DeviceConnectionCoordinator;
import im.xingzhe.lib.devices.core.utils.DeviceHelper;
import im.xingzhe.manager.AppPreferences;
import im.xingzhe.manager.LevelPermissionManager;
import im.xingzhe.manager.RemoteSharedPreference;
import im.xingzhe.model.database.City;
import im.xingzhe.model.database.ProPerms;
import im.xingzhe.model.database.Province;
import im.xingzhe.model.database.User;
import im.xingzhe.mvp.model.WorkoutUploader;
import im.xingzhe.mvp.presetner.ClubPresenter;
import im.xingzhe.mvp.view.activity.LevelPermissionActivity;
import im.xingzhe.mvp.view.activity.LogoutDirectionActivity;
import im.xingzhe.network.BiCiCallback;
import im.xingzhe.network.BiciHttpClient;
import im.xingzhe.service.WorkoutRemoteService;
import im.xingzhe.util.AppLog;
import im.xingzhe.util.CommonUtils;
import im.xingzhe.util.CookieUtil;
import im.xingzhe.util.JsonUtils;
import im.xingzhe.view.BiciAlertDialogBuilder;
import im.xingzhe.view.UserAvatarView;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileEntryActivity extends BaseActivity {

    /**
     * Account kinds sent to the server by unbindAccount; the phone case also signs the user out
     * once the server confirms.
     */
    public static final int ACCOUNT_TYPE_PHONE = 1;
    public static final int ACCOUNT_TYPE_EMAIL = 2;

    /**
     * Binding types used by the UI switches in applyThirdPartyBinding and applyUnbindUi, and sent
     * to the server as ltype in the bind request.
     */
    public static final int TYPE_QQ = 0;
    public static final int TYPE_WECHAT = 1;
    public static final int TYPE_WEIBO = 2;

    /**
     * Signed-in user, replaced on every onResume; package-private because WechatBindCallback reads
     * its name, phone, email and photo for the conflict dialog. Binding changes are persisted by
     * calling save on it.
     */
    User user;
    private Toolbar toolbar;
    private View userContainer;

    private View competitionContainer;

    private View deviceSettingsContainer;

    private View phoneContainer;
    private View mThirdAccountManageContainer;
    private View mLevelDetailContainer;
    private View phoneContainerClick;
    private View emailContainer;
    private View passwordContainer;
    private View logoutContainer;
    private View signoutContainer;
    private View qqContainer;
    private View wechatContainer;
    private View weiboContainer;
    private UserAvatarView avatarView;
    private TextView nicknameView;
    private TextView emailView;
    private TextView cityView;
    private TextView phoneView;
    private TextView passwordHintView;
    private TextView signoutButton;
    private Button wechatButton;
    private Button qqButton;
    private Button weiboButton;
    /**
     * Created anew in refreshProfileViews, so it exists once the screen has resumed;
     * checkUnUploadWorkouts uses it to query workouts not yet uploaded.
     */
    WorkoutUploadService workoutPresenter;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The share SDK needs activity results forwarded so the authorisation started by
        // startOauth can complete; this happens before the request-code check so no result is
        // withheld from it.
        super.onActivityResult(requestCode, resultCode, data);
        // 友盟登录部分
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);

        // Request code 76 is used by every phone and email bind screen launched here; on success
        // the returned phone or email is shown at once, and an empty extra leaves its label as it
        // was.
        if (resultCode == RESULT_OK && requestCode == 76) {
            if (data != null) {
                String phoneNumber = data.getStringExtra("phoneNumber");
                if (!TextUtils.isEmpty(phoneNumber)) {
                    phoneView.setText(phoneNumber);
                }
                String email = data.getStringExtra("email");
                if (!TextUtils.isEmpty(email)) {
                    emailView.setText(email);
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_entry);
        // Views must be bound before initView touches the sign-out button; profile data is filled
        // in later by onResume.
        bindView(getWindow().getDecorView());
        setupActionBar(true);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on first show and on every return from a child screen, so bind, unbind and profile
        // edits made elsewhere are reflected.
        refreshProfileViews();
    }

    /**
     * 绑定微信/QQ等第三方时，成功后的更新处理
     * @param type
     * @param accountInfo
     */
    void applyThirdPartyBinding(int type, JSONObject accountInfo) {
        // Packs open id, token and nick name from the request JSON into one stored string;
        // refreshThirdPartyButtons later decodes the name back out of it. Must run on the UI
        // thread, since it changes buttons.
        String openId = JsonUtils.getStringValue("open_id", accountInfo);
        String token = JsonUtils.getStringValue("access_token", accountInfo);
        String nickName = JsonUtils.getStringValue("nick_name", accountInfo);
        String bindValue = CommonUtils.encodeThirtPartyToken(openId, token, nickName);

        // Only the matching user field changes; an unknown type skips the switch but still saves
        // the user. Binding QQ also turns on the QQ health sync preference, which performSignout
        // turns off again.
        switch (type) {
            case TYPE_QQ:
                qqButton.setText("" + nickName);
                qqButton.setCompoundDrawablesWithIntrinsicBounds(null,
                        getResources().getDrawable(R.drawable.me_qq_binding),
                        null, null);
                user.setQq(bindValue);
                AppPreferences.getInstance().setSyncQQHealth(true);
                break;
            case TYPE_WECHAT:
                wechatButton.setText("" + nickName);
                wechatButton.setCompoundDrawablesWithIntrinsicBounds(null,
                        getResources().getDrawable(R.drawable.me_wechat_binding),
                        null, null);
                user.setWechat(bindValue);
                break;
            case TYPE_WEIBO:
                weiboButton.setText("" + nickName);
                weiboButton.setCompoundDrawablesWithIntrinsicBounds(null,
                        getResources().getDrawable(R.drawable.me_weibo_binding),
                        null, null);
                user.setWeibo(bindValue);
                break;
        }

        user.save();
    }

    /**
     * WeChat goes through WechatBindCallback, which also gets the session version so a late reply
     * can be ignored; QQ and Weibo use ThirdPartyBindCallback. The activity is passed twice, once
     * as the target and once as the BaseActivity for the base callback.
     */
    private void bindThirdPartyAccount(final int type, final JSONObject accountInfo, long sessionVersion) {
        if (type == TYPE_WECHAT) {
            BiciHttpClient.bindWechat(new WechatBindCallback(
                    this,
                    this,
                    sessionVersion,
                    type,
                    accountInfo
            ), accountInfo, sessionVersion);
        } else {
            BiciHttpClient.bindThirdParty(new ThirdPartyBindCallback(
                    this,
                    this,
                    type,
                    accountInfo
            ), accountInfo);
        }
    }

    /**
     * True only while the activity is alive and the app's sign-in version still equals the one
     * read when authorisation began. Example: 5 captured at startOauth while the app now reports 6
     * makes every later callback return early.
     */
    boolean isSessionValid(long sessionVersion) {
        return !isFinishing()
                && !isDestroyed()
                && sessionVersion == App.getContext().getSigninStateVersion();
    }

    /**
     * Opened from the change-phone dialog; type is 3 when the user has no password and 2
     * otherwise, and the result returns through onActivityResult under request code 76.
     */
    private void startPhoneBind() {
        Intent intent = new Intent(this, PhoneBindActivity.class);
        intent.putExtra("user_id", user.getUid());
        intent.putExtra("type", user.getHavePassword() == 0 ? 3 : 2);
        startActivityForResult(intent, 76);
    }

    /**
     * 三方授权成功后，获取用户信息，拼接参数，请求服务器绑定
     * @param platform
     * @param accountInfo
     */
    private void fetchPlatformInfo(final SHARE_MEDIA platform, JSONObject accountInfo, long sessionVersion) {
        // Second stage of binding: asks the SDK for the profile of the account just authorised and
        // completes accountInfo, which already holds ltype, access_token and open_id from
        // startOauth.
        UMShareAPI.get(this).getPlatformInfo(this, platform, new UMAuthListener() {

            @Override
            public void onCancel(SHARE_MEDIA share_media, int i) {
                AppLog.i("umDoOauthVerify", "onCancel " + share_media);
                ProfileEntryActivity.this.dismissLoadingDialog();
            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int status_code, Map<String, String> map) {
                AppLog.i("auth", "status = " + status_code);
                // level is the binding type passed on; it starts as TYPE_QQ and is replaced for
                // WeChat and Weibo. cityId is assigned on every path below before it is used.
                int level = TYPE_QQ, cityId;
                if (map != null) {
                    try {
                        String unionId = null, nickName = null, iconUrl = null, city = null, province = null;
                        // gender is sent as 1 when the platform's gender text equals the literal
                        // below and 0 otherwise, including when it is missing.
                        int genderFlag = 1;
                        if (platform == SHARE_MEDIA.QQ) {
                            level = TYPE_QQ;
                            nickName = map.get("screen_name");
                            iconUrl = map.get("profile_image_url");
                            province = map.get("province");
                            city = map.get("city");
                            String tempGender = map.get("gender");
                            genderFlag = "男".equals(tempGender) ? 1 : 0;
                        }else if (platform == SHARE_MEDIA.WEIXIN) {
                            level = TYPE_WECHAT;
                            // Only WeChat supplies a union id, and it is added to the request only
                            // when non-empty.
                            unionId = map.get("unionid");
                            nickName = map.get("screen_name");
                            iconUrl = map.get("profile_image_url");
                            province = map.get("province");
                            city = map.get("city");
                            String tempGender = map.get("gender");
                            genderFlag = "男".equals(tempGender) ? 1 : 0;
                        } else if (platform == SHARE_MEDIA.SINA) {
                            level = TYPE_WEIBO;
                            nickName = map.get("screen_name");
                            iconUrl = map.get("profile_image_url");
                            // Weibo gives a single location string and no province, so the city
                            // lookup relies on this value alone.
                            city = map.get("location");
                            String tempGender = map.get("gender");
                            genderFlag = "男".equals(tempGender) ? 1 : 0;
                        }
                        if (!TextUtils.isEmpty(unionId)) {
                            accountInfo.put("union_id", unionId);
                        }
                        accountInfo.put("avatar", iconUrl);
                        accountInfo.put("nick_name", nickName);
                        // City id lookup tries the city name, then the province name, and falls
                        // back to 1 when both give 0. Example: city unknown (0) and province found
                        // as 12 sends 12; both unknown sends 1. These lookups depend on the tables
                        // imported in startOauth.
                        if(!TextUtils.isEmpty(city)) {
                            cityId = City.getCityIdByName(city);
                            if(cityId == 0) {
                                cityId = City.getCityIdByName(province);
                            }
                        } else {
                            cityId = TextUtils.isEmpty(province) ? 0 : City.getCityIdByName(province);
                        }
                        if(cityId == 0) {
                            cityId = 1;
                        }
                        accountInfo.put("city_id", cityId);
                        accountInfo.put("gender", genderFlag);
                        // Checked again because the profile request is asynchronous; a reply
                        // arriving after sign-out or after the screen closes sends no bind
                        // request.
                        if (isSessionValid(sessionVersion)) {
                            bindThirdPartyAccount(level, accountInfo, sessionVersion);
                        }
                    } catch (Exception e) {
                        // Any exception while filling the JSON shows the request-failed message
                        // and closes the loading dialog.
                        App.getContext().showMessage(R.string.mine_profile_toast_3rd_request_failed);
                        e.printStackTrace();
                        ProfileEntryActivity.this.dismissLoadingDialog();
                    }
                } else {
                    // A null profile map is treated as a failed request.
                    App.getContext().showMessage(R.string.mine_profile_toast_3rd_request_failed);
                    ProfileEntryActivity.this.dismissLoadingDialog();
                }
            }

            @Override
            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                // Errors and cancellation both close the loading dialog so the screen is usable
                // again; only errors show a message.
                AppLog.e("umDoOauthVerify", "onError " + share_media + " , " + throwable);
                App.getContext().showMessage(R.string.mine_profile_toast_3rd_request_failed);
                ProfileEntryActivity.this.dismissLoadingDialog();
            }

            @Override
            public void onStart(SHARE_MEDIA share_media) {
                AppLog.i("umDoOauthVerify", "onStart " + share_media);
            }
        });
    }

    /**
     * Draws each login button from the stored user fields: empty means unbound and shows the
     * unbind label with the plain icon; otherwise the name decoded from the value written by
     * applyThirdPartyBinding is shown with the bound icon.
     */
    private void refreshThirdPartyButtons() {
        if (TextUtils.isEmpty(user.getQq())) {
            qqButton.setText(R.string.mine_profile_label_3rd_unbind);
            qqButton.setCompoundDrawablesWithIntrinsicBounds(null,
                    getResources().getDrawable(R.drawable.me_qq),
                    null, null);
        } else {
            qqButton.setText(CommonUtils.decodeThirtPartyName(user.getQq()));
            qqButton.setCompoundDrawablesWithIntrinsicBounds(null,
                    getResources().getDrawable(R.drawable.me_qq_binding),
                    null, null);
        }

        if (TextUtils.isEmpty(user.getWechat())) {
            wechatButton.setText(R.string.mine_profile_label_3rd_unbind);
            wechatButton.setCompoundDrawablesWithIntrinsicBounds(null,
                    getResources().getDrawable(R.drawable.me_wechat),
                    null, null);
        } else {
            wechatButton.setText(CommonUtils.decodeThirtPartyName(user.getWechat()));
            wechatButton.setCompoundDrawablesWithIntrinsicBounds(null,
                    getResources().getDrawable(R.drawable.me_wechat_binding),
                    null, null);
        }

        if (TextUtils.isEmpty(user.getWeibo())) {
            weiboButton.setText(R.string.mine_profile_label_3rd_unbind);
            weiboButton.setCompoundDrawablesWithIntrinsicBounds(null,
                    getResources().getDrawable(R.drawable.me_weibo),
                    null, null);
        } else {
            weiboButton.setText(CommonUtils.decodeThirtPartyName(user.getWeibo()));
            weiboButton.setCompoundDrawablesWithIntrinsicBounds(null,
                    getResources().getDrawable(R.drawable.me_weibo_binding),
                    null, null);
        }
    }

    /**
     * Reloads the user on each resume; with no signed-in user the screen closes and nothing below
     * runs, since every label depends on user.
     */
    private void refreshProfileViews() {
        user = App.getContext().getSigninUser();
        if (user == null) {
            finish();
            return;
        }
        // A new uploader on every resume; checkUnUploadWorkouts depends on this having run.
        workoutPresenter = new WorkoutUploader();
        avatarView.setAvatarMode(2);
        avatarView.setAvatarForUrl(user.getPhotoUrl());
        avatarView.setUserLevelText(user.getLevel());
        avatarView.enableAvatarBorder();
        // The avatar frame and pro title appear only for a non-empty pro name; otherwise both are
        // cleared so a frame from an earlier resume does not remain.
        if (user.getProName() != null && !user.getProName().isEmpty()) {
            avatarView.isShowAvatarFrame(true);
            avatarView.setProTitle(user.getProName());
        } else {
            avatarView.isShowAvatarFrame(false);
            avatarView.setProTitle(null);
        }
        nicknameView.setText(user.getName());

        // Location text is province, a space, then city; the province is left out when
        // CommonUtils.isCityCountOne is true for it. Example: province A and city B give "A B";
        // province only gives "A "; neither gives the not-set label.
        String city = "";
        if (!TextUtils.isEmpty(user.getProvince()) && !CommonUtils.isCityCountOne(user.getProvince())) {
            city += user.getProvince() + " ";
        }
        if (!TextUtils.isEmpty(user.getCity())) {
            city += user.getCity();
        }
        if (TextUtils.isEmpty(city)) {
            cityView.setText(R.string.value_not_setting);
        } else {
            cityView.setText(city);
        }

        // Phone and email are shown masked; an empty value shows a prompt to bind instead.
        String phoneNumber = user.getPhone();
        if (TextUtils.isEmpty(phoneNumber)) {
            phoneView.setText(R.string.mine_profile_desc_bind_phone);
        } else {
            phoneView.setText(maskPhone(phoneNumber));
        }

        String email = user.getEmail();
        if (TextUtils.isEmpty(email)) {
            emailView.setText(R.string.mine_profile_desc_bind_email);
        } else {
            emailView.setText(maskEmail(email));
        }

        // havePassword 0 is treated as no password, so the row offers to set one; any other value
        // offers to change it.
        if (user.getHavePassword() == 0) {
            passwordHintView.setText(R.string.mine_profile_desc_set_password);
        } else {
            passwordHintView.setText(R.string.mine_profile_desc_change_password);
        }

        refreshThirdPartyButtons();
    }

    private void showLevelLoading() {
        if (!App.isManagersInit) {
            App.getContext().initManagersWithPermissions();
        } else {
            LevelPermissionManager.getInstance().init();
        }
        Toast.makeText(this, R.string.profileentryactivity_loading_level, Toast.LENGTH_LONG).show();
    }

    private String maskEmail(String email) {
        if(email == null) {
            return null;
        }
        int atIndex = email.indexOf("@");
        if(atIndex <= 3) {
            return email;
        }
        String prefix = email.substring(0, 3);
        String suffix = email.substring(atIndex);
        StringBuilder b = new StringBuilder();
        for(int i=0; i<atIndex-3; i++) {
            b.append("*");
        }
        return prefix + b + suffix;
    }

    /**
     * Looks up every view once and wires the click handlers; must run before any refresh, since
     * later methods assume these fields are non-null.
     */
    private void bindView(View rootView) {
        avatarView = rootView.findViewById(R.id.avatarView);
        nicknameView = rootView.findViewById(R.id.nicknameView);
        emailView = rootView.findViewById(R.id.emailView);
        cityView = rootView.findViewById(R.id.cityView);
        phoneContainer = rootView.findViewById(R.id.phoneContainer);
        phoneView = rootView.findViewById(R.id.phoneView);
        passwordHintView = rootView.findViewById(R.id.passwordHintView);
        signoutButton = rootView.findViewById(R.id.signoutBtn);
        wechatButton = rootView.findViewById(R.id.wechatBtn);
        qqButton = rootView.findViewById(R.id.qqBtn);
        weiboButton = rootView.findViewById(R.id.weiboBtn);
        toolbar = rootView.findViewById(R.id.toolbar);
        userContainer = rootView.findViewById(R.id.userContainer);
        competitionContainer = rootView.findViewById(R.id.competitionContainer);
        deviceSettingsContainer = rootView.findViewById(R.id.deviceSettignsContainer);
        mThirdAccountManageContainer = rootView.findViewById(R.id.third_account_manage);
        mLevelDetailContainer = rootView.findViewById(R.id.rl_level_detail);
        phoneContainerClick = rootView.findViewById(R.id.phoneContainer);
        emailContainer = rootView.findViewById(R.id.emailContainer);
        passwordContainer = rootView.findViewById(R.id.passwordContainer);
        logoutContainer = rootView.findViewById(R.id.rl_logout);
        signoutContainer = rootView.findViewById(R.id.signoutBtn);
        // The QQ, WeChat and Weibo container fields use the same ids as the three buttons, so
        // onThirdPartyClick receives those buttons and dispatches on their ids.
        qqContainer = rootView.findViewById(R.id.qqBtn);
        wechatContainer = rootView.findViewById(R.id.wechatBtn);
        weiboContainer = rootView.findViewById(R.id.weiboBtn);
        // 用户信息
        userContainer.setOnClickListener(v -> openUserProfileEdit());
        // 用户名片
        competitionContainer.setOnClickListener(v -> openUserCard());
        // 设备与运动设置
        deviceSettingsContainer.setOnClickListener(v -> openSportSettings());
        // 第三方账号管理
        mThirdAccountManageContainer.setOnClickListener(v -> openThirdAppAccount());
        mLevelDetailContainer.setOnClickListener(v -> openLevelPage());
        phoneContainerClick.setOnClickListener(v -> onPhoneClick());
        emailContainer.setOnClickListener(v -> onEmailClick());
        passwordContainer.setOnClickListener(v -> openPasswordSetting());
        logoutContainer.setOnClickListener(v -> openLogoutDirection());
        // Sign-out first checks for a running workout and for unsent workouts before any
        // confirmation dialog.
        signoutContainer.setOnClickListener(v -> checkUnUploadWorkouts());
        qqContainer.setOnClickListener(this::onThirdPartyClick);
        wechatContainer.setOnClickListener(this::onThirdPartyClick);
        weiboContainer.setOnClickListener(this::onThirdPartyClick);

    }

    /**
     * Numbers shorter than 7 characters are returned as they are; otherwise the first 3 and last 4
     * are kept with four stars between, whatever the length. Example: 12345678901 gives
     * 123****8901; the 7-character 1234567 gives 123****4567, hiding nothing.
     */
    private String maskPhone(String phoneNumber) {
        if (phoneNumber == null || phoneNumber.length()  < 7 ) {
            return phoneNumber;
        }

        return phoneNumber.substring(0, 3) +
                "****" +
                phoneNumber.substring(phoneNumber.length() - 4 );
    }

    /**
     * 用户名片
     */
    private void openUserCard(){
        // A signed-out user is sent to sign in and the card page is not opened.
        if (!App.getContext().isUserSignin()) {
            App.getContext().userSignin();
            return;
        }
        GenericJSActivity.Companion.launch(this, getString(R.string.mine_profile_subtitle_xingzhe_card), "https://www.ride-app.example/settings/usercards");
    }

    /**
     * 设备与运动设置
     */
    private void openSportSettings() {
        GenericJSActivity.Companion.launch(context, "https://www.ride-app.example/settings/sport");
    }

    /**
     * No email yet opens email registration (type 3 without a password, 2 with) under request code
     * 76; an existing email leads to the unbind dialog instead.
     */
    private void onEmailClick() {
        if (TextUtils.isEmpty(user.getEmail())) {
            Intent intent = new Intent(this, EmailRegisterActivity.class);
            intent.putExtra("user_id", user.getUid());
            intent.putExtra("type", user.getHavePassword() == 0 ? 3 : 2);
            startActivityForResult(intent, 76);
        } else {
            showUnbindEmailDialog();
        }
    }

    /**
     * 等级详情
     */
    private void openLevelPage() {
        GenericJSActivity.Companion.launch(this, "https://www.ride-app.example/users/level");
    }

    private void openLogoutDirection() {
        Intent intent = new Intent(this, LogoutDirectionActivity.class);
        startActivity(intent);
    }

    private void openPasswordSetting() {
        // Without a password, a user with no phone binds a phone first and one with a phone goes
        // to the email screen, both with type 3; with a password the password setting screen opens
        // with type 1. None expects a result; labels refresh in onResume on return.
        if(user.getHavePassword() == 0) {
            if(TextUtils.isEmpty(user.getPhone())) {
                // 没有手机号码
                Intent intent = new Intent(this, PhoneBindActivity.class);
                intent.putExtra("type", 3);
                intent.putExtra("user_id", user.getUid());
                startActivity(intent);
            } else {
                Intent intent = new Intent(this, EmailRegisterActivity.class);
                intent.putExtra("user_id", user.getUid());
                intent.putExtra("type", 3);
                startActivity(intent);
            }
        } else {
            startActivity(new Intent(this,PasswordSettingActivity.class)
                    .putExtra("type",1));
        }
    }

    private void initView() {
        setTitle(R.string.mine_title_profile);
        // The sign-out button shows only for a signed-in user; performSignout hides it again.
        if (App.getContext().isUserSignin()) {
            signoutButton.setVisibility(View.VISIBLE);
        } else {
            signoutButton.setVisibility(View.GONE);
        }
    }

    private void onPhoneClick() {
        // No phone opens phone binding under request code 76; an existing phone goes through the
        // change-phone dialog, which leads to startPhoneBind.
        if (TextUtils.isEmpty(user.getPhone())) {
            Intent intent = new Intent(this, PhoneBindActivity.class);
            intent.putExtra("user_id", user.getUid());
            intent.putExtra("type", user.getHavePassword() == 0 ? 3 : 2);
            startActivityForResult(intent, 76);
        } else {
            showChangePhoneDialog();
        }
    }

    /**
     * 第三方账号管理
     */
    private void openThirdAppAccount() {
        ThirdAppAccountJsBridgeActivity.Companion.launch(this);
    }

    /**
     * A button with no stored value starts authorisation for its platform; a bound button starts
     * unbinding at once, with no confirmation dialog.
     */
    private void onThirdPartyClick(View v) {
        if (v.getId() == R.id.qqBtn) {
            if (TextUtils.isEmpty(user.getQq())) {
                startOauth(SHARE_MEDIA.QQ);
            } else {
                unbindThirdParty(TYPE_QQ);
            }
        } else if (v.getId() == R.id.wechatBtn) {
            if (TextUtils.isEmpty(user.getWechat())) {
                startOauth(SHARE_MEDIA.WEIXIN);
            } else {
                unbindThirdParty(TYPE_WECHAT);
            }
        } else if (v.getId() == R.id.weiboBtn) {
            if (TextUtils.isEmpty(user.getWeibo())) {
                startOauth(SHARE_MEDIA.SINA);
            } else {
                unbindThirdParty(TYPE_WEIBO);
            }
        }
    }

    /**
     * Called after the server confirms an unbind; empty strings mark the account as unbound,
     * matching the emptiness tests in refreshThirdPartyButtons and onThirdPartyClick. Must run on
     * the UI thread.
     */
    void applyUnbindUi(int type) {
        switch (type) {
            case TYPE_QQ:
                qqButton.setText(R.string.mine_profile_label_3rd_unbind);
                qqButton.setCompoundDrawablesWithIntrinsicBounds(null,
                        getResources().getDrawable(R.drawable.me_qq), null, null);
                user.setQq("");
                break;
            case TYPE_WECHAT:
                wechatButton.setText(R.string.mine_profile_label_3rd_unbind);
                wechatButton.setCompoundDrawablesWithIntrinsicBounds(null,
                        getResources().getDrawable(R.drawable.me_wechat), null, null);
                user.setWechat("");
                break;
            case TYPE_WEIBO:
                weiboButton.setText(R.string.mine_profile_label_3rd_unbind);
                weiboButton.setCompoundDrawablesWithIntrinsicBounds(null,
                        getResources().getDrawable(R.drawable.me_weibo), null, null);
                user.setWeibo("");
                break;
        }
        user.save();
    }

    private void openUserProfileEdit() {
        UserProfileEditJsBridgeActivity.Companion.launch(this);
    }

    private void openLevelPermission() {
        if (LevelPermissionManager.getInstance().getRule() == null) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                showLevelLoading();
            } else {
                LevelPermissionManager.getInstance().init();
                startActivity(new Intent(this, LevelPermissionActivity.class));
            }
        } else {
            startActivity(new Intent(this, LevelPermissionActivity.class));
        }
    }

    /**
     * Package-private so WorkoutCheckSubscriber can show it once unsent workouts are dealt with;
     * only the confirm button signs out, and a touch outside dismisses the dialog.
     */
    void showLogoutDialog() {
        new BiciAlertDialogBuilder(this)
                .setTitle(R.string.mine_profile_dialog_title_logout)
                .setMessage(R.string.mine_profile_dialog_content_logout)
                .setPositiveButton(R.string.mine_profile_dialog_btn_do_logout, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        signout();
                    }
                })
                .setNegativeButton(R.string.mine_profile_dialog_btn_not_logout, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .show()
                .setCanceledOnTouchOutside(true);
    }

    private void showUnbindEmailDialog() {
        // hasPhone is fixed when the dialog is built and decides both the text and the confirm
        // action: with a phone the email is unbound, without one the confirm button opens phone
        // binding under request code 76.
        boolean hasPhone = !TextUtils.isEmpty(user.getPhone());
        String title = getString(R.string.mine_profile_dialog_title_unbind_email);
        String message;
        String positiveLabel;
        if (hasPhone) {
            message = getString(R.string.mine_profile_dialog_content_unbind_email_1, user.getEmail());
            positiveLabel = getString(R.string.mine_profile_dialog_btn_unbind);
        } else {
            message = getString(R.string.mine_profile_dialog_content_unbind_email_2, user.getEmail());
            positiveLabel = getString(R.string.mine_profile_dialog_btn_bind_phone);
        }
        new BiciAlertDialogBuilder(this)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positiveLabel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (hasPhone) {
                            unbindAccount(ACCOUNT_TYPE_EMAIL);
                        } else {
                            Intent intent = new Intent(ProfileEntryActivity.this, PhoneBindActivity.class);
                            intent.putExtra("user_id", user.getUid());
                            intent.putExtra("type", user.getHavePassword() == 0 ? 3 : 2);
                            startActivityForResult(intent, 76);
                        }
                    }
                })
                .setNegativeButton(R.string.dialog_btn_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .show();
    }

    private void showChangePhoneDialog(){
        boolean hasEmail = !TextUtils.isEmpty(user.getEmail());
        String title = getString(R.string.st_ti_change_phone);
        // The message shows the masked phone; confirming opens phone binding to replace it.
        String message = getString(R.string.mine_profile_dialog_content_unbind_phone_1, maskPhone(user.getPhone()));
        String positiveLabel = getString(R.string.st_ti_change_phone);
        String negativeLabel = getString(R.string.dialog_btn_cancel);

        new BiciAlertDialogBuilder(this)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positiveLabel, (dialog, which) -> startPhoneBind())
                .setNegativeButton(negativeLabel, (dialogInterface, i) -> {

                })
                .show();
    }

    /**
     * Sign-out confirmed from the dialog always closes this screen.
     */
    private void signout() {
        performSignout(true);
    }

    /**
     * 退出登陆
     * @param finishThis
     */
    void performSignout(Boolean finishThis) {
        // Clears the server session and local preferences first, then drops the signed-in user and
        // stops the workout service, Bluetooth, cookies and device links. finishThis false leaves
        // the screen open, as WechatBindCallback uses before opening the login screen itself.
        BiciHttpClient.signout();
        AppPreferences.getInstance().setPrivacyAgreement(1,true);
        AppPreferences.getInstance().setSignoutFlag(false);
        AppPreferences.getInstance().setEventId(0);//清除报名id
        AppPreferences.getInstance().setEventType(0);//清除报名项目
        AppPreferences.getInstance().setUserId(0);//清除用户id
        // 退出登录时，同步开关也重置
        RemoteSharedPreference.getInstance().setValue("key_upload_location", Boolean.FALSE);
        //退出时 ,删除与QQ同步的开关
        AppPreferences.getInstance().setSyncQQHealth(false);
        //退出时，清除俱乐部icon
        AppPreferences.getInstance().setValue("key_main_club_auth", 0);
        // With the signed-in user cleared, the next refreshProfileViews finishes the screen.
        App.getContext().setSigninUser(null);
        App.getContext().stopRemoteService(WorkoutRemoteService.class);
        RemoteServiceManager.getInstance().closeBLE();
        BiciHttpClient.clearCookie();//退出时清除Cookies
        App.getContext().showMessage(R.string.mine_profile_toast_logout_successful);
        signoutButton.setVisibility(View.GONE);
        // Other screens learn of the logout through this message.
        sendMessage(R.id.msg_user_logout);
        CookieUtil.clearCookies(this);
        // 停止设备的连接
        DeviceConnectionCoordinator.stop();
        DeviceHelper.disconnectAll();
        // Removes the stored ProPerms records tied to the signed-in account.
        SugarRecord.deleteAllByNewThread(ProPerms.class); // 清除权限
        ClubPresenter.postClubEvent(13, 0L, null);
        // finish only schedules closing; the device-sync steps below still run in both cases.
        if (finishThis) {
            ProfileEntryActivity.this.finish();
        }
        XLink.INSTANCE.setNameSpace(String.valueOf(App.getContext().getUserId_2()));
        XLink.INSTANCE.getAutoSyncManager().cancelAllAutoSync();
        DeviceConnectionCoordinator.stop();
        XLink.INSTANCE.getDeviceManager().disConnectAll();
    }

    private void checkUnUploadWorkouts() {
        // Sign-out is refused while a workout is in progress; otherwise the stored user id's
        // workouts not yet uploaded are fetched, and WorkoutCheckSubscriber decides whether to
        // warn before the logout dialog.
        if (RemoteServiceManager.getInstance().isSporting()) {
            App.getContext().showMessage(R.string.mine_history_toast_stop_sport_first);
        } else {
            workoutPresenter.getUnUploadWorkout(
                    AppPreferences.getInstance().getUserId(),
                    new WorkoutCheckSubscriber(this)
            );
        }
    }

    /**
     * 第三方登录授权
     * @param platform
     */
    private void startOauth(final SHARE_MEDIA platform) {
        // Weibo skips the progress dialog; the other platforms show it until a callback closes it.
        if (platform != SHARE_MEDIA.SINA) {
            showMyProgressDialog();
        }
        // Province and city tables are imported when empty, since fetchPlatformInfo maps names to
        // city ids through them.
        if (Province.getCount() <= 0) {
            Province.importDatas();
            City.importDatas();
        }
        // accountInfo is filled in two stages and sent as the bind request; sessionVersion is read
        // now so later callbacks can tell whether sign-in state changed meanwhile.
        final JSONObject accountInfo = new JSONObject();
        final long sessionVersion = App.getContext().getSigninStateVersion();

        Tencent.setIsPermissionGranted(true);
        UMShareAPI.get(this).doOauthVerify(this, platform, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {
                AppLog.d("umDoOauthVerify onStart " + platform);
            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int action, Map<String, String> data) {
                // Results arriving after sign-out or after the screen has closed are ignored.
                if (!isSessionValid(sessionVersion)) {
                    return;
                }
                // WeChat is accepted without a uid; QQ and Weibo need a non-empty uid, and a null
                // map fails for all three.
                if(data != null && (share_media == SHARE_MEDIA.WEIXIN || !TextUtils.isEmpty(data.get("uid")))) {
                    String accessToken = null;
                    String openId = null;
                    int level = TYPE_QQ;
                    try {
                        if (platform == SHARE_MEDIA.QQ) {
                            accessToken = data.get("access_token");
                            openId = data.get("openid");
                        } else if (platform == SHARE_MEDIA.WEIXIN) {
                            accessToken = data.get("access_token");
                            openId = data.get("openid");
                            level = TYPE_WECHAT;
                        } else if (platform == SHARE_MEDIA.SINA) {
                            // Weibo's token is read from access_key, falling back to access_token
                            // when that is empty, and its uid serves as the open id.
                            accessToken = data.get("access_key");
                            if(TextUtils.isEmpty(accessToken)) {
                                accessToken = data.get("access_token");
                            }
                            openId = data.get("uid");
                            level = TYPE_WEIBO;
                        }

                        // These three keys are what applyThirdPartyBinding later encodes into the
                        // stored user field.
                        accountInfo.put("ltype", level);
                        accountInfo.put("access_token", accessToken);
                        accountInfo.put("open_id", openId);
                        fetchPlatformInfo(platform, accountInfo, sessionVersion);
                    } catch (Exception e) {
                        // Any failure here shows the parse-failed message and closes the loading
                        // dialog.
                        App.getContext().showMessage(R.string.mine_profile_toast_3rd_parse_failed);
                        e.printStackTrace();
                        ProfileEntryActivity.this.dismissLoadingDialog();
                    }
                } else {
                    App.getContext().showMessage(R.string.mine_profile_toast_3rd_auth_failed);
                    ProfileEntryActivity.this.dismissLoadingDialog();
                }

            }

            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable t) {
                AppLog.d("umDoOauthVerify onError " + platform + " , " + t);
                App.getContext().showMessage(R.string.mine_profile_toast_3rd_auth_failed);
                ProfileEntryActivity.this.dismissLoadingDialog();
            }

            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {
                AppLog.d("umDoOauthVerify onCancel " + platform);
                ProfileEntryActivity.this.dismissLoadingDialog();
            }
        });
    }

    /**
     * On success both cases clear the field locally and save; phone unbinding then signs out and
     * closes the screen, while email unbinding only resets its label. UI changes are posted with
     * runOnUiThread.
     */
    private void unbindAccount(final int accountType) {
        BiciHttpClient.unbindAccount(new BiCiCallback(this) {
            @Override
            public void onResponseString(String s) throws JSONException {
                App.getContext().showMessage(R.string.mine_profile_toast_unbind_successful);
                if(accountType == ACCOUNT_TYPE_PHONE) {
                    user.setPhone(null);
                    user.save();
                    ProfileEntryActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            phoneView.setText(R.string.mine_profile_desc_bind_phone);
                            ProfileEntryActivity.this.signout();
                        }
                    });
                } else if(accountType == ACCOUNT_TYPE_EMAIL){
                    user.setEmail(null);
                    user.save();
                    ProfileEntryActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            emailView.setText(R.string.mine_profile_desc_bind_email);
                        }
                    });
                }
            }
        }, accountType);
    }

    private void showUnbindDialog(final boolean hasPhone) {
        new BiciAlertDialogBuilder(this)
                .setTitle(R.string.st_tip)
                .setMessage(R.string.st_des_unbind_phone)
                .setPositiveButton(R.string.st_action_unbind_phone, (dialogInterface, i) -> {
                    if (hasPhone) {
                        unbindAccount(ACCOUNT_TYPE_PHONE);
                    } else {
                        Intent intent = new Intent(ProfileEntryActivity.this, EmailRegisterActivity.class);
                        intent.putExtra("user_id", user.getUid());
                        intent.putExtra("type", user.getHavePassword() == 0 ? 3 : 2);
                        startActivityForResult(intent, 76);
                    }
                })
                .setNeutralButton(R.string.dialog_btn_cancel, (dialogInterface, i) -> {

                })
                .show();
    }

    /**
     * Shows progress and sends the unbind; ThirdPartyUnbindCallback later calls applyUnbindUi with
     * the same type.
     */
    private void unbindThirdParty(final int ltype) {
        showMyProgressDialog();
        BiciHttpClient.unbindThirdParty(new ThirdPartyUnbindCallback(this, this, ltype), ltype);
    }

}
