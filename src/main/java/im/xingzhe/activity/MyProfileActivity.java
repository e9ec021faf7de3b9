/*
 * Drives the user's profile screen. When someone is signed in it shows their name, photo,
 * location, gender, age, total and monthly distance, an unread-message badge and device icons.
 * When no one is signed in it shows a sign-in prompt and the distance summed from local workouts.
 * onCreate and onResume read the signed-in User from App and keep its copy fresh with
 * loadUserInfo. fetchDeviceByType, fetchBikeInfo and uploadBikeInfo move device records between
 * the local Device table and the server. Other code can trigger these reloads, update the badge
 * and toggle the icons through Otto bus events handled by the @Subscribe methods. Network
 * callbacks write shared fields such as currentUser and currentMonth, then pass view updates back
 * through handler or runOnUiThread.
 */
package im.xingzhe.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.google.common.base.Strings;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.otto.Subscribe;
import com.umeng.analytics.MobclickAgent;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.activity.more.NewMoreActivity;
import im.xingzhe.ble.BleService;
import im.xingzhe.chat.ChatUnreadCounter;
import im.xingzhe.chat.ui.MessageCenterActivity;
import im.xingzhe.lib.devices.utils.DeviceUtils;
import im.xingzhe.manager.FirmwareUpgradeManager;
import im.xingzhe.manager.UserManager;
import im.xingzhe.model.database.Device;
import im.xingzhe.model.database.RemoteServiceMap;
import im.xingzhe.model.database.User;
import im.xingzhe.model.database.Workout;
import im.xingzhe.model.event.MyProfileEvent;
import im.xingzhe.model.event.UnreadChatMessageEvent;
import im.xingzhe.model.event.UnreadTotalMessageEvent;
import im.xingzhe.model.event.UnsmartDeviceShow;
import im.xingzhe.model.json.UserSettings;
import im.xingzhe.network.CouponApi;
import im.xingzhe.network.JsonResponseCallback;
import im.xingzhe.util.DensityUtil;
import im.xingzhe.util.DistanceFormatUtil;
import im.xingzhe.util.EventBusHelper;
import im.xingzhe.util.JsonUtil;
import im.xingzhe.util.LogUtil;
import im.xingzhe.util.ProcessUtil;
import im.xingzhe.util.text.StringUtils;
import im.xingzhe.view.BikeHeader;
import im.xingzhe.view.ConfirmDialog;
import im.xingzhe.view.FontTextView;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;

