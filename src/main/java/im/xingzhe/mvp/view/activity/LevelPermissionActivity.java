/*
 * Shows the signed-in user's level, their hots as progress toward the next level, and the level
 * rules in scrollable tabs with pull to refresh. `onCreate` binds views, sets up refresh, and
 * shows a progress dialog when no cached rule exists. It then observes rule updates from
 * `LevelPermissionManager`. An update that arrives before the adapter exists, or a null update,
 * runs `loadData` and `initView`; any other update only replaces the rule and the adapter data.
 * Pull to refresh fetches the rule from the server and feeds it to the adapter on the main thread.
 * The coupon area opens the shop page, or starts sign-in if no user is signed in.
 */
package im.xingzhe.mvp.view.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.google.android.material.tabs.TabLayout;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.chat.utils.IntentUtils;
import im.xingzhe.common.config.Constants;
import im.xingzhe.manager.LevelPermissionManager;
import im.xingzhe.model.database.User;
import im.xingzhe.model.json.level.LevelRule;
import im.xingzhe.mvp.view.adapter.LevelRulePagerAdapter;
import im.xingzhe.network.BiciHttpClient;
import im.xingzhe.network.NetSubscribe;
import im.xingzhe.util.JsonValueUtils;
import im.xingzhe.view.BikeHeader;
import im.xingzhe.view.UserAvatarView;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class LevelPermissionActivity extends BaseViewActivity{
    private User user;
    private UserAvatarView avatarView;
    private TextView nameView;
    private TextView cityView;
    private TextView levelView;
    private TextView hotsView;
    private TextView targetHotsView;
    private TextView targetLevelView;
    private ProgressBar progressBar;
    private RelativeLayout couponLayout;
    private LevelRule levelRule;
    private LevelRulePagerAdapter pagerAdapter;
    private View couponButton;

    private PtrFrameLayout refreshLayout;
    private TabLayout tabLayout;
    private ViewPager viewPager;

    /**
     * `initView` needs `user`, `levelRule` and `pagerAdapter`. If the user or the cached rule is
     * missing, this shows a toast, finishes the activity and returns false, so `initView` is
     * skipped.
     */
    private boolean loadData() {
        user = App.getContext().getSigninUser();
        levelRule = LevelPermissionManager.getInstance().getRule();
        if(user == null) {
            Toast.makeText(this, R.string.levelpemissionactivity_user_is_null, Toast.LENGTH_SHORT).show();
            finish();
            return false;
        }
        if(levelRule == null) {
            Toast.makeText(this, R.string.levelpermissionactivity_no_levelrule, Toast.LENGTH_SHORT).show();
            finish();
            return false;
        }
        pagerAdapter = new LevelRulePagerAdapter(getSupportFragmentManager());
        pagerAdapter.updateData(user.getLevel(), levelRule);
        return true;
    }

    /**
     * The header is also registered as a UI handler so it follows the pull state. Horizontal moves
     * disable pulling, so swipes in the pager are not taken as refreshes.
     */
    private void initRefresh() {
        BikeHeader header = new BikeHeader(this);
        refreshLayout.setHeaderView(header);
        refreshLayout.addPtrUIHandler(header);
        refreshLayout.disableWhenHorizontalMove(true);
        refreshLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                requestLevelRule();
            }
        });
    }

    @Override
    public void autoRefresh() {
        if(refreshLayout != null){
            // Nothing happens if `refreshLayout` is not bound yet. Otherwise the refresh is posted
            // to the layout with a 100 ms delay instead of running at once.
            refreshLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.autoRefresh();
                }
            }, 100);

        }
    }

    @Override
    public void refreshComplete() {
        // Runs on the UI thread so callers on any thread may use it. On the UI thread,
        // `runOnUiThread` runs the action immediately.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(refreshLayout != null) {
                    refreshLayout.refreshComplete();
                }
            }
        });
    }

    private void requestLevelRule() {
        Subscriber<LevelRule> subscriber = new Subscriber<LevelRule>() {
            @Override
            public void onCompleted() {
                // Both the completion path and the error path end the refresh indicator.
                refreshComplete();
            }

            @Override
            public void onError(Throwable e) {
                refreshComplete();
            }

            @Override
            public void onNext(LevelRule levelRule) {
                pagerAdapter.updateData(user.getLevel(), levelRule);
            }
        };

        Call call = BiciHttpClient.requestLevelRule();
        Observable
                .create(new NetSubscribe(call))
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .map(new Func1<String, LevelRule>() {
                    @Override
                    public LevelRule call(String s) {
                        // The response is expected as `{"data":{"level_rule":...}}`, where
                        // `level_rule` is read as a string and parsed with fastjson. A
                        // `JSONException` leaves the result null, and that null is still passed on
                        // to `onNext`.
                        LevelRule levelRule = null;
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            JSONObject dataObject = JsonValueUtils.getObjectValue("data", jsonObject);
                            String levelRuleJson = JsonValueUtils.getStringValue("level_rule", dataObject);
                            levelRule = JSON.parseObject(levelRuleJson, LevelRule.class);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        return levelRule;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    private void openShop() {
        // Without a signed-in user only sign-in is started. The shop does not open until the next
        // tap.
        if (!App.getContext().isUserSignin()) {
            App.getContext().userSignin();
            return;
        }

        IntentUtils.gotoWebBrowser(this, Constants.MINE_SHOP_LINK, "");
    }

    private void bindView(View view) {
        avatarView = (UserAvatarView) view.findViewById(R.id.userAvatar);
        nameView = (TextView) view.findViewById(R.id.nameView);
        cityView = (TextView) view.findViewById(R.id.cityView);
        levelView = (TextView) view.findViewById(R.id.levelView);
        hotsView = (TextView) view.findViewById(R.id.tvCurHot);
        targetHotsView = (TextView) view.findViewById(R.id.tvTargetHot);
        targetLevelView = (TextView) view.findViewById(R.id.tvTargetLevel);
        progressBar = (ProgressBar) view.findViewById(R.id.pgLevel);
        couponLayout = (RelativeLayout) view.findViewById(R.id.rlTiroCoupon);
        refreshLayout = (PtrFrameLayout) view.findViewById(R.id.refreshView);
        tabLayout = (TabLayout) view.findViewById(R.id.tabLayout);
        viewPager = (ViewPager) view.findViewById(R.id.viewPager);

        LevelPermissionActivity that = this;
        couponButton = view.findViewById(R.id.rlTiroCoupon);
        couponButton.setOnClickListener(v -> that.openShop());
    }

    private void initView() {
        setupActionBar(true);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);

        // The avatar mode is set as the fixed value 2.
        avatarView.setAvatarMode(2);
        avatarView.setAvatarForUrl(user.getPhotoUrl());
        avatarView.setUserLevelText(user.getLevel());
        avatarView.enableAvatarBorder();
        // The pro frame and title show only for a non-empty pro name. Otherwise both are cleared
        // explicitly.
        if(user.getProName() != null && !user.getProName().isEmpty()) {
            avatarView.isShowAvatarFrame(true);
            avatarView.setProTitle(user.getProName());
        }else {
            avatarView.isShowAvatarFrame(false);
            avatarView.setProTitle(null);

        }

        nameView.setText(user.getName());

        // The province is prefixed only when it is non-empty and differs from the city. For
        // example, province "P" with city "C" gives "P C", while equal names give just "C". An
        // empty city leaves the text as laid out.
        if(!TextUtils.isEmpty(user.getCity())) {
            if(!user.getCity().equals(user.getProvince()) && !TextUtils.isEmpty(user.getProvince())) {
                cityView.setText(user.getProvince() + " " + user.getCity());
            }else {
                cityView.setText(user.getCity());
            }
        }

        int curLevel = user.getLevel();
        int curHot = user.getHots();
        int targetLevel = levelRule.getTargetLevel(user.getLevel());
        int targetHot = levelRule.getTargetHots(user.getLevel());
        // This is an integer percentage that is 0 when the target is 0, which avoids dividing by
        // zero. For example, 350 of 1000 hots gives 35. Values above the bar's maximum are clamped
        // by `ProgressBar`.
        int progress = targetHot == 0 ? 0 : curHot * 100 / targetHot;
        levelView.setText(getString(R.string.value_level_format, curLevel));
        hotsView.setText(String.valueOf(curHot));
        targetHotsView.setText(String.valueOf(targetHot));
        targetLevelView.setText(getString(R.string.value_level_format, targetLevel));
        progressBar.setProgress(progress);

        levelRule.getTiroCouponInfoList();
        // Tabs are indexed from 0, so level n selects tab n−1. `getTabAt` returns null for an
        // index out of range, and then no tab is selected.
        TabLayout.Tab currentTab = tabLayout.getTabAt(curLevel - 1);
        if (currentTab != null) {
            currentTab.select();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_level_permission);
        bindView(getWindow().getDecorView());
        initRefresh();
        setupActionBar(true);
        // The progress dialog is shown only when no cached rule exists. The first rule update
        // dismisses it.
        if (LevelPermissionManager.getInstance().getRule() == null) {
            showMyProgressDialog();
        }

        LevelPermissionActivity that = this;
        LevelPermissionManager.getInstance().getRuleUpdates().observe(this, levelRule -> {
            if (that.isFinishing()) {
                return;
            }

            that.dismissLoadingDialog();
            // This branch covers the first update, when the adapter does not exist yet, and any
            // null update. `loadData` re-reads the cached rule and finishes the screen if it is
            // still missing.
            if (that.pagerAdapter == null || levelRule == null) {
                if (that.loadData()) {
                    that.initView();
                }
            } else {
                // Later updates replace the rule and the pager data, while the header texts keep
                // the values set in `initView`.
                that.levelRule = levelRule;
                that.pagerAdapter.updateData(that.user.getLevel(), levelRule);
            }
        });
    }
}
