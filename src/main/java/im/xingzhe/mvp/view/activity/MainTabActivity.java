/*
 * Runs the main screen: four tab fragments share one container and are switched with hide/show
 * transactions, driven by a bottom navigation bar (with a central start-sport button) and by
 * horizontal swipes. onCreate resolves the tab fragments, reusing restored instances, before
 * inflating the layout, then wires the bar, listeners and receivers. onPostCreate and onNewIntent
 * apply a requested tab, while deep links wait in pendingDeepLink until onPostResume dispatches
 * them. currentTabIndex and tabFragments are the shared state read by swipe callbacks, back
 * handling, badges and inset code, and switchTab keeps the bar's selection in step with
 * switchFragment. Messages, sport results, presenter callbacks and broadcasts update sport state,
 * the SOS indicator, badges and dialogs.
 */
package im.xingzhe.mvp.view.activity;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.umeng.analytics.MobclickAgent;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.activity.CrashTipsActivity;
import im.xingzhe.activity.deeplink.DeepLinkManager;
import im.xingzhe.activity.sport.SportActivity;
import im.xingzhe.calc.manager.RemoteServiceManager;
import im.xingzhe.chat.utils.IntentUtils;
import im.xingzhe.common.config.Constants;
import im.xingzhe.common.engin.util.EnginUtil;
import im.xingzhe.device.home.XossDeviceHomeActivity;
import im.xingzhe.devicelist.fragment.DeviceListHomeFragment;
import im.xingzhe.devicelist.fragment.DevicesListFragment;
import im.xingzhe.devices.utils.DeviceFacade;
import im.xingzhe.honor.HonorHost;
import im.xingzhe.manager.RemoteSharedPreference;
import im.xingzhe.manager.AppPreferences;
import im.xingzhe.manager.SPChangedListener;
import im.xingzhe.mvp.presetner.ClubPresenter;
import im.xingzhe.mvp.presetner.MainPresenterImpl;
import im.xingzhe.mvp.presetner.workout.SportProfilePresenter;
import im.xingzhe.mvp.view.fragment.BaseTabFragment;
import im.xingzhe.mvp.view.fragment.DiscoveryContainerFragment;
import im.xingzhe.mvp.view.fragment.MineFragment;
import im.xingzhe.mvp.view.widget.BottomNavigationBar;
import im.xingzhe.mvp.view.widget.MainTabSwipeLayout;
import im.xingzhe.mvp.view.widget.SportBottomNavigationBar;
import im.xingzhe.mvp.view.widget.MainTabContentInsets;
import im.xingzhe.mvvm.sportsetting.SportSettingSync;
import im.xingzhe.network.DomainManager;
import im.xingzhe.lordevio.list.fragment.LordeVioListFragment;
import im.xingzhe.util.Pop.PopupInspector;
import im.xingzhe.util.AppLog;
import im.xingzhe.util.club.ClubNotificationHelper;
import im.xingzhe.util.FileUtils2;
import im.xingzhe.util.ActivityPromptHelper;
import im.xingzhe.util.CommonUtils;
import im.xingzhe.util.ui.StatusBarUtil;
import im.xingzhe.view.BiciAlertDialogBuilder;
import im.xingzhe.view.countdown.GAdCountDownView;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import app.contract.UnfinishedSportView;

import im.xingzhe.util.noti.NotificationConstants;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.SerialSubscription;

/**
 * 首页 Activity
 */