import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyProfileActivity extends BaseActivity {

    @InjectView(R.id.my_profile_layout)
    RelativeLayout myProfileLayout;
    @InjectView(R.id.my_profile_mask_layout)
    RelativeLayout myProfileMaskLayout;
    @InjectView(R.id.login_layout)
    RelativeLayout loginLayout;
    @InjectView(R.id.profileEditView)
    LinearLayout profileEditView;
    @InjectView(R.id.photoView)
    ImageView photoView;
    @InjectView(R.id.nameView)
    TextView nameView;
    @InjectView(R.id.cityView)
    TextView cityView;
    @InjectView(R.id.genderView)
    ImageView genderView;
    @InjectView(R.id.ageView)
    TextView ageView;
    @InjectView(R.id.genderContainer)
    LinearLayout genderContainer;
    @InjectView(R.id.totalDistanceView)
    FontTextView totalDistanceView;
    @InjectView(R.id.historyValue)
    TextView historyValue;
    @InjectView(R.id.messageValue)
    TextView messageValue;
    @InjectView(R.id.devices_entry_layout)
    LinearLayout mDeviceEntryLayout;
    @InjectView(R.id.refreshView)
    PtrFrameLayout refreshView;
    @InjectView(R.id.cadenceIcon)
    ImageView cadenceIcon;
    @InjectView(R.id.heartbeatIcon)
    ImageView heartbeatIcon;
    @InjectView(R.id.mbWatchIcon)
    ImageView mbWatchIcon;
    @InjectView(R.id.xingzheHearerIcon)
    ImageView xingzheHearerIcon;
    @InjectView(R.id.xingzhe_q1_icon)
    ImageView xingzheQ1Icon;
    @InjectView(R.id.bcIcon)
    ImageView bcIcon;
    @InjectView(R.id.userInfoLayout)
    RelativeLayout userInfoLayout;

    /**
     * The Handler is created while the activity object is being built, so runnables posted from
     * network callbacks run on that thread's looper.
     */
    private Handler handler = new Handler();

    /**
     * This is null while signed out. loadUserInfo replaces it with a fresh server copy, and most
     * click handlers and refreshProfileView branch on it.
     */
    private User currentUser;

    /**
     * Wall-clock time in milliseconds of the last bike-info upload check in onResume. A value of 0
     * makes the next signed-in resume run the check at once.
     */
    private long lastDeviceCheckTime;

    private int currentYear = 0;
    /**
     * currentMonth is 1-based because Calendar.MONTH is 0-based and one is added, so March gives
     * 3. Only currentMonth is shown in the history label.
     */
    private int currentMonth = 0;

    /**
     * Backgrounds are asset files profile_bg_0.jpg to profile_bg_5.jpg. backgroundIndex always
     * stays in 0..BACKGROUND_COUNT-1.
     */
    private static final int BACKGROUND_COUNT = 6;
    private int backgroundIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_profile);
        // Injection must come after setContentView and before initBackground, which reads
        // myProfileLayout.
        ButterKnife.inject(this);
        // Registering early lets MyProfileEvent and unread events reach this screen during the
        // remaining setup. onDestroy balances it.
        EventBusHelper.getInstance().register(this);

        initBackground();

        if (App.getInstance().isUserSignin()) {
            currentUser = App.getInstance().getSigninUser();
        }

        Calendar calendar = Calendar.getInstance();
        currentYear = calendar.get(Calendar.YEAR);
        currentMonth = calendar.get(Calendar.MONTH) + 1;

        // When the device feature is disabled, the device entry is hidden and all sensor and bike
        // sync is skipped. Otherwise the sync runs only when someone is signed in.
        if (App.getInstance().isDeviceFeatureDisabled()) {
            mDeviceEntryLayout.setVisibility(View.GONE);
        } else if (App.getInstance().isUserSignin()) {
            checkSensorDevices();
            // Bike info is fetched only when the local type-1 Device is missing or has an empty
            // bike id (see isBiciInfoValid).
            if (!isBiciInfoValid()) {
                fetchBikeInfo();
            }
        }

        if (App.getInstance().isUserSignin()) {
            loadUserInfo();
        }

        BikeHeader header = new BikeHeader(this);
        refreshView.setHeaderView(header);
        refreshView.addPtrUIHandler(header);
        // Pulling the list down reloads the profile. loadUserInfo ends the refresh animation
        // through stopRefreshing on both network failure and response.
        refreshView.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadUserInfo();
            }
        });

        // The receiver is unregistered in onDestroy.
        registerBleReceiver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusHelper.getInstance().unregister(this);

        if (bleStatusReceiver != null) {
            unregisterReceiver(bleStatusReceiver);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The signed-in user is re-read on every resume because sign-in or sign-out can happen on
        // other screens.
        currentUser = App.getInstance().getSigninUser();
        if (currentUser == null) {
            // After a sign-out the throttle is reset, so the first resume after signing back in
            // checks at once.
            lastDeviceCheckTime = 0;
        }
        // The bike upload check runs at most once per 5 minutes (300000 ms). Resumes at 0 min and
        // 2 min trigger only the first one, and a resume at 6 min triggers another.
        if (currentUser != null
                && System.currentTimeMillis() - lastDeviceCheckTime > 5 * 60 * 1000) {
            lastDeviceCheckTime = System.currentTimeMillis();
            if (!App.getInstance().isBiciSyncDisabled()) {
                if (Device.isDeviceBound(1)) {
                    uploadBikeInfo();
                }
            }
        }
        // Runs on every resume, so visibility, mask colour and profile numbers follow the current
        // sign-in state.
        updateLoginState();
    }

    /**
     * Only logs the received action. No UI state changes here.
     */
    private BroadcastReceiver bleStatusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            LogUtil.log("" + getClass() + " onReceive action = " + action);
        }
    };

    /**
     * Only broadcasts with one of these three exact action strings reach bleStatusReceiver.
     */
    private void registerBleReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ACTION_DISCONNECTED");
        intentFilter.addAction("ACTION_SERVICE_DISCOVERED");
        intentFilter.addAction("ACTION_BICI_CONNECTED");
        registerReceiver(bleStatusReceiver, intentFilter);
    }

    /**
     * Lets other classes ask this screen to reload. The int picks the action in onRequestEvent.
     */
    public static void postMyProfileEvent(int type) {
        EventBusHelper.getInstance().post(new MyProfileEvent(type));
    }

    @Subscribe
    public void onRequestEvent(MyProfileEvent event) {
        LogUtil.log("onRequestEvent : type = " + event.getType() + this.currentUser);

        // Picks up a user who signed in after this screen was created, so the handlers below have
        // a user to work with.
        if (currentUser == null) {
            currentUser = App.getInstance().getSigninUser();
        }

        // Type 1 reloads the profile and type 2 checks the sensor devices. Type 4 fetches bike
        // info only when sync is enabled and the local bike id is missing. Type 5 uploads bike
        // info only when sync is enabled and a type-1 device is bound. Any other value does
        // nothing.
        switch (event.getType()) {
            case 1:
                loadUserInfo();
                break;
            case 2:
                checkSensorDevices();
                break;
            case 4:
                if (!App.getInstance().isBiciSyncDisabled() && !isBiciInfoValid()) {
                    fetchBikeInfo();
                }
                break;
            case 5:
                if (!App.getInstance().isBiciSyncDisabled() && Device.isDeviceBound(1)) {
                    uploadBikeInfo();
                }
                break;
        }
    }

    /**
     * Uses the persisted background index so the same image appears on every launch. A negative
     * stored value means none has been chosen yet, so a random index in 0..5 is picked and saved.
     */
    private void initBackground() {
        backgroundIndex = UserManager.getInstance().getProfileBgIndex();
        if (backgroundIndex < 0) {
            backgroundIndex = (int) (Math.random() * BACKGROUND_COUNT);
            UserManager.getInstance().setProfileBgIndex(backgroundIndex);
        }
        myProfileLayout.setBackgroundDrawable(loadBackgroundImage(
                String.format("profile_bg_%d.jpg", backgroundIndex)));
    }

    /**
     * Reads the named image from the assets "image/" folder. It returns null if opening or
     * decoding fails, and the stream is closed in finally in every case.
     */
    private Drawable loadBackgroundImage(String fileName) {
        Drawable drawable = null;
        // load image
        InputStream is = null;
        try {
            is = getAssets().open("image/" + fileName);
            drawable = Drawable.createFromStream(is, null);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return drawable;

    }

    private void refreshProfileView() {
        // Signed-out branch: the label shows 0km for the month, and the total is summed from local
        // workouts of user id 0. For example, distances 1500 and 2340 give 3840, which shows as
        // "3.84". The "0" set just before is a placeholder that the formatted total replaces.
        if (currentUser == null) {
            totalDistanceView.setText("0");
            historyValue.setText(String.format("%d月 0km", currentMonth));
            double totalDistance = 0;
            List<Workout> workouts = Workout.getWorkoutsByUser(0);
            for (Workout workout : workouts) {
                totalDistance += workout.getDistance();
            }
            totalDistanceView.setText(MessageFormat.format("{0,number,#.##}",
                    totalDistance / 1000));
        } else {

            nameView.setText(currentUser.getName());
            // The avatar falls back to the default photo when the URL is empty or loading fails.
            // It is cached in memory and on disk and drawn with a 32dp corner radius.
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .showImageForEmptyUri(R.drawable.v1_profile_photo_2x)
                    .showImageOnFail(R.drawable.v1_profile_photo_2x)
                    .cacheInMemory(true).cacheOnDisk(true)
                    .displayer(new RoundedBitmapDisplayer(DensityUtil.dp2px(32.0f))).build();
            ImageLoader.getInstance().displayImage(currentUser.getPhotoUrl(), photoView, options);
            // Shows "not set" when there is no city, the city alone when there is no province, and
            // "province city" otherwise.
            if (Strings.isNullOrEmpty(currentUser.getCity())) {
                cityView.setText(R.string.not_setting);
            } else {
                if (Strings.isNullOrEmpty(currentUser.getProvince())) {
                    cityView.setText(currentUser.getCity());
                } else {
                    cityView.setText(currentUser.getProvince() + " " + currentUser.getCity());
                }
            }
            DistanceFormatUtil.showGender(currentUser.getGender(), genderContainer, genderView);
            // Ages of zero or below show an empty text.
            if (currentUser.getAge() > 0) {
                ageView.setText("" + currentUser.getAge());
            } else {
                ageView.setText("");
            }
            // total distance
            totalDistanceView.setText(MessageFormat.format("{0,number,#.##}",
                    currentUser.getTotalDistance() / 1000));
            double monthDistance = currentUser.getMonthValidDistance();
            String monthDistanceStr;
            // The value is divided by 1000 for the km label. Above 1,000,000 the km value is
            // floored to an integer, so 1,234,567 shows "1234". Below that it keeps up to two
            // decimals, so 5,432 shows "5.43".
            if (monthDistance > 1000 * 1000) {
                monthDistanceStr = String.valueOf((int) Math.floor(monthDistance / 1000));
            } else {
                monthDistanceStr = MessageFormat.format("{0,number,#.##}",
                        monthDistance / 1000);
            }
            historyValue.setText(String.format("%d月 %skm",
                    currentMonth, monthDistanceStr));
        }

        // Both branches end by syncing the badge with ChatUnreadCounter.
        updateMessageBadge(ChatUnreadCounter.getUnreadCount());
    }

    /**
     * Signed out: the login prompt is shown, the edit and user info areas are hidden, and the mask
     * uses the darker translucent black. Signed in: the reverse, with the lighter mask. The
     * background layout is disabled while signed out, which keeps myProfileBgClick from firing.
     */
    private void updateLoginState() {
        loginLayout.setVisibility(App.getInstance().isUserSignin() ? View.GONE
                : View.VISIBLE);
        profileEditView.setVisibility(App.getInstance().isUserSignin() ? View.VISIBLE
                : View.GONE);
        userInfoLayout.setVisibility(App.getInstance().isUserSignin() ? View.VISIBLE
                : View.GONE);
        myProfileMaskLayout.setBackgroundColor(App.getInstance().isUserSignin() ? 0x4C000000
                : 0xB2000000);
        myProfileLayout.setEnabled(App.getInstance().isUserSignin());
        refreshProfileView();
    }

    /**
     * Wrapped in runOnUiThread so that bus events and network code on any thread can call it.
     */
    private void updateMessageBadge(final int count) {
        final boolean hasMessages = count > 0;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                messageValue.setVisibility(hasMessages ? View.VISIBLE : View.GONE);
                // Counts of 100 or more show "..." instead of the number. A count of 0 or less
                // hides the badge.
                messageValue.setText(count < 100 ? String.valueOf(count) : "...");
                // Re-posts the unread state as 1 or 0 so other subscribers can show an indicator
                // without the exact count.
                EventBusHelper.getInstance().post(
                        new UnreadTotalMessageEvent(hasMessages ? 1 : 0));
            }
        });
    }

    @Subscribe
    public void onUnreadChatMessageEvent(UnreadChatMessageEvent event) {
        updateMessageBadge(event.getMsgCount());
    }

    @OnClick(R.id.app_sttings)
    void onSettings() {
        Intent intent = new Intent(this, NewMoreActivity.class);
        startActivity(intent);
        // Opening settings clears the "settings new" flag kept in UserManager.
        UserManager.getInstance().setSettingsNew(false);
    }

    @OnClick(R.id.userInfoLayout)
    void onUserInfoClicl() {
        openUserInfo();
    }

    @OnClick(R.id.loginBtn)
    void onLoginClick() {
        openLogin();
    }

    @OnClick(R.id.photoView)
    void onProfileEditClick() {
        Intent intent = new Intent(this, PhotoViewerActivity.class);
        // Passes the user's big photo URL under "photo_url" and reads currentUser directly.
        intent.putExtra("photo_url", currentUser.getBigPhoto());
        this.startActivity(intent);
    }

    private void openLogin() {
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
    }

    private void openUserInfo() {
        // The analytics event is recorded before the sign-in check, so it is also counted for
        // signed-out users.
        MobclickAgent.onEventValue(this, "v20_mine_info", null, 1);
        if (currentUser == null) {
            App.getInstance().showMessage(R.string.signin_first);
        } else {
            Intent intent = new Intent(this, ProfileEntryActivity.class);
            intent.putExtra("user_my", (Parcelable) currentUser);
            // The current user is passed as a Parcelable under "user_my", and the screen is
            // started for a result with request code 76.
            startActivityForResult(intent, 76);
        }
    }

    @OnClick(R.id.my_profile_layout)
    void myProfileBgClick() {

        // Cycles through the backgrounds, so index 5 wraps to 0. The new index is saved so the
        // choice survives restarts.
        backgroundIndex = (backgroundIndex + 1) % BACKGROUND_COUNT;
        myProfileLayout.setBackgroundDrawable(loadBackgroundImage(
                String.format("profile_bg_%d.jpg", backgroundIndex)));
        UserManager.getInstance().setProfileBgIndex(backgroundIndex);
    }

    @OnClick(R.id.historyLayout)
    void historyClick() {
        MobclickAgent.onEventValue(this, "v20_mine_history", null, 1);
        Intent intent = new Intent(this, HistoryActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.medalLayout)
    void medalClick() {
        // Signed-out users are sent to sign-in through App instead of the medal screen.
        // messageClick follows the same pattern.
        if (App.getInstance().isUserSignin()) {
            MobclickAgent.onEventValue(this, "v20_mine_medal", null, 1);
            Intent intent = new Intent(this, MedalActivity.class);
            startActivity(intent);
        } else {
            App.getInstance().userSignin();
        }
    }

    @OnClick(R.id.smartDevice)
    void smartDeviceClick() {
        MobclickAgent.onEventValue(this, "v20_mine_smart_device", null, 1);
        Intent intent = new Intent(this, CapacityDeviceActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.messageLayout)
    void messageClick() {
        if (App.getInstance().isUserSignin()) {
            MobclickAgent.onEventValue(this, "v20_mine_message_center", null, 1);
            openMessageCenter();
        } else {
            App.getInstance().userSignin();
        }
    }

    private void openPrivateMessages() {
        MobclickAgent.onEventValue(this, "my_message", null, 1);
        Intent intent = null;
        intent = new Intent(this, MyPrivateMessagesActivity.class);
        startActivity(intent);
    }

    private void openMessageCenter() {
        MobclickAgent.onEventValue(this, "my_message_center", null, 1);
        Intent intent = new Intent(this, MessageCenterActivity.class);
        startActivity(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // For the back key this returns false without calling super, so super's back handling is
        // skipped here. Other keys get the default behaviour.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void connectBiciDelayed() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (Device.isDeviceBound(1)
                        && RemoteServiceMap.isDeviceConnected(1)) {
                    FirmwareUpgradeManager.getInstance().checkFirmware();
                }
            }
        }, 1000);
    }

    /**
     * Returns false when there is no type-1 Device or its bike id is null or empty. A false result
     * is what makes fetchBikeInfo run.
     */
    private boolean isBiciInfoValid() {
        boolean isInfoValid = true;
        Device biciDevice = Device.getByType(1);
        if (biciDevice == null || Strings.isNullOrEmpty(biciDevice.getBikeId())) {
            isInfoValid = false;
        }
        LogUtil.debug("qlm", "isBiciInfoValid: " + isInfoValid);
        return isInfoValid;
    }

    private void startBleService(Device device) {
        LogUtil.debug("qlm", "startBleService");
        // The service starts only on API 18 (JELLY_BEAN_MR2) or higher, with the device feature
        // enabled and a non-null device.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2
                && !App.getInstance().isDeviceFeatureDisabled()) {
            if (device != null) {
                startService(new Intent(this, BleService.class));
            }
        }
    }

    /**
     * request user info, and parse the response, make local settings.
     */
    private void loadUserInfo() {
        // Without a signed-in user there is no uid to request, so nothing is sent.
        if (currentUser == null) {
            return;
        }
        // request
        CouponApi.requestUserInfo(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                e.printStackTrace();
                stopRefreshing();
            }

            @Override
            public void onResponse(Response response) throws IOException {
                // The refresh animation ends first, so it stops even if reading or parsing the
                // body fails later.
                stopRefreshing();
                String reponseStr = response.body().string();
                LogUtil.debug("response", " response : " + response + " body : " + reponseStr);
                JSONObject json;
                try {
                    json = new JSONObject(reponseStr);
                    if (response.code() == 200) {
                        // success
                        if (currentUser != null) {
                            final User user = new User(json);
                            // The local id is carried over so the saved record keeps the signed-in
                            // user's id instead of whatever the server JSON produced.
                            user.setId(currentUser.getId());
                            user.save();

                            currentUser = user;

                            UserManager.getInstance().setEmail(user.getEmail());
                            UserManager.getInstance().setPhone(user.getPhone());
                            // The stored password is cleared while the other account fields are
                            // copied from the fresh server user.
                            UserManager.getInstance().setPassword("");
                            UserManager.getInstance().setUserName(user.getName());
                            UserManager.getInstance().setUid(user.getUid());

                            App.getInstance().setSigninUser(currentUser);

                            // Runs after the fresh server user is saved, so the comparison uses
                            // the server's current settings.
                            syncUserSettings(user); // 有任何更改即上传current user的settings

                            // The month is recomputed so a profile loaded after a month boundary
                            // shows the new month label.
                            Calendar calendar = Calendar.getInstance();
                            currentYear = calendar.get(Calendar.YEAR);
                            currentMonth = calendar.get(Calendar.MONTH) + 1;
                            // View changes and the dialog are posted to handler because the OkHttp
                            // callback does not guarantee the UI thread.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    updateLoginState();
                                    showCompleteInfoDialog();
                                }
                            });

                        }
                    } else {
                        // fail
                        String errReason = json.getString("error_message");
                        App.getInstance().showMessage(errReason);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, currentUser.getUid());
    }

    private void stopRefreshing() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The null check covers a callback that finishes after reset has cleared the
                // views.
                if (refreshView != null) refreshView.refreshComplete();
            }
        });
    }

    /**
     * Only missing device types are fetched: type 2 and type 3 (logged as cadence and heart rate)
     * are each requested when there is no local record.
     */
    private void checkSensorDevices() {
        Device cadenceDevice = Device.getByType(2);
        LogUtil.debug("bici_bike", "TYPE_CADENCE : " + cadenceDevice);
        if (cadenceDevice == null) {
            fetchDeviceByType(2);
        }

        Device heartrateDevice = Device.getByType(3);
        LogUtil.debug("bici_bike", "TYPE_HEARTRATE : " + heartrateDevice);
        if (heartrateDevice == null) {
            fetchDeviceByType(3);
        }
    }

    private void fetchDeviceByType(int type) {
        final int deviceType = type;
        CouponApi.requestDevices(new JsonResponseCallback() {
            @Override
            public void onResponse(String responseBody) throws JSONException {
                try {
                    JSONObject repJson = new JSONObject(responseBody);
                    JSONArray array = repJson.getJSONArray("data");
                    int length = array.length();
                    // Only the first entry of "data" is used. An empty array saves nothing.
                    if (length > 0) {
                        JSONObject deviceJson = array.getJSONObject(0);
                        String deviceName = deviceJson.getString("deviceName");
                        int actualDeviceType = deviceType;
                        // When DeviceUtils.isXingZheQi matches the device name, the record is
                        // stored as type 6 instead of the requested type, and any local device of
                        // the requested type is deleted first.
                        if (DeviceUtils.isXingZheQi(deviceName) && deviceType != 6) {
                            actualDeviceType = 6;

                            //已经绑定的该类型设备，则直接删除
                            Device device = Device.getByType(deviceType);
                            if (device != null) {
                                device.delete();
                            }
                        }
                        // A new local Device is built from deviceAddr, deviceName and
                        // deviceServerId and saved under the current user id.
                        Device remote = new Device();
                        remote.setAddress(deviceJson.getString("deviceAddr"));
                        remote.setName(deviceName);
                        remote.setDeviceNumber(deviceJson.getInt("deviceServerId"));
                        remote.setType(actualDeviceType);
                        remote.setUserId(App.getInstance().getUserId());
                        remote.save();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, type);
    }

    private void fetchBikeInfo() {
        // Network failures are ignored here. The next event of type 4 or the next signed-in start
        // tries again.
        CouponApi.requestBikeInfo(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
            }

            @Override
            public void onResponse(Response response) throws IOException {
                try {
                    String reponseStr = response.body().string();
                    LogUtil.debug("response", " response : " + response + " body : " + reponseStr);
                    if (response.code() == 200) {
                        JSONObject json = new JSONObject(reponseStr);
                        // The server reports binding as an integer, and only 1 counts as bound.
                        // Nothing changes unless a non-empty BLE address is also present.
                        boolean isBound = JsonUtil.getInt("is_binded", json) == 1;
                        LogUtil.debug("response", " isBound : " + isBound);
                        if (isBound) {
                            String bleAddress = JsonUtil.getString("bike_ble_addr", json);
                            if (!Strings.isNullOrEmpty(bleAddress)) {
                                Device bindedDevice = Device.getByType(1);

                                if (bindedDevice != null) {
                                    // When the address matches, the existing record is updated.
                                    // The server's mode and colour are stored minus one, so
                                    // bike_color 3 becomes 2. When the address differs, the local
                                    // record is left unchanged, but the BLE service may still be
                                    // started below.
                                    if (bindedDevice.getAddress().equals(bleAddress)) {
                                        // update local record.
                                        int serverId = JsonUtil.getInt("bike_server_id", json);
                                        int mode = JsonUtil.getInt("bike_mode", json);
                                        int color = JsonUtil.getInt("bike_color", json);
                                        String bikeId = JsonUtil.getString("bike_id", json);
                                        bindedDevice.setDeviceNumber(serverId);
                                        bindedDevice.setDeviceMode(mode - 1);
                                        bindedDevice.setDeviceColor(color - 1);
                                        bindedDevice.setBikeId(bikeId);
                                        bindedDevice.save();
                                    }
                                } else {
                                    // With no local record, a new type-1 Device is created from
                                    // the server fields, again with mode and colour reduced by
                                    // one.
                                    String bikeName = JsonUtil.getString("bike_name", json);
                                    String bikeId = JsonUtil.getString("bike_id", json);
                                    int version = JsonUtil.getInt("bike_version", json);
                                    int capacity = JsonUtil.getInt("bike_capacity", json);
                                    int available = JsonUtil.getInt("bike_avaiable", json);
                                    int serverId = JsonUtil.getInt("bike_server_id", json);
                                    int mode = JsonUtil.getInt("bike_mode", json);
                                    int color = JsonUtil.getInt("bike_color", json) - 1;

                                    bindedDevice = new Device();
                                    bindedDevice.setUserId(App.getInstance().getUserId());
                                    bindedDevice.setType(1);
                                    bindedDevice.setAddress(bleAddress);
                                    bindedDevice.setName(bikeName);
                                    bindedDevice.setDeviceFwVersion(version);
                                    bindedDevice.setCapacity(capacity);
                                    bindedDevice.setAvailable(available);
                                    bindedDevice.setDeviceNumber(serverId);
                                    bindedDevice.setDeviceMode(mode - 1);
                                    bindedDevice.setDeviceColor(color);
                                    bindedDevice.setBikeId(bikeId);
                                    bindedDevice.save();
                                }
                                LogUtil.log("try to start bleService to connect bici ...");
                                // The service is started only when it is not already running, so
                                // repeated fetches do not start it twice.
                                if (!ProcessUtil.isServiceRunning(MyProfileActivity.this, BleService.class.getName())) {
                                    startBleService(bindedDevice);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void uploadBikeInfo() {
        final Device device = Device.getByType(1);
        // Uploads only an existing type-1 device that already has a positive server number and has
        // not been uploaded yet.
        if (device != null && !device.isInfoUpload() && device.getDeviceNumber() > 0) {
            CouponApi.uploadBikeInfo(
                    new Callback() {
                        @Override
                        public void onFailure(Request request,
                                              IOException e) {
                            e.printStackTrace();
                        }

                        @Override
                        public void onResponse(Response response) throws IOException {
                            try {
                                String reponseStr = response.body().string();
                                LogUtil.debug("response", " response : " + response + " body : " + reponseStr);
                                if (response.code() == 200) {
                                    //success
                                    device.setIsInfoUpload(true);
                                    device.save();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, device);
        }
    }

    private void showCompleteInfoDialog() {
        // Users with a password set never see the prompt.
        if (currentUser.getHavePassword() > 0) {
            return;
        }
        long lastPromptTime = UserManager.getInstance().getLastCompleteInfoPromptTime();
        // The prompt is throttled to once per 100 seconds (100000 ms). The timestamp is saved
        // before the dialog shows, so a second load within that window returns here.
        if (System.currentTimeMillis() - lastPromptTime < 100000) {
            return;
        }
        UserManager.getInstance().setLastCompleteInfoPromptTime(System.currentTimeMillis());
        new ConfirmDialog(this)
                .setTitle("完善账号信息")
                .setMessage("为了您的账号安全，请完善账号信息。")
                .setPositiveButton(R.string.go_to,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                // Users with neither email nor phone go to PhoneBindActivity (type
                                // 3, their uid, skip true). Everyone else goes to
                                // PasswordSettingActivity with type 0.
                                if (Strings.isNullOrEmpty(currentUser.getEmail())
                                        && Strings.isNullOrEmpty(currentUser.getPhone())) {
                                    Intent intent = new Intent(MyProfileActivity.this, PhoneBindActivity.class);
                                    intent.putExtra("type", 3);
                                    intent.putExtra("user_id",
                                            currentUser.getUid());
                                    intent.putExtra("skip", true);
                                    startActivity(intent);
                                } else {
                                    Intent intent = new Intent(MyProfileActivity.this, PasswordSettingActivity.class);
                                    intent.putExtra("type", 0);
                                    startActivity(intent);
                                }
                            }

                        }).setNegativeButton(R.string.cancel,
                new DialogInterface.OnClickListener() {

                    // The cancel button does nothing in its listener, so the next prompt waits
                    // only for the 100-second throttle.
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                    }

                }).show();
    }

    /**
     * Each flag in the event shows or hides exactly one device icon, independent of the others.
     */
    @Subscribe
    public void smartDeviceShow(UnsmartDeviceShow show) {
        if (show.isBcIconShow()) {
            bcIcon.setVisibility(View.VISIBLE);
        } else {
            bcIcon.setVisibility(View.GONE);
        }
        if (show.isCadenceIconShow()) {
            cadenceIcon.setVisibility(View.VISIBLE);
        } else {
            cadenceIcon.setVisibility(View.GONE);
        }
        if (show.isHeartbeatIconShow()) {
            heartbeatIcon.setVisibility(View.VISIBLE);
        } else {
            heartbeatIcon.setVisibility(View.GONE);
        }
        if (show.isMbWatchIconShow()) {
            mbWatchIcon.setVisibility(View.VISIBLE);
        } else {
            mbWatchIcon.setVisibility(View.GONE);
        }
        if (show.isXingzheHeaderIconShow()) {
            xingzheHearerIcon.setVisibility(View.VISIBLE);
        } else {
            xingzheHearerIcon.setVisibility(View.GONE);
        }
        if (show.isXingZheQ1IconShow()) {
            xingzheQ1Icon.setVisibility(View.VISIBLE);
        } else {
            xingzheQ1Icon.setVisibility(View.GONE);
        }
    }

    /**
     * The local values win. A local segment string is sent only when it is non-empty and differs
     * from the server's. For example, local "A" against server "B" uploads "A", while an empty
     * local value uploads nothing for that key.
     */
    private void syncUserSettings(User user) {
        UserSettings settings = user.getUserSettings();
        if (settings != null) {
            String segmentHrServer = settings.getSegmentsHr();
            String segmentHrLocal = UserManager.getInstance().getSegmentsHr();
            LogUtil.log("qlm", "checkUserSettings, segmentHrServer = " + segmentHrServer + ", segmentHrLocal = " + segmentHrLocal);

            String segmentCaServer = settings.getSegmentsCa();
            String segmentCaLocal = UserManager.getInstance().getSegmentsCa();
            LogUtil.log("qlm", "checkUserSettings, segmentCaServer = " + segmentCaServer + ", segmentCaLocal = " + segmentCaLocal);

            Map<String, Object> segments = new HashMap<>();
            if (!StringUtils.isEmpty(segmentHrLocal) && !segmentHrLocal.equals(segmentHrServer)) { // 需要更新
                segments.put("segmentsHr", segmentHrLocal);
            }

            if (!StringUtils.isEmpty(segmentCaLocal) && !segmentCaLocal.equals(segmentCaServer)) { // 需要更新
                segments.put("segmentsCa", segmentCaLocal);
            }

            // The request is sent only when at least one segment differs. The response is only
            // logged, and a failure is ignored.
            if (!segments.isEmpty()) { // 上传设置到服务器
                CouponApi.updateUserSettings(new Callback() {
                    @Override
                    public void onFailure(Request request, IOException e) {

                    }

                    @Override
                    public void onResponse(Response response) throws IOException {
                        String result = response.body().string();
                        LogUtil.debug("response", " response : " + response + " body : " + result);
                    }
                }, segments);
            }
        }

    }
}