public class MainTabActivity extends BaseViewActivity implements
        BaseTabFragment.BadgeHost,
        ActivityCompat.OnRequestPermissionsResultCallback,
        UnfinishedSportView,
        DomainManager.OnDomainSwitchListener,
        ClubPresenter.ClubEventListener {

    /** 跳转到指定 Tab 的 Intent extra key */
    public static final String EXTRA_SWITCH_TAB = "extra_switch_tab";

    /** 启动运动页的请求码 */
    public static final int REQUEST_CODE_SPORT = 1;

    /**
     * Bundle key under which a deep link that has not been dispatched yet survives recreation;
     * onSaveInstanceState writes it and onCreate reads it back.
     */
    private static final String PENDING_DEEP_LINK_KEY = "pending_deep_link";

    // ==================== 视图 ====================

    public SportBottomNavigationBar bottomNavigationBar;

    // ==================== Tab Fragment 引用 ====================

    private MineFragment mineFragment;
    /**
     * Typed references to the same instances held in tabFragments, assigned by initFragments; used
     * for direct reloads such as refreshFragmentData and the login/logout branches of onMessage.
     */
    private DiscoveryContainerFragment discoveryFragment;
    private LordeVioListFragment lordeVioFragment;
    private DeviceListHomeFragment deviceFragment;

    /**
     * Copy of an intent that carries an external deep-link request, waiting for onPostResume to
     * dispatch it once; null when nothing is queued.
     */
    @Nullable
    private Intent pendingDeepLink;

    // ==================== Presenter 与组件 ====================

    /** 弹窗等交互 Presenter */
    private SportProfilePresenter presenter;

    /**
     * Looked up in initView and shown only by showGadIfNeeded.
     */
    private GAdCountDownView adCountDownView;

    /** 首页荣誉宿主，懒加载 */
    private HonorHost honorHost;

    /**
     * Boxed so that null means no state has been seen yet; onSportState uses it to notify the
     * honor host only when the state value actually changes.
     */
    private Integer lastSportState;

    // ==================== Tab 状态 ====================

    /** 当前显示的 Tab 索引 */
    private int currentTabIndex = -1;

    private int lastTabIndex = -1;

    /** 最后一次返回键按下的时间，用于双击退出检测 */
    private long lastBackPressTime;

    /** 是否正在退出应用 */
    private boolean exiting;

    private boolean pendingFlag;

    // ==================== 订阅与弹窗 ====================

    private final SerialSubscription sosSubscription = new SerialSubscription();

    /**
     * Kept so that a second domain-switch notice replaces the first instead of stacking another
     * dialog.
     */
    private AlertDialog domainSwitchDialog;

    /**
     * Tab order by position: 0 mine, 1 discovery, 2 the LordeVio list, 3 device home.
     * initFragments replaces this array and onDestroy nulls its entries.
     */
    private Fragment[] tabFragments = new Fragment[4];

    /**
     * Parallel to tabFragments: initView adds tab i to the bar with tabIcons[i] and tabTitles[i].
     */
    private int[] tabIcons = new int[]{
            R.drawable.tab_mine,
            R.drawable.tab_discovery,
            R.drawable.tab_dorrorix,
            R.drawable.tab_device};
    private int[] tabTitles = new int[]{
            R.string.tab_mine,
            R.string.tab_discovery,
            R.string.tab_dorrorix,
            R.string.st_device};

    // ==================== 消息处理 ====================

    /** 发现 Tab 数据待刷新标记；登录成功后置位，切到发现 Tab 时刷新并清除 */
    private boolean discoveryRefreshPending = false;

    /**
     * Always reports not expired, so the msg_check_version_expired branch of onMessage never opens
     * the expiry dialog.
     */
    private boolean isVersionExpired() {
        return false;
    }

    @Override
    protected boolean registerMessageEvent() {
        return true;
    }

    @Override
    public void onSwitchDomain(){
        // The dialog is built in a task posted to the app handler rather than inside the listener
        // call. Any earlier dialog is dismissed and dropped first, so repeated notices leave only
        // the newest on screen; confirming clears sign-in state and restarts the app.
        App.getContext().getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (domainSwitchDialog != null) {
                    if (domainSwitchDialog.isShowing()) {
                        domainSwitchDialog.dismiss();
                    }
                    domainSwitchDialog = null;
                }
                domainSwitchDialog = new BiciAlertDialogBuilder(MainTabActivity.this)
                        .setTitle(R.string.detect_switch_domain)
                        .setMessage(R.string.detect_switch_domain_des)
                        .setPositiveButton(R.string.reboot_app, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                App.getContext().cleanSigninState();
                                EnginUtil.restartApp(MainTabActivity.this);
                            }
                        })
                        .show();
            }
        });

    }

    @Override
    public void onNoNeedSwitchDomain() {
    }

    /**
     * 初始化相关参数
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppLog.v("zdf", "[MainTabActivity] onCreate <<<<");
        configureEdgeToEdge(true, false, false, false, false);
        StatusBarUtil.immersive(this,Color.TRANSPARENT);
        getWindow().setNavigationBarColor(Color.TRANSPARENT);
        // The light-navigation flag is OR-ed into the current flags, so the immersive flags set
        // just above are kept while navigation icons draw dark over the transparent bar.
        getWindow().getDecorView().setSystemUiVisibility(getWindow().getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);

        // 在恢复旧 Fragment 之前注册回调，为 Tab Fragment 视图补齐底部安全区
        getSupportFragmentManager().registerFragmentLifecycleCallbacks(fragmentLifecycleCallbacks, true);
        // Must follow the callback registration above so restored tab views receive their bottom
        // inset; it also sets currentTabIndex, which initView later hands to the bar.
        initFragments();
        setContentView(R.layout.activity_main_tab);

        // 注册 API 域名切换监听
        DomainManager.getInstance().setOnDomainSwitchListener(this);
        // The listener is set before checkDomain runs so that a result from the check reaches this
        // activity.
        DomainManager.getInstance().checkDomain();

        App.getContext().initAppWithUIVisible();
        registerSportTypeListener();
        registerReceiver();
        // initView needs currentTabIndex from initFragments and the layout inflated above; its
        // refreshSosState call is the first one that finds a non-null bar.
        initView();

        AppLog.v("zdf", "[MainTabActivity] onCreate >>>>");

        // Created after initView; onPostCreate and onResume, which call into the presenter, come
        // later in the lifecycle.
        this.presenter = new MainPresenterImpl(this);
        ClubPresenter.registerClubEventListener(this);
        // On recreation only the saved copy is restored, because the launch intent's link was
        // either dispatched already or saved; the launch intent is queued only on a fresh start.
        if (savedInstanceState != null) {
            pendingDeepLink = savedInstanceState.getParcelable(PENDING_DEEP_LINK_KEY);
        } else {
            enqueueDeepLink(getIntent());
        }
    }

    /**
     * 注册广播接收器
     */
    private void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter("im.xingzhe.WorkoutService_AutoStart");
        // Android 13 and later require an explicit export flag for runtime receivers;
        // RECEIVER_EXPORTED lets broadcasts from other processes reach autoStartReceiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(autoStartReceiver, intentFilter, Context.RECEIVER_EXPORTED);
        } else {
            registerReceiver(autoStartReceiver, intentFilter);
        }
    }

    /**
     * 反注册广播接收器
     */
    private void unregisterReceiver() {
        // Paired with registerReceiver in onCreate and called once, from onDestroy.
        unregisterReceiver(autoStartReceiver);
    }

    /**
     * 处理启动 Intent 中的 Tab 切换并加载资源
     */
    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        Intent intent = getIntent();
        // -1 means no tab was requested; values of 4 or more are dropped by switchTab's range
        // check.
        int switchTab = intent.getIntExtra(EXTRA_SWITCH_TAB, -1);
        if (switchTab >= 0) {
            switchTab(switchTab);
            // Removing the extra after use keeps a later read of this intent from switching tab
            // again.
            intent.removeExtra(EXTRA_SWITCH_TAB);
        }
        setIntent(intent);
        presenter.loadResources();
        // 等待未结束运动的恢复检查完成
        getHonorHost().waitForRecoveryCheck();
        // 检查未结束运动
        presenter.checkUnfinishedState();
    }

    /**
     * 释放订阅、监听与资源
     */
    @Override
    protected void onDestroy() {
        // Unsubscribing first marks sosSubscription as unsubscribed, so any later refreshSosState
        // returns at once and a read still in flight is not delivered.
        sosSubscription.unsubscribe();
        getSupportFragmentManager().unregisterFragmentLifecycleCallbacks(fragmentLifecycleCallbacks);
        if (tabFragments != null) {
            // With every entry null, fragmentLifecycleCallbacks can no longer match a view to a
            // tab.
            Arrays.fill(tabFragments, null);
        }
        super.onDestroy();
        AppLog.v("zdf", "[MainTabActivity] onDestroy <<<<");
        ClubPresenter.unregisterClubEventListener(this);
        ClubPresenter.release();
        if (this.presenter != null) {
            this.presenter.destroy();
        }
        unregisterSportTypeListener();
        unregisterReceiver();
        DomainManager.getInstance().setOnDomainSwitchListener(null);
        // In debug mode the app database is copied into the files directory as xingzhe-debug.db
        // each time this activity is destroyed.
        if (App.getContext().isDebugMode()) {
            File dbFile = getDatabasePath("xingzhe.db");
            FileUtils2.copyFile(new File(dbFile.getAbsolutePath()), getFilesDir(), "xingzhe-debug.db");
        }
        AppLog.v("zdf", "[MainTabActivity] onDestroy >>>>");
    }

    /**
     * 处理窗口焦点变化
     * 获得焦点时通知荣誉宿主首页已就绪
     *
     * @param hasFocus 是否获得焦点
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Only a honor host that already exists is notified; gaining focus never creates one.
        if (!hasFocus || honorHost == null) return;
        honorHost.homeReady();
    }

    /**
     * 恢复时刷新 SOS 状态与运动设置，并通知首页已恢复
     */
    @Override
    protected void onResume() {
        super.onResume();
        Log.e("MainTabActivity","onResume");
        presenter.onResume();
        // SOS state and sport settings are read again on every resume, since sign-in or settings
        // may have changed while another screen was in front.
        refreshSosState();
        SportSettingSync.refresh();
        // Popup inspection runs between onResume and onPause, where interruptRuntime stops it.
        PopupInspector.inspectRuntime(this);
        sendMessage(R.id.msg_main_activity_onresume, null);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Posted to the decor view so homeReady runs after the queued layout pass; going through
        // getHonorHost also creates the host if needed.
        getWindow().getDecorView().post(() -> getHonorHost().homeReady());
        // The field is cleared before dispatch, so the same link is never sent twice; while the
        // activity is finishing or destroyed it stays queued instead.
        if (pendingDeepLink != null && !isFinishing() && !isDestroyed()) {
            Intent intent = pendingDeepLink;
            pendingDeepLink = null;
            DeepLinkManager.Companion.dispatch(this, intent);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.e("MainTabActivity","onPause");
        presenter.onPause();
        PopupInspector.interruptRuntime();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Written before super so the saved bundle holds any link still queued; null is stored
        // when none is.
        outState.putParcelable(PENDING_DEEP_LINK_KEY, pendingDeepLink);
        super.onSaveInstanceState(outState);
    }

    public void enqueueDeepLink(Intent intent) {
        // Only intents with an external request are copied, and any link already queued is
        // otherwise left as it is. Copying keeps later edits to the caller's intent, such as
        // removeExtra in onNewIntent, out of the queued one.
        if (DeepLinkManager.Companion.hasExternalRequest(intent)) {
            pendingDeepLink = new Intent(intent);
        }
    }

    /**
     * 处理新的 Intent：切换 Tab 并登记深链
     *
     * @param intent 新的 Intent
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this newest intent.
        setIntent(intent);
        int switchTab = intent.getIntExtra(EXTRA_SWITCH_TAB, -1);
        if (switchTab >= 0) {
            switchTab(switchTab);
            intent.removeExtra(EXTRA_SWITCH_TAB);
        }
        // Queued rather than dispatched here; onPostResume sends it once the activity is back in
        // front.
        enqueueDeepLink(intent);
    }

    /**
     * 处理从运动页返回首页的结果
     * 当从运动Activity返回时，更新运动状态显示
     *
     * @param requestCode 请求码
     * @param resultCode  结果码
     * @param data        返回的Intent数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 78 only triggers the follow prompt; sport results also need
        // REQUEST_CODE_SPORT, RESULT_OK and non-null data.
        if (requestCode == 78) {
            ActivityPromptHelper.showFollowDialogIfNeed(this);
        } else if (requestCode == REQUEST_CODE_SPORT && resultCode == RESULT_OK && data != null) {
            if (data.hasExtra("sport_type")) {
                // The extra's presence is checked first, so the saved type given as default is
                // only a formal fallback and the returned value is applied.
                applySportType(
                        data.getIntExtra(
                                "sport_type",
                                getSavedSportType()
                        )
                );
            }
            if (data.getBooleanExtra("sos_changed", false)) {
                refreshSosState();
            }
            if (data.getBooleanExtra("sport_state_changed", false)) {
                // Queued as a bind task so isSporting is read once the remote service is bound;
                // the bar is reset to state 0 only when no sport is running at that point.
                RemoteServiceManager.getInstance().addBindTask(new Runnable() {
                    @Override
                    public void run() {
                        if (!RemoteServiceManager.getInstance().isSporting()) {
                            bottomNavigationBar.updateSportState(0);
                        }
                    }
                });
            }
        }
    }

    /**
     * 处理后退键
     * 依次关闭菜单、防抖、返回首个 Tab、运动中确认退出与双击退出
     */
    @Override
    public void onBackPressed() {
        // Order of handling: close the discovery compose menu, then the LordeVio FAB menu, then a
        // 300 ms debounce, then return to tab 0, then confirm exit while sporting, then the
        // double-press exit. Each step that consumes the press returns early.
        if (currentTabIndex == 1
                && tabFragments[currentTabIndex] instanceof DiscoveryContainerFragment
                && ((DiscoveryContainerFragment) tabFragments[currentTabIndex]).closeComposeMenu()) {
            return;
        }

        // 如果悬浮按钮打开状态，先关闭悬浮按钮
        if (tabFragments[currentTabIndex] instanceof LordeVioListFragment) {
            LordeVioListFragment fragment = (LordeVioListFragment) tabFragments[currentTabIndex];
            if (fragment.closeFabMenu()) {
                return;
            }
        }

        // 防抖处理
        if (isDebounced(300)) {
            return;
        }

        // 非首个 Tab 时先返回首个 Tab
        if (currentTabIndex > 0) {
            switchTab(0);
            return;
        }

        // Only reached on tab 0, because any other tab returned after switching to 0.
        if (RemoteServiceManager.getInstance().isSporting()) {
            // 如果正在运动，显示退出确认对话框
            showExitDialog();
            return;
        }

        // 双击退出检测
        if (handleDoubleBackExit()) {
            return;
        }

        // exiting is set before the default back behaviour finishes the activity.
        exiting = true;
        super.onBackPressed();
    }

    @Override
    public boolean onClubEvent(int id, long clubId, Object data) {
        // Event 1000 also bumps the apply count for that club; the badge refresh runs for every
        // event, and the method always returns false.
        if (id == 1000) {
            ClubNotificationHelper.increaseApplyNotification(clubId);
        }
        ClubNotificationHelper.refreshBadgeView(this);
        return false;
    }

    /**
     * 初始化视图
     */
    private void initView() {
        adCountDownView = findViewById(R.id.main_g_ad_count_down);

        MainTabSwipeLayout mainContainer = findViewById(R.id.main_container);
        bottomNavigationBar = findViewById(R.id.bottom_navigation_bar);
        // Swipe callbacks supply the tab count, the live current index, a tab's view (null until
        // created), switchTab to commit a finished swipe so the bar follows, and scroll progress
        // forwarded to the bar.
        mainContainer.setTabSwipeCallbacks(
                tabFragments.length,
                () -> currentTabIndex,
                index -> tabFragments[index].getView(),
                this::switchTab,
                bottomNavigationBar::onTabScrolled);

        // Stores the system navigation bar's bottom inset on the bar and returns the insets
        // unconsumed so other views still receive them; requestApplyInsets below asks for a fresh
        // dispatch now that the listener is set.
        ViewCompat.setOnApplyWindowInsetsListener(bottomNavigationBar, (v, insets) -> {
            bottomNavigationBar.setSystemBottomInset(
                    insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom);
            return insets;
        });
        ViewCompat.requestApplyInsets(bottomNavigationBar);

        bottomNavigationBar.addTab(tabIcons[0], tabTitles[0]);
        bottomNavigationBar.addTab(tabIcons[1], tabTitles[1]);
        bottomNavigationBar.addTab(tabIcons[2], tabTitles[2]);
        bottomNavigationBar.addTab(tabIcons[3], tabTitles[3]);
        bottomNavigationBar.setupSportBtn();
        bottomNavigationBar.setOnDiscoveryScrollToTopListener(() -> {
            Fragment fragment = tabFragments[1];
            if (fragment instanceof DiscoveryContainerFragment) {
                ((DiscoveryContainerFragment) fragment).scrollToTop();
            }
        });
        // Any relayout of the bar, including a height change caused by the inset above, pushes its
        // new height to the tab contents.
        bottomNavigationBar.addOnLayoutChangeListener((v, left, top, right, bottom,
                                                       oldLeft, oldTop, oldRight, oldBottom) -> updateFragmentInsets());

        // Selected before the listener is set, so this initial selection cannot reach
        // switchFragment through the listener.
        bottomNavigationBar.selectTab(currentTabIndex);
        bottomNavigationBar.setTabSelectedListener(new BottomNavigationBar.TabSelectedListener() {
            @Override
            public void onTabSelected(int position) {
                switchFragment(position);
            }

            @Override
            public void onTabReSelected(int position) {
            }
        });
        bottomNavigationBar.setStartSportListener(new SportBottomNavigationBar.StartSportListener() {
            @Override
            public void onStartSport() {
                // A signed-out user is sent to sign-in and the sport screen is not opened.
                if (!App.getContext().isUserSignin()) {
                    App.getContext().userSignin();
                    return;
                }
                // Started for result so onActivityResult can apply the returned sport type, SOS
                // change and sport-state change.
                startActivityForResult(new Intent(getActivity(), SportActivity.class), REQUEST_CODE_SPORT);
                overridePendingTransition(R.anim.slide_up_fade_in, R.anim.anim_none);
            }
        });

        refreshSosState();
        // position equals currentTabIndex here, so no transaction runs; only the tab-3 analytics
        // event at the end can fire.
        switchFragment(currentTabIndex);
        updateFragmentInsets();

        applySportType(getSavedSportType());

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Screen width in pixels is stored in preferences for other screens to read.
        AppPreferences.getInstance().setDisplayWidth(displayMetrics.widthPixels);

        refreshTabBadges();
    }

    // ==================== Tab 管理 ====================

    /**
     * 刷新所有Tab的初始徽标数。
     */
    private void refreshTabBadges() {
        // Persisted counts under keys 2, 3 and 4 feed positions 0, 1 and 2; hasUnknown is true, so
        // at startup a positive count shows a red dot and never a number.
        updateTabBadge(0, AppPreferences.getInstance().getTabRedDotCount(2), true);
        updateTabBadge(1, AppPreferences.getInstance().getTabRedDotCount(3), true);
        updateTabBadge(2, AppPreferences.getInstance().getTabRedDotCount(4), true);
        ClubNotificationHelper.refreshBadgeView(this);
    }

    private void refreshSosState() {
        // Skips before initView has set the bar and after onDestroy has unsubscribed; set()
        // cancels the previous read so only the latest result is applied.
        if (bottomNavigationBar == null || sosSubscription.isUnsubscribed()) return;
        App context = App.getContext();
        long signinStateVersion = context.getSigninStateVersion();
        // Read on the io scheduler: SOS is on only for a signed-in user whose stored status is 1,
        // and a signed-out user always gets false.
        sosSubscription.set(Observable.fromCallable(() ->
                        context.isUserSignin()
                                ? AppPreferences.getInstance().getUserStatus() == 1 : false)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                sos -> {
                                    if (isFinishing() || isDestroyed()) return;
                                    // If the sign-in version changed during the read, the result
                                    // may belong to the previous session, so the read is repeated
                                    // instead of applied.
                                    if (signinStateVersion != context.getSigninStateVersion()) {
                                        refreshSosState();
                                        return;
                                    }
                                    bottomNavigationBar.openSos(sos);
                                },
                                error -> AppLog.e("MainTabActivity", "Cannot read SOS state", error)));
    }

    /**
     * A positive count shows a red dot when hasUnknown is set (except at position 3, which gets no
     * dot here) and a numeric badge otherwise; zero or a negative count hides both.
     */
    private void updateTabBadge(int position, int count, boolean hasUnknown) {
        if (count > 0) {
            if (hasUnknown) {
                if (position != 3) {
                    bottomNavigationBar.showRedDot(position);
                }
            } else {
                bottomNavigationBar.showBadgeView(position, count);
            }
        } else {
            bottomNavigationBar.hideBadgeView(position);
            bottomNavigationBar.hideRedDot(position);
        }
    }

    private void registerSportTypeListener() {
        RemoteSharedPreference.getInstance().registerSPChangedListener(sportTypeListener);
    }

    private void unregisterSportTypeListener() {
        RemoteSharedPreference.getInstance().unregisterSPChangedListener(sportTypeListener);
    }

    /**
     * Called with the saved type at init, on preference changes through sportTypeListener, and
     * with a returned type in onActivityResult.
     */
    private void applySportType(int sportType) {
        bottomNavigationBar.setSportType(sportType);
    }

    /**
     * 更新 Fragment 的底部安全区偏移
     */
    private void updateFragmentInsets() {
        // Uses the bar height once laid out, else a 91 dp estimate; at density 3.0 that is 273 px,
        // at 2.75 it is 250.25, rounded to 250.
        int insetBottom = 0;
        if (bottomNavigationBar != null && bottomNavigationBar.getHeight() > 0) {
            insetBottom = bottomNavigationBar.getHeight();
        } else {
            insetBottom = Math.round(91f * getResources().getDisplayMetrics().density);
        }
        // Discovery takes the inset through its own setter even before its view exists; other tabs
        // get it only if their view exists, and those created later get it from
        // fragmentLifecycleCallbacks.
        for (Fragment fragment : tabFragments) {
            if (fragment instanceof DiscoveryContainerFragment) {
                ((DiscoveryContainerFragment) fragment).setBottomNavigationInset(insetBottom);
            } else if (fragment != null && fragment.getView() != null) {
                MainTabContentInsets.apply(fragment.getView(), insetBottom);
            }
        }
    }

    /** 测量底部导航栏高度（px），尚未完成布局时按 91dp 估算 */
    private int measureBottomBarHeight() {
        // Same rule and numbers as updateFragmentInsets, used by the lifecycle callback, which
        // needs only the value.
        if (bottomNavigationBar != null && bottomNavigationBar.getHeight() > 0) {
            return bottomNavigationBar.getHeight();
        }
        return Math.round(91f * getResources().getDisplayMetrics().density);
    }

    /**
     * 初始化 Tab Fragment 实例
     * 复用已恢复的 Fragment
     */
    private void initFragments() {
        // After recreation the fragment manager already holds restored tab fragments; reusing them
        // keeps a second copy of each tab from being added to the container.
        List<Fragment> hosted = getSupportFragmentManager().getFragments();
        mineFragment = findFragment(hosted, MineFragment.class);
        if (mineFragment == null) {
            mineFragment = MineFragment.Companion.newInstance();
        }
        discoveryFragment = findFragment(hosted, DiscoveryContainerFragment.class);
        if (discoveryFragment == null) {
            discoveryFragment = DiscoveryContainerFragment.newInstance();
        }
        lordeVioFragment = findFragment(hosted, LordeVioListFragment.class);
        if (lordeVioFragment == null) {
            lordeVioFragment = LordeVioListFragment.Companion.newInstance();
        }
        deviceFragment = findFragment(hosted, DeviceListHomeFragment.class);
        if (deviceFragment == null) {
            deviceFragment = DeviceListHomeFragment.Companion.newInstance();
        }
        Fragment[] resolved = new Fragment[]{
                mineFragment, discoveryFragment, lordeVioFragment, deviceFragment};
        tabFragments = resolved;

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // With no back-stack entries, surplus copies are removed outright; otherwise they are only
        // hidden.
        boolean clearHistory = getSupportFragmentManager().getBackStackEntryCount() == 0;
        // Defaults to tab 0 and changes only when a reused tab fragment was visible when restored.
        currentTabIndex = 0;
        for (Fragment fragment : hosted) {
            // For each fragment hosted in the container: the chosen instance sets the current
            // index if visible, and any other instance of the same tab class is a surplus copy
            // that is removed or hidden.
            if (fragment.getId() != R.id.main_container) continue;
            for (int i = 0; i < resolved.length; i++) {
                if (fragment.getClass() != resolved[i].getClass()) continue;
                if (fragment == resolved[i]) {
                    if (!fragment.isHidden()) {
                        currentTabIndex = i;
                    }
                    break;
                }
                if (clearHistory) {
                    transaction.remove(fragment);
                } else {
                    transaction.hide(fragment);
                }
                break;
            }
        }
        // Fragments not yet added are added with tag main_tab_i; exactly one tab, the one at
        // currentTabIndex, ends up shown.
        for (int i = 0; i < resolved.length; i++) {
            Fragment fragment = resolved[i];
            if (!fragment.isAdded()) {
                transaction.add(R.id.main_container, fragment, "main_tab_" + i);
            }
            if (i == currentTabIndex) {
                transaction.show(fragment);
            } else {
                transaction.hide(fragment);
            }
        }
        // Committed now so isAdded and the visible state are current for initView and
        // switchFragment; state loss is allowed because this runs inside onCreate during
        // restoration.
        transaction.commitNowAllowingStateLoss();
    }

    /** 在已托管的 Fragment 中查找可复用的 Tab Fragment，优先取可见的 */
    private <T extends Fragment> T findFragment(List<Fragment> fragments, Class<T> type) {
        // Keeps the last visible match, or the last match if all are hidden. Example: hidden A,
        // visible B, hidden C gives B; hidden A, hidden C gives C.
        T selected = null;
        for (Fragment fragment : fragments) {
            if (fragment.getId() != R.id.main_container || fragment.getClass() != type) continue;
            if (selected == null || selected.isHidden() || !fragment.isHidden()) {
                selected = type.cast(fragment);
            }
        }
        return selected;
    }

    // ==================== 退出处理 ====================

    /**
     * 处理双击退出逻辑
     * 第一次按下提示，第二次按下退出应用
     *
     * @return true 表示等待二次确认，false 表示已准备退出
     */
    private boolean handleDoubleBackExit() {
        long currentTime = System.currentTimeMillis();
        // A press within 1500 ms of the recorded one returns false, which tells onBackPressed to
        // exit.
        if (currentTime - lastBackPressTime < 1500) {
            return false;
        }

        lastBackPressTime = System.currentTimeMillis();
        toast(R.string.double_click_to_exit);
        // The timestamp is reset after 1500 ms, so a press after that starts over with a new
        // toast.
        App.getContext().getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                lastBackPressTime = 0;
            }
        }, 1500);
        return true;
    }

    /**
     * 当fragment新消息有更新时，
     * 则在主Activity中的tab上显示小红点或者数字
     */
    @Override
    public void onFragmentNewMessageRefresh(int index, int count, boolean hasNew) {
        AppLog.v("zdf", "[MainTabActivity] onFragmentNewMessageRefresh, index = " + index + ", count = " + count);

        // count and hasNew choose the badge form in updateTabBadge; setTabRedDot then persists the
        // count.
        updateTabBadge(index, count, hasNew);
        setTabRedDot(index, count);
        // 社团新消息时同步"我的"页的社团提示
        if (index == 6) {
            if (mineFragment != null) {
                mineFragment.updateClubMessage(count > 0);
            }
        }
    }

    /** 将 BadgeHost 的红点类型索引映射到 AppPreferences 持久化 key */
    private void setTabRedDot(int index, int total) {
        AppPreferences prefs = AppPreferences.getInstance();
        // Maps index 0 to key 2, 1 to 3, 2 to 4 and 6 to 5; other indexes are not persisted.
        // refreshTabBadges reads keys 2 to 4 back into positions 0 to 2.
        switch (index) {
            case 0: prefs.setTabRedDotCount(2, total); break;
            case 1: prefs.setTabRedDotCount(3, total); break;
            case 2: prefs.setTabRedDotCount(4, total); break;
            case 6: prefs.setTabRedDotCount(5, total); break;
            default: break;
        }
    }

    @Override
    public boolean onMessage(int msgId, int arg1, int arg2, Object obj, Bundle data) {
        if (msgId == R.id.msg_user_login) {
            // After login the honor host is told the home screen is ready, settings are synced and
            // resources reloaded.
            getWindow().getDecorView().post(() -> getHonorHost().homeReady());
            SportSettingSync.refresh();
            presenter.loadResources();
            // The discovery reload is deferred to the next switchFragment that lands on the
            // discovery tab.
            discoveryRefreshPending = true;
        } else if (msgId == R.id.msg_user_logout) {
            // 登出时通知荣誉宿主状态变化
            if (honorHost != null) honorHost.stageChanged();
            presenter.flushProfile();
            if (mineFragment != null) mineFragment.loadData();
        } else if (msgId == R.id.msg_check_version_expired) {
            if (isVersionExpired()) {
                showTestVersionExpiredDialog();
            }
            // Consumed here whether or not the dialog was shown, so super never sees this message.
            return true;
        } else if (msgId == R.id.msg_located_failed) {
            // While paused the message is not consumed and falls through to super.
            if (!isPaused()) {
                presenter.showLocatedFailedDialog(this);
                return true;
            }
        } else if (msgId == R.id.show_device_home) {
            // arg1 0 opens device home; data is read without a null check, so a bundle must
            // accompany this message.
            if (arg1 == 0) {
                String deviceAddress = data.getString("EXTRA_DEVICE_ADDRESS");
                int deviceType = data.getInt("EXTRA_DEVICE_TYPE");
                String deviceName = data.getString("EXTRA_DEVICE_NAME");
                Intent intent = new Intent(this, XossDeviceHomeActivity.class);
                intent.putExtra("EXTRA_DEVICE_ADDRESS", deviceAddress);
                intent.putExtra("EXTRA_DEVICE_TYPE", deviceType);
                intent.putExtra("EXTRA_DEVICE_NAME", deviceName);
                intent.putExtra("EXTRA_BIKE_COMPUTER_GENERATION", "IS_SG");
                startActivity(intent);
            }
        } else if (msgId == R.id.msg_located_succeed) {
            presenter.cancelLocateFailedDialog();
        }
        // Other messages, and branches that did not return, go to super.
        return super.onMessage(msgId, arg1, arg2, obj, data);
    }

    /** 获取首页荣誉宿主（懒加载） */
    private HonorHost getHonorHost() {
        // Created on first use; onWindowFocusChanged, onSportState and the logout branch only act
        // on a host that already exists.
        if (honorHost == null) {
            honorHost = new HonorHost(this);
        }
        return honorHost;
    }

    // ==================== 界面重置 ====================

    @Override
    public void onResetUI() {
    }

    @Override
    public void onSwitchSportState(int type) {

    }

    @Override
    public void onSportState(int state) {
        // The bar is updated on every call; the != comparison unboxes lastSportState and compares
        // values, so the honor host is told only when the state changes.
        bottomNavigationBar.updateSportState(state);
        if (lastSportState == null || lastSportState != state) {
            lastSportState = state;
            if (honorHost != null) honorHost.homeReady();
        }
    }

    /**
     * 刷新我的、发现、路书 Fragment 数据
     */
    public void refreshFragmentData() {
        // Needs initFragments to have set all three references; the device tab is not reloaded
        // here.
        mineFragment.loadData();
        discoveryFragment.loadData();
        lordeVioFragment.loadData();
    }

    public void refreshPendingHonors() {
        getHonorHost().homeReady();
    }

    /**
     * 切换到指定 Fragment
     * 隐藏当前 Fragment，显示目标 Fragment
     *
     * @param position Tab 位置索引
     */
    public void switchFragment(int position) {
        // Out-of-range positions and the current tab are ignored, so selecting the same tab again
        // never rebuilds it.
        if (position >= 0 && position < tabFragments.length && position != currentTabIndex) {
            // When the target is a DevicesListFragment and the user is signed out, login opens and
            // switchTab(0) enters switchFragment again with position 0.
            if (tabFragments[position] instanceof DevicesListFragment) {
                if (!App.getContext().isUserSignin()) {
                    AccountNumLoginActivity.launchLoginActivity(context, 0);
                    switchTab(0);
                    return;
                }

            }
            ((MainTabSwipeLayout) findViewById(R.id.main_container)).cancelSwipe();
            FragmentManager manager = getSupportFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            if (tabFragments[currentTabIndex] != null) {
                transaction.hide(tabFragments[currentTabIndex]);
            }
            if (tabFragments[position].isAdded()) {
                transaction.show(tabFragments[position]);
            } else {
                transaction.add(R.id.main_container, tabFragments[position]);
            }
            // 立即提交，允许状态丢失
            transaction.commitNowAllowingStateLoss();
            // Updated only after the commit, so the hide above targeted the previous tab.
            currentTabIndex = position;
            //动态方式修改其状态栏字体颜色 -- 非首个 Tab 才使用黑色字体
            if (position != 0) {
                StatusBarUtil.darkMode(MainTabActivity.this, true);
            } else {
                StatusBarUtil.darkMode(MainTabActivity.this, false);
            }
            // 更新底部安全区
            updateFragmentInsets();
            // The LordeVio list reloads each time it becomes the visible tab.
            if (tabFragments[currentTabIndex] instanceof LordeVioListFragment) {
                LordeVioListFragment fragment = (LordeVioListFragment) tabFragments[currentTabIndex];
                if (fragment.isAdded()) {
                    fragment.loadData();
                }
            }
            // 登录后首次进入发现 Tab 时加载数据
            if (discoveryRefreshPending
                    && tabFragments[currentTabIndex] instanceof DiscoveryContainerFragment) {
                DiscoveryContainerFragment fragment = (DiscoveryContainerFragment) tabFragments[currentTabIndex];
                if (fragment.isAdded()) {
                    fragment.loadData();
                }
                // The flag is consumed on the first switch to discovery even when the fragment was
                // not added and no load ran.
                discoveryRefreshPending = false;
            }
        }
        // Outside the guard, so the analytics event fires for every call with position 3,
        // including when tab 3 is already current.
        if (position == 3) {
            MobclickAgent.onEventValue(this, "v20_tab_goods", null, 1);
        }
    }

    /**
     * 切换到指定 Tab（程序调用时同步更新底部导航栏）
     *
     * @param tabIndex Tab 索引（0=我，1=发现，2=路书，3=设备）
     */
    public void switchTab(int tabIndex) {
        // switchFragment ignores bad indexes itself, but selectTab below does not, so the range is
        // checked first.
        if (tabIndex < 0 || tabIndex >= tabFragments.length) return;

        switchFragment(tabIndex);
        // Keeps the bar's selection in step for switches that do not come from the bar: intents,
        // back presses and swipes.
        bottomNavigationBar.selectTab(tabIndex);
    }

    private void showExitDialog() {
        // The negative button quits by finishing; the positive button only brings the home screen
        // forward, leaving this activity and the running sport alive.
        new BiciAlertDialogBuilder(this)
                .setMessage(R.string.main_exit_content)
                .setNegativeButton(R.string.main_exit_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        exiting = true;
                        MainTabActivity.this.finish();
                    }
                })
                .setPositiveButton(R.string.main_exit_background, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Intent.ACTION_MAIN);
                        intent.addCategory(Intent.CATEGORY_HOME);
                        startActivity(intent);
                    }
                })
                .setTitle(R.string.confirm)
                .show();
    }

    @Override
    public void onUnfinishedSport(final long workoutId) {
        // The notification is posted alongside the dialog so the crash tips stay reachable after
        // the dialog closes.
        showUnfinishedNotification();

        final View dialogViewLayout = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_unfinished_tips_layout, new LinearLayout(getActivity()));
        // Cancelling (back or outside touch) stops the workout with stopSportLite(workoutId,
        // true); dismiss() from the buttons does not trigger the cancel listener, so stop and
        // resume each reach the presenter once.
        final AlertDialog unFinishedDialog = new BiciAlertDialogBuilder(getActivity(), R.style.AppTheme_NoBackground_AlertDialog)
                .setView(dialogViewLayout)
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        presenter.stopSportLite(workoutId, true);
                    }
                })
                .show();

        View adG = dialogViewLayout.findViewById(R.id.dialog_workout_unfinished_ad_g);
        View seeFix = dialogViewLayout.findViewById(R.id.dialog_workout_unfinished_see_fix);
        View stop = dialogViewLayout.findViewById(R.id.dialog_workout_unfinished_stop);
        View resume = dialogViewLayout.findViewById(R.id.dialog_workout_unfinished_resume);

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The crash-tips button leaves the dialog open; stop, resume and the ad button
                // each dismiss it after acting.
                int id = v.getId();
                if (id == R.id.dialog_workout_unfinished_see_fix) {
                    openCrashTips();
                } else if (id == R.id.dialog_workout_unfinished_stop) {
                    presenter.stopSportLite(workoutId, false);
                    unFinishedDialog.dismiss();
                } else if (id == R.id.dialog_workout_unfinished_resume) {
                    presenter.startSport(workoutId);
                    unFinishedDialog.dismiss();
                } else if (id == R.id.dialog_workout_unfinished_ad_g) {
                    IntentUtils.gotoWebBrowser(v.getContext(), Constants.URL_FLOAT_G_AD, null, true);
                    unFinishedDialog.dismiss();
                }
            }
        };
        adG.setOnClickListener(onClickListener);
        seeFix.setOnClickListener(onClickListener);
        stop.setOnClickListener(onClickListener);
        resume.setOnClickListener(onClickListener);
    }

    @Override
    public void onUnfinishedCheckComplete() {
        // Completes the wait that onPostCreate started with waitForRecoveryCheck.
        getHonorHost().recoveryCheckComplete();
    }

    private void openCrashTips() {
        Intent intent = new Intent(MainTabActivity.this, CrashTipsActivity.class);
        intent.setData(Uri.parse(CommonUtils.getCrashTipsUrl()));
        startActivity(intent);
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Same id as in showUnfinishedNotification, so opening the tips removes that notification.
        notificationManager.cancel(R.id.notification_crash_tips);
    }

    private void showUnfinishedNotification() {
        FragmentActivity activity = getActivity();
        if (activity == null)
            return;
        final NotificationManager notificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder = new NotificationCompat
                .Builder(activity, NotificationConstants.CHANNEL_ID_LOG)
                .setSmallIcon(R.drawable.notification_48)
                .setChannelId(NotificationConstants.CHANNEL_ID_LOG)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher))
                .setAutoCancel(true)
                .setContentTitle(activity.getString(R.string.sport_dialog_unfinish_fix))
                .setContentText(activity.getString(R.string.sport_dialog_unfinish_content));

        // FLAG_ONE_SHOT lets the pending intent fire once; Android 12 and later require an
        // explicit mutability flag, so FLAG_IMMUTABLE is added there.
        int flags = PendingIntent.FLAG_ONE_SHOT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }

        CharSequence name = "云途";
        String description = "云途提醒";
        int importance = NotificationManager.IMPORTANCE_HIGH;
        // The channel is created on every call; creating one with an existing id does not
        // duplicate it, and it must exist before notify on Android 8 and later.
        NotificationChannel channel = new NotificationChannel(NotificationConstants.CHANNEL_ID_LOG, name, importance);
        channel.setDescription(description);
        channel.enableVibration(true);
        notificationManager.createNotificationChannel(channel);

        Intent intent = new Intent(MainTabActivity.this, CrashTipsActivity.class);
        intent.setData(Uri.parse(CommonUtils.getCrashTipsUrl()));
        // Opens the same crash-tips page as openCrashTips.
        PendingIntent pendingIntent = PendingIntent.getActivity(activity, 0, intent, flags);
        builder.setContentIntent(pendingIntent);
        Notification notification = builder.build();
        notificationManager.notify(R.id.notification_crash_tips, notification);
    }

    private void showGadIfNeeded() {
        // The flag is kept per user and cleared after showing, so the countdown appears once each
        // time the flag is set.
        if (AppPreferences.getInstance().isUserNeedShowGADByAppDied(App.getContext().getUserId_2())) {
            presenter.requestDelivery(286);
            adCountDownView.show();
            adCountDownView.startCount();
            AppPreferences.getInstance().setUserNeedShowGADByAppDied(App.getContext().getUserId_2(), false);
        }
    }

    private void showTestVersionExpiredDialog() {
        // Not cancelable, so the OK button, which finishes the activity, is the only way out.
        new BiciAlertDialogBuilder(this)
                .setCancelable(false)
                .setMessage(R.string.main_test_version_expired_msg)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        MainTabActivity.this.finish();
                    }
                })
                .show();
    }

    /**
     * Example with 300 ms: calls at 1000 (passes), 1200 (debounced, timestamp kept) and 1350
     * (passes, 350 ms since 1000).
     */
    private boolean isDebounced(long timeInterval) {
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastThrottleTime < timeInterval) {
            return true;
        }
        lastThrottleTime = currentTime;
        return false;
    }

    private long lastThrottleTime = 0L;

    ///////////////// Fragment 安全区处理 ////////
    ///////////////////////////////////////////
    /**
     * Fragment 生命周期回调
     * 在每个 Tab Fragment（含其子 Fragment）的视图创建后应用底部安全区间距
     */
    private final FragmentManager.FragmentLifecycleCallbacks fragmentLifecycleCallbacks =
            new FragmentManager.FragmentLifecycleCallbacks() {
                @Override
                public void onFragmentViewCreated(@NonNull FragmentManager fm, @NonNull Fragment f,
                                                  @NonNull View v, @Nullable Bundle savedInstanceState) {
                    // Walks up to the top-level parent so that views of child fragments nested
                    // inside a tab get the inset too; the callbacks were registered recursively.
                    Fragment owner = f;
                    while (owner.getParentFragment() != null) {
                        owner = owner.getParentFragment();
                    }
                    // Views owned by fragments outside the tab array match nothing and are left
                    // alone.
                    for (Fragment tab : tabFragments) {
                        if (owner == tab) {
                            MainTabContentInsets.apply(v, measureBottomBarHeight());
                            break;
                        }
                    }
                }
            };

    private SPChangedListener sportTypeListener = new SPChangedListener() {
        @Override
        public void onParamChanged(String key, Object value) {
            // Only this key is handled; its value must be an Integer for the unboxing cast.
            if ("key_sport_type".equals(key)) {
                int type = (int) value;
                applySportType(type);
            }
        }
    };

    /**
     * Returns 3 when the preference has never been written.
     */
    private int getSavedSportType() {
        return RemoteSharedPreference.getInstance().getInt(
                "key_sport_type",
                3
        );
    }

    private BroadcastReceiver autoStartReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The workout service is bound only if it is not bound already.
            if ("im.xingzhe.WorkoutService_AutoStart".equals(intent.getAction())) {
                AppLog.i("mainPresenter", "RemoteWorkoutService auto started");
                if (!RemoteServiceManager.getInstance().isServiceBind()) {
                    RemoteServiceManager.getInstance().bindWorkoutService();
                }
            }
            // Runs for every broadcast this receiver gets, apart from the action check above; BLE
            // is opened only with bound devices and the app in the foreground.
            if (DeviceFacade.hasBoundedDevices() && App.getContext().isAppForeground()) {
                RemoteServiceManager.getInstance().openBLE();
            }
        }
    };

}
