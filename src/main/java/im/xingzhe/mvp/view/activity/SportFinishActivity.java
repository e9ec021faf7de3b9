/*
 * Shows the summary screen after a workout ends: the route on a map, a distance/time chart, the
 * rider's header, an optional score badge, career records and the monthly heat progress, with
 * cards sliding in one after another. onCreate binds views, reads the workout from the intent,
 * creates HonorHost and the presenter, then starts the map and the card animation chain. Once the
 * map card has animated in, an uploaded workout with a server id triggers a reward request, and
 * results come back through the SportRewardView callbacks. HonorHost is given upload ids, the
 * settlement layout, career-record availability and focus changes, and supplies landing views for
 * celebration dialogs.
 */
package im.xingzhe.mvp.view.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.cardview.widget.CardView;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;

import app.contract.SportRewardView;
import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.chart.pro.DistanceTimeChartProView;
import im.xingzhe.chat.utils.IntentUtils;
import im.xingzhe.common.config.Constants;
import im.xingzhe.honor.CelebrationDialog;
import im.xingzhe.honor.HonorHost;
import im.xingzhe.lib.kt.model.geo.GeoCoorConverter;
import im.xingzhe.lib.kt.model.geo.IGeoPoint;
import im.xingzhe.manager.AppPreferences;
import im.xingzhe.manager.ShareDialogManager;
import im.xingzhe.map.AbsMapFragment;
import im.xingzhe.map.MapController2;
import im.xingzhe.map.MapFactory;
import im.xingzhe.map.MapReadyListener;
import im.xingzhe.map.util.WorkoutDrawUtil;
import im.xingzhe.model.database.Medal;
import im.xingzhe.model.database.ProPerms;
import im.xingzhe.model.database.User;
import im.xingzhe.model.database.Workout;
import im.xingzhe.model.json.SportFinishBean;
import im.xingzhe.mvp.presetner.SportFinishPresenter;
import im.xingzhe.mvp.view.adapter.SportCareerRecordAdapter;
import im.xingzhe.mvp.view.adapter.SportRewardAdapter;
import im.xingzhe.util.AvatarMedals;
import im.xingzhe.util.DensityUtils;
import im.xingzhe.util.Enums;
import im.xingzhe.util.ShareImageHelper;
import im.xingzhe.util.ShareUtil;
import im.xingzhe.util.SportTypeResources;
import im.xingzhe.util.map.MapUtils;
import im.xingzhe.util.shape.ShapeFactory;
import im.xingzhe.util.ui.StatusBarUtil;
import im.xingzhe.view.FontTextView;
import im.xingzhe.view.ProDialog;
import im.xingzhe.view.ShareView;
import im.xingzhe.view.UserAvatarView;

import java.util.Calendar;
import java.util.List;

/**
 * Implements SportRewardView so the presenter created in onCreate can deliver reward data and
 * claim results here, and LandingHost so celebration dialogs can ask for the view they should land
 * on.
 */
public class SportFinishActivity extends BaseViewActivity implements SportRewardView, CelebrationDialog.LandingHost {

    private static final String TAG = "SportFinishActivity";
    private boolean segmentVisible;

    private SportRewardAdapter rewardAdapter;
    private SportCareerRecordAdapter careerRecordAdapter;
    private Workout workout;
    private DistanceTimeChartProView chartView;
    private UserAvatarView avatarView;
    private TextView userNameView;
    private ImageView medalFirstView;
    private ImageView medalSecondView;
    private ImageView medalThirdView;
    private LinearLayout medalContainer;
    private ImageView iconsView;
    private LinearLayout userLayout;
    private ImageView sportTypeView;
    private TextView detailTitleView;
    private RelativeLayout detailTitleContainer;
    private ImageView closeView;
    private ImageView shareView;
    private TextView versionView;
    private TextView workoutIdView;
    private FrameLayout mapContainer;

    /**
     * Read by rewardReceiveSuccess, which marks the entry at the reported adapter position as
     * received; both this list and rewardAdapter must be non-null for that to happen.
     */
    private List<SportFinishBean.RewardBean> rewards;
    private SportFinishPresenter presenter;

    private RelativeLayout parentLayout;
    private LinearLayout noRewardLayout;
    private LinearLayout segmentLayout;
    private LinearLayout contentLayout;
    private CardView shareCard;
    private LinearLayout shareTailLayout;

    private ImageView scoreView;
    private TextView monthView;
    private ProgressBar monthProgress;
    private FontTextView heatText;
    private ImageView medalImage;

    private CardView mapDataCard;
    private CardView careerRecordCard;
    private CardView segmentScoreCard;
    private CardView rewardCard;
    private CardView heatProgressCard;
    private RecyclerView rewardList;
    private RecyclerView careerRecordList;
    private View powerGuideView;
    private View topView;
    private ScrollView scrollView;
    private FrameLayout avatarContainer;
    private HonorHost honorHost;
    /**
     * Server id most recently sent to the presenter; requestSportReward skips an id equal to it,
     * so the upload watcher and the direct call in initView do not request the same workout twice.
     */
    private long lastServerId;
    /**
     * Set once the career card's entrance has started, so repeated scroll callbacks start it at
     * most once; it is never reset.
     */
    private boolean careerAnimating;

    /**
     * Map type handed to MapFactory.newAMap when the map fragment is created.
     */
    private int mapType = 1;
    private MapController2 mapAdapter;
    /**
     * The heat count-up animator currently scheduled or running; the delayed start compares
     * against it by identity, and its end listener clears it only if it is still this same
     * instance.
     */
    private ValueAnimator heatAnimator;
    /**
     * Delayed start posted on monthProgress, kept so cancelPendingRunnable can remove it from the
     * queue before it runs.
     */
    private Runnable pendingRunnable;
    /**
     * Medal image last handed to Glide, so animation frames that stay within the same level do not
     * start a new load on every update.
     */
    private String lastMedalImage = null;
    private RequestManager glideRequests;
    private boolean hasCareerRecords;
    private static final String SCREEN_ID = "FINISH_SPORT_SC";
    /**
     * Reward-response retries are capped at this count, and each retry waits RETRY_DELAY times its
     * attempt number: 800, 1600 and then 2400 ms.
     */
    private static final int MAX_RETRY = 3;
    private static final long RETRY_DELAY = 800;
    /**
     * Shared delay in milliseconds before card entrances, follow-up scrolls and the heat count-up
     * start.
     */
    private static final long ANIM_DELAY = 500L;
    private int retryCount = 0;

    /**
     * Inflates with attachToRoot false so the row can be added explicitly at the end, and makes
     * the segment card visible the first time a row arrives.
     */
    private void addSegmentRow(String title, String content) {
        if (segmentScoreCard.getVisibility() == View.GONE) {
            segmentScoreCard.setVisibility(View.VISIBLE);
        }
        View view = getLayoutInflater().inflate(R.layout.include_sport_finish_segment, segmentLayout, false);
        ImageView icon = view.findViewById(R.id.iv_icon);
        TextView nameView = view.findViewById(R.id.tv_name);
        TextView valueView = view.findViewById(R.id.tv_value);

        icon.setImageResource(R.drawable.ic_sport_finish_segment);
        nameView.setText(title);
        valueView.setText(content);

        segmentLayout.addView(view);
    }
    /**
     * Removes the runnable from monthProgress because that is where scheduleHeatAnimation posted
     * it; the field is cleared even when nothing was pending.
     */
    private void cancelPendingRunnable() {
        Runnable runnable = pendingRunnable;
        if (runnable != null) {
            View view = monthProgress;
            if (view != null) {
                view.removeCallbacks(runnable);
            }
        }
        pendingRunnable = null;
    }
    /**
     * Gives topView the status bar's height so the layout reserves that space at the top of the
     * screen.
     */
    private void setupStatusBar() {
        boolean isLightMode = true;
        darkStatusBarIcon(isLightMode);
        shadowTranslucent(isLightMode);
        int height = StatusBarUtil.getStatusBarHeight(this);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) topView.getLayoutParams();
        params.height = height;
        topView.setLayoutParams(params);
    }

    /**
     * Creates a map fragment centred on the last known location, converted with earth2Common, at
     * zoom 15. The controller only becomes available asynchronously in OnMapReady, where it is
     * stored, zoom buttons are hidden and the workout route is drawn. The fragment is then added
     * to map_container.
     */
    private void initMap() {
        AppPreferences.getInstance().getInt("map_choose_type_", 1);

        IGeoPoint location = MapUtils.getNotNullLastIGeoLocation();
        location = GeoCoorConverter.earth2Common(location);

        AbsMapFragment mapFragment = MapFactory.newAMap(
                location.getLatitude(),location.getLongitude(),
                false, false, 15.0f, mapType, 0);
        mapFragment.setOnMapReadyListener(new MapReadyListener() {
            @Override
            public <MARKER, POLYLINE> void OnMapReady(MapController2<MARKER, POLYLINE> mapAdapter) {
                SportFinishActivity.this.mapAdapter = mapAdapter;
                SportFinishActivity.this.mapAdapter.setZoomButtonVisible(false);
                WorkoutDrawUtil.Companion.drawWorkout(workout, SportFinishActivity.this.mapAdapter, mapFragment.getViewLifecycleOwner());
            }
        });

        getSupportFragmentManager().beginTransaction()
                .add(R.id.map_container, mapFragment)
                .commit();
    }

    /**
     * Needs both a signed-in user and a workout, otherwise it leaves the card unchanged.
     * Calendar.MONTH is zero-based, so March (2) is shown as 3.
     */
    private void refreshMonthChallenge() {
        User user = App.getContext().getSigninUser();
        if (user == null) {
            return;
        }
        if (workout == null) {
            return;
        }
        Calendar c = Calendar.getInstance();
        int month = c.get(Calendar.MONTH) + 1;
        monthView.setText(getString(R.string.month_challenge, month));

        // Target is this month's heat plus the workout's credit delta: with 120 heat and a delta
        // of 30 the bar counts from 120 to 150.
        final int targetHeat = user.getHotsMonth() + workout.getCreditsDvalueInt();
        // Shows the starting value at once, so the bar is filled even when no animation follows.
        updateHeatProgress(user.getHotsMonth(), user.getMedal());

        // A zero delta means the static value already shown is final, so no animator is created.
        if (workout.getCreditsDvalueInt() != 0) {
            final User loadUser = user;
            ValueAnimator animator = ValueAnimator.ofInt(user.getHotsMonth(), targetHeat);
            heatAnimator = animator;
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int value = (Integer) animation.getAnimatedValue();
                    updateHeatProgress(value, loadUser.getMedal());
                }
            });
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // Clears the field only when it still points at this animator, so a newer
                    // animator is not dropped.
                    if (heatAnimator == animation) {
                        heatAnimator = null;
                    }
                }
            });
            // Duration grows with the size of the change but stays below 3000 ms, because atan
            // approaches π/2. A change of 10 gives 6000·atan(1)/π = 1500 ms, and a change of 30
            // gives about 6000·1.249/π ≈ 2385 ms, truncated to a long.
            long duration = (long) (6000 * (Math.atan(Math.abs(targetHeat - user.getHotsMonth()) * 0.1) / (Math.PI)));
            animator.setDuration(duration);
            animator.setInterpolator(new AccelerateDecelerateInterpolator());
            // Starting is deferred by ANIM_DELAY and re-checked, so the count-up begins after the
            // card has begun sliding in.
            scheduleHeatAnimation(animator);
        }

    }

    private boolean isFinishingOrDestroyed() {
        if (isFinishing() || isDestroyed()) {
            return true;
        }
        return false;
    }

    /**
     * When a ProPerms record exists and its benefitCan is 1, the power detail page opens in the
     * in-app browser. With no record or any other value, a dark ProDialog offers both the go-pro
     * and the detail links under the same "power_gopro" source.
     */
    private void openPowerGuide() {
        ProPerms permission = ProPerms.getProPerms();
        if (permission != null && permission.getBenefitCan() == 1) {
            IntentUtils.gotoWebBrowser(this, Constants.PRO_DETAIL_POWER, "", true, "power_gopro");
        } else {
            new ProDialog(getActivity()).setProSource("power_gopro")
                    .setGoProUrl(Constants.POWER_GO_PRO)
                    .setGoDetailUrl(Constants.PRO_DETAIL_POWER)
                    .setTi(R.string.st_ti_power).setDesc(R.string.st_desc_power).setProImage(R.drawable.pro_tip_power).setDarkMode(true).show();
        }
    }

    /**
     * Shared handler for both top buttons: close finishes the activity and share opens the share
     * dialog. Any other id is ignored.
     */
    private void onTopButtonClick(View view) {
        if (view.getId() == R.id.iv_close) {
            finish();
        } else if (view.getId() == R.id.iv_share) {
            openShareDialog();
        }
    }

    /**
     * Replaces any earlier pending start, then posts a new one on monthProgress. When it runs, it
     * clears its own reference and starts the animator only if canStartHeatAnimation confirms this
     * animator is still the current one and the activity is alive.
     */
    private void scheduleHeatAnimation(final ValueAnimator animator) {
        cancelPendingRunnable();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (pendingRunnable == this) {
                    pendingRunnable = null;
                }
                boolean finishing = isFinishingOrDestroyed();
                if (canStartHeatAnimation(heatAnimator, animator, finishing)) {
                    animator.start();
                }
            }
        };
        pendingRunnable = runnable;
        monthProgress.postDelayed(runnable, ANIM_DELAY);
    }

    /**
     * Must run before any other setup, since every later method reads these fields. It also wires
     * the close, share and power-guide click listeners.
     */
    private void bindView(View decorView) {
        scrollView = decorView.findViewById(R.id.nsv_view);
        closeView = decorView.findViewById(R.id.iv_close);
        shareView = decorView.findViewById(R.id.iv_share);
        avatarView = decorView.findViewById(R.id.user_avatar);
        avatarContainer = decorView.findViewById(R.id.fl_avatar_container);
        userNameView = decorView.findViewById(R.id.tv_user_name);
        medalFirstView = decorView.findViewById(R.id.addMedalShowOne);
        medalSecondView = decorView.findViewById(R.id.addMedalShowTwo);
        medalThirdView = decorView.findViewById(R.id.addMedalShowThree);
        medalContainer = decorView.findViewById(R.id.medal_container_layout);
        iconsView = decorView.findViewById(R.id.iv_icons);
        userLayout = decorView.findViewById(R.id.ll_user);
        sportTypeView = decorView.findViewById(R.id.iv_sport_type);
        detailTitleView = decorView.findViewById(R.id.tv_detail_title);
        detailTitleContainer = decorView.findViewById(R.id.rl_detail_title_container);
        chartView = decorView.findViewById(R.id.distanceTimeChartProView);
        rewardList = decorView.findViewById(R.id.rv_reward);
        careerRecordList = decorView.findViewById(R.id.rv_sport_career_record);
        topView = decorView.findViewById(R.id.view_top);
        mapContainer = decorView.findViewById(R.id.map_container);
        parentLayout = decorView.findViewById(R.id.rl_parent);
        noRewardLayout = decorView.findViewById(R.id.ll_no_reward);
        segmentLayout = decorView.findViewById(R.id.ll_segment);
        contentLayout = decorView.findViewById(R.id.ll_content);
        shareTailLayout = decorView.findViewById(R.id.ll_share_pro_common_tail);
        shareCard = decorView.findViewById(R.id.cv_share_view);
        mapDataCard = decorView.findViewById(R.id.cv_map_data);
        careerRecordCard = decorView.findViewById(R.id.cv_career_record);
        segmentScoreCard = decorView.findViewById(R.id.cv_segment_score);
        rewardCard = decorView.findViewById(R.id.cv_reward);
        heatProgressCard = decorView.findViewById(R.id.cv_heat_progress);
        monthView = decorView.findViewById(R.id.tv_month);
        medalImage = decorView.findViewById(R.id.ivMedal);
        monthProgress = decorView.findViewById(R.id.pb_month_challenge);
        heatText = decorView.findViewById(R.id.ftv_heat);
        versionView = decorView.findViewById(R.id.versionView);
        workoutIdView = decorView.findViewById(R.id.share_workout_id);
        scoreView = decorView.findViewById(R.id.iv_score);
        powerGuideView = decorView.findViewById(R.id.iv_power_guide);

        closeView.setOnClickListener(v -> onTopButtonClick(v));
        shareView.setOnClickListener(v -> onTopButtonClick(v));
        powerGuideView.setOnClickListener(v -> openPowerGuide());
    }

    /**
     * The badge is tilted 20 degrees and shrinks from four times its size to normal over 200 ms;
     * only the scale is animated. When it lands, the heat card slides in, then the share card
     * after it, while the monthly count-up is scheduled in parallel.
     */
    private void animateScore() {
        scoreView.setRotation(20);
        scoreView.setScaleX(4);
        scoreView.setScaleY(4);
        scoreView.setVisibility(View.VISIBLE);
        ViewPropertyAnimator animator = scoreView.animate()
                .scaleY(1)
                .scaleX(1)
                .setDuration(200)
                .setInterpolator(new AccelerateInterpolator());
        animator.setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                scrollAndAnimateIn(heatProgressCard, new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        scrollAndAnimateIn(shareCard, null);
                    }
                });
                refreshMonthChallenge();
            }
        });
        animator.start();
    }

    /**
     * sport_rate and sport_rate_icon are parallel arrays matched by index. The trimmed rate is
     * compared exactly against each string; a null value or no match keeps the icon at index 0.
     * The TypedArray is recycled after use, as the API requires.
     */
    private void applyScoreBackground(String avgHeatKmRate) {
        TypedArray drawableArray = getResources().obtainTypedArray(R.array.sport_rate_icon);
        String[] rateArray = getResources().getStringArray(R.array.sport_rate);
        String value = avgHeatKmRate == null ? "" : avgHeatKmRate.trim();
        int defaultId = drawableArray.getResourceId(0, 0);
        scoreView.setBackgroundResource(defaultId);
        int i = 0;
        while (i < rateArray.length) {
            if (rateArray[i].equals(value)) {
                int id = drawableArray.getResourceId(i, 0);
                scoreView.setBackgroundResource(id);
                break;
            }
            i++;
        }
        drawableArray.recycle();
    }

    /**
     * Called on every scroll change. It does nothing until some part of the career card is on
     * screen, and the careerAnimating flag limits it to a single run; after the card it animates
     * the share card in without scrolling.
     */
    private void animateCareerRecordIfVisible() {
        if (!checkIsVisible(this, careerRecordCard)) {
            return;
        }
        if (careerAnimating) {
            return;
        }
        scrollAndAnimateIn(careerRecordCard, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                animateCardIn(shareCard, null);
            }
        });
        careerAnimating = true;
    }

    /**
     * On each share choice, contentLayout gets a grey background before it is drawn into a bitmap,
     * so the image is not transparent, and is reset to transparent after sharing. Capturing before
     * that reset is what keeps the colour in the picture.
     */
    private void openShareDialog() {
        ShareDialogManager shareDialogManager = new ShareDialogManager(this);
        ShareView shareView = new ShareView(this);
        // Share type codes are passed through to ShareView as they stand.
        shareView.buildType(new int[]{0, 1, 2, 3, 4, 6, 8});
        shareView.setShareItemClickListener(new ShareView.ShareItemClickListener() {
            @Override
            public void onItemClick(int type) {
                contentLayout.setBackgroundResource(R.color.grey_333333);
                Bitmap bitmap = ShareImageHelper.createView2Bitmap(contentLayout);
                ShareUtil.shareWorkout(SportFinishActivity.this, bitmap, workout, "sport-finish", type);
                shareDialogManager.hide();
                contentLayout.setBackgroundResource(R.color.transparent);
            }
        });
        shareDialogManager.setContent(shareView);
        shareDialogManager.show(true);
    }

    /**
     * Package-visible static check with no view access. It is true only when the activity is
     * alive, an animator is active, and that active animator is the very instance that was
     * scheduled. After onDestroy nulls heatAnimator, for example, a late runnable gets false.
     */
    static boolean canStartHeatAnimation(Object activeAnimator, Object pendingAnimator, boolean activityFinishingOrDestroyed) {
        if (!activityFinishingOrDestroyed && activeAnimator != null && activeAnimator == pendingAnimator) {
            return true;
        }
        return false;
    }

    /**
     * Ignores calls while finishing, as well as non-positive ids and repeats of lastServerId.
     * Otherwise it records the id, asks the presenter for reward data and tells HonorHost the
     * settlement is ready, passing contentLayout.
     */
    private void requestSportReward(long serverId) {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        if (serverId <= 0 || serverId == lastServerId) {
            return;
        }
        lastServerId = serverId;
        presenter.sportFinishReward(serverId);
        honorHost.settlementReady(serverId, contentLayout);
    }

    /**
     * Builds "heat/max", where max comes from AvatarMedals for the current heat, and colours only
     * the heat digits. For example, 150 with max 300 gives "150/300" with characters 0–3 in red,
     * and the progress bar gets the same max and progress. With no medal only the text and bar
     * change.
     */
    private void updateHeatProgress(int heat, Medal medal) {
        int max = AvatarMedals.getTargetLevelValue(heat);
        String heatValue = heat + "";
        String value = heat + "/" + max;
        SpannableString spannable = new SpannableString(value);
        spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_fe4545)), 0, heatValue.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        heatText.setText(spannable);
        monthProgress.setMax(max);
        monthProgress.setProgress(heat);
        if (medal == null) {
            return;
        }
        String image = AvatarMedals.getTargetLevelImage(heat, medal);
        // Skips reloading when the level image has not changed since the last frame.
        if (lastMedalImage != null && lastMedalImage.equals(image)) {
            return;
        }
        // No load is started while finishing, and any exception from the request is printed rather
        // than thrown. The image is still recorded as last.
        if (!isFinishing()) {
            try {

                glideRequests = Glide.with(this);
                glideRequests.load(image)
                        .apply(new RequestOptions()
                                .error(R.drawable.img_mine_medal_default)
                                .placeholder(R.drawable.img_mine_medal_default))
                        .into(medalImage);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        lastMedalImage = image;
    }

    /**
     * Everything that depends on upload state waits until the map card's entrance ends, while the
     * chart, header and share footer are filled in right away below. Routing happens in that
     * callback: a workout that is not uploaded, or has no rate, goes straight to the heat and
     * share cards; otherwise the score badge animates first.
     */
    private void initView() {
        animateCardIn(mapDataCard, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                if (workout != null && workout.getId() != null) {
                    // Registered for any workout with a local id, so a server id that arrives
                    // later still triggers requestSportReward, which de-duplicates it.
                    honorHost.watchUpload(workout.getId(), serverId -> {
                        requestSportReward(serverId);
                    });
                }
                // Without an uploaded workout and a positive server id there is nothing to
                // request, so the career card is hidden and the chain moves on at once.
                if (workout == null || workout.getUploadStatus() != Enums.UploadStatus.Uploaded || workout.getServerId() <= 0) {
                    careerRecordCard.setVisibility(View.GONE);
                    scrollAndAnimateIn(heatProgressCard, new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            scrollAndAnimateIn(shareCard, null);
                        }
                    });
                    refreshMonthChallenge();
                    return;
                }
                requestSportReward(workout.getServerId());

                // A blank local rate skips the badge here; sportFinishRewardData may still supply
                // one from the server.
                String avgHeatKmRate = workout.getAvgHeatKmRate();
                if (avgHeatKmRate == null || avgHeatKmRate.isEmpty()) {
                    scrollAndAnimateIn(heatProgressCard, new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            scrollAndAnimateIn(shareCard, null);
                        }
                    });
                    refreshMonthChallenge();
                    return;
                }

                applyScoreBackground(avgHeatKmRate);
                animateScore();
            }
        });

        // A missing workout leaves the chart, header and share footer unfilled, although the map
        // card entrance above has already been queued.
        if (workout == null) {
            return;
        }

        chartView.setVisibility(View.VISIBLE);
        chartView.initData(workout, true);

        int sportType = SportTypeResources.getHistoryTypeIcon(workout.getSport());
        Drawable drawable = ResourcesCompat.getDrawable(getResources(), sportType, getActivity().getTheme());
        sportTypeView.setImageDrawable(drawable);
        detailTitleView.setText(workout.getTitle());
        userNameView.setTextColor(getResources().getColor(R.color.sport_gps_single_0_text_color));
        detailTitleView.setTextColor(getResources().getColor(R.color.md_grey_600));
        User user = App.getContext().getSigninUser();
        if (user != null) {
            userNameView.setText(user.getName());
            avatarView.setAvatarMode(2);
            avatarView.setAvatarForUrl(user.getPhotoUrl());
            avatarView.setUserLevelText(user.getLevel());

            // A non-empty pro name turns on the avatar frame and title, and the same flag is
            // passed to showAvatarMedal.
            boolean isShowProTitle = true;
            if(user.getProName() == null || user.getProName().isEmpty()){
                isShowProTitle = false;
                avatarView.isShowAvatarFrame(false);
                avatarView.setProTitle(null);
            }else{
                avatarView.isShowAvatarFrame(true);
                avatarView.setProTitle(user.getProName());
            }

            AvatarMedals.showAvatarMedal(user.getMedalSmall(),medalContainer,user.getPlateNum(),isShowProTitle,getActivity(),
                    user.getUserAvatarMedals(), user.getLicenseNumberSkin(), user.getLicenseNumberColor());
        }
        shareTailLayout.setBackgroundResource(R.color.white);
        ShapeFactory.shape(this).solid(R.color.white).radius(DensityUtils.dp2px(4f)).into(shareCard);
        versionView.setText("v" + App.getContext().getVersionName());
        // The id tag is shown only for a positive server id; otherwise the field is empty.
        workoutIdView.setText(workout.getServerId() > 0 ? "#" + workout.getServerId() : "");
        // Each scroll re-checks whether the career card has come into view.
        scrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                animateCareerRecordIfVisible();
            }
        });
    }

    /**
     * Starts the card entrance now, and after ANIM_DELAY scrolls down by the view's height. That
     * height is read when the scroll runs, after the card has been made visible.
     */
    private void scrollAndAnimateIn(final View view, final AnimatorListenerAdapter listener) {
        scrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollView.smoothScrollBy(0, view.getHeight());
            }
        }, ANIM_DELAY);
        animateCardIn(view, listener);
    }


    /**
     * Makes the view visible, transparent and shifted down by half its height, or by 200 px when
     * it has not been laid out yet (height 0); a 600 px card starts 300 px low. After ANIM_DELAY
     * it slides up and fades in over 500 ms with an overshoot. A null listener is accepted.
     */
    private void animateCardIn(final View view, final AnimatorListenerAdapter listener) {
        if (view.getVisibility() == View.GONE || view.getVisibility() == View.INVISIBLE) {
            view.setVisibility(View.VISIBLE);
        }
        view.setTranslationY(view.getHeight() == 0 ? 200 : view.getHeight() / 2);
        view.setAlpha(0);
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                ViewPropertyAnimator animator = view.animate()
                        .translationY(0)
                        .alpha(1)
                        .setDuration(500)
                        .setInterpolator(new OvershootInterpolator());

                animator.start();
                animator.setListener(listener);
            }
        }, ANIM_DELAY);
    }

    /**
     * Returns null until honorHost exists; after that, HonorHost alone decides which view a
     * celebration lands on for the tag.
     */
    @Override
    public View celebrationLanding(String achievementTag) {
        HonorHost host = honorHost;
        if (host == null) {
            return null;
        }
        return host.landing(achievementTag);
    }

    /**
     * The result comes from getGlobalVisibleRect, which returns true when any part of target is
     * visible in the window and writes that visible area into rect.
     */
    public Boolean checkIsVisible(Context context, View target) {
        int screenWidth = getScreenMetrics(context).x;
        int screenHeight = getScreenMetrics(context).y;
        Rect rect = new Rect(0, 0, screenWidth, screenHeight);
        return target.getGlobalVisibleRect(rect);
    }


    /**
     * Screen size in pixels taken from the display metrics.
     */
    public Point getScreenMetrics(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        return new Point(width, height);
    }

    /**
     * Order matters here. Views are bound first, and the workout comes from the "workout" extra
     * before initMap and initView read it. HonorHost and the presenter are created before
     * initView, whose callbacks use both.
     */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.M)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sport_finish);

        View decorView = getWindow().getDecorView();

        bindView(decorView);

        workout = getIntent().getParcelableExtra("workout");

        honorHost = new HonorHost(this);
        presenter = new SportFinishPresenter(this);

        initMap();
        initView();
        setupStatusBar();
    }

    /**
     * Stops work that could touch views after destruction. It removes the presenter, anything
     * queued on scrollView's handler (delayed scrolls and reward retries), the pending heat start
     * and running animator, and the medal image request. Exceptions are printed so teardown
     * continues.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            if (presenter != null) {
                presenter.destroy();
            }
            if (scrollView != null && scrollView.getHandler() != null) {
                scrollView.getHandler().removeCallbacksAndMessages(null);
            }
            cancelPendingRunnable();
            if (heatAnimator != null) {
                heatAnimator.cancel();
                heatAnimator = null;
            }
            if (glideRequests != null && medalImage != null) {
                glideRequests.clear(medalImage);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * HonorHost is notified only when the window regains focus; losing focus is ignored.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (!hasFocus) {
            return;
        }

        HonorHost host = honorHost;
        if (host == null) {
            return;
        }

        host.stageChanged();
    }

    /**
     * Ignored when no adapter or rewards are present. The position must be a valid index into
     * rewards; only that row is refreshed.
     */
    @Override
    public void rewardReceiveSuccess(int position) {
        if (rewardAdapter == null) {
            return;
        }
        if (rewards == null || rewards.size() <= 0) {
            return;
        }
        rewards.get(position).setReceived(true);
        rewardAdapter.notifyItemChanged(position);
        App.getContext().showMessage(R.string.receive_success);
    }

    /**
     * The rate comes from the server's workout_rate, falling back to the local workout's. If both
     * are blank and the workout has a server id, the request is retried up to MAX_RETRY times,
     * 800, 1600 and then 2400 ms apart. The retries are posted on scrollView so onDestroy can
     * clear them.
     */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void sportFinishRewardData(SportFinishBean bean) {
        if (bean != null) {
            String avgHeatKmRate = null;
            if (bean.getWorkout_rate() != null) {
                avgHeatKmRate = bean.getWorkout_rate().getAvg_heat_km_rate();
            }
            if (avgHeatKmRate == null || avgHeatKmRate.trim().isEmpty()) {
                avgHeatKmRate = workout == null ? null : workout.getAvgHeatKmRate();
            }
            if (avgHeatKmRate == null || avgHeatKmRate.trim().isEmpty()) {
                long serverId = workout == null ? -1 : workout.getServerId();
                if (serverId > 0 && retryCount < MAX_RETRY) {
                    retryCount++;
                    scrollView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Re-checked at run time because the presenter or workout may have
                            // changed during the delay.
                            if (presenter != null && workout != null && workout.getServerId() > 0) {
                                presenter.sportFinishReward(workout.getServerId());
                            }
                        }
                    }, RETRY_DELAY * retryCount);
                }
            } else {
                applyScoreBackground(avgHeatKmRate);
                animateScore();
            }
        }


        // The career card is shown only for a non-empty record list. Nested scrolling is disabled
        // so the outer ScrollView drives the list.
        boolean hasCareerRecords = bean != null
                && bean.getCareer_records() != null
                && !bean.getCareer_records().isEmpty();
        if (hasCareerRecords) {
            this.hasCareerRecords = true;
            careerRecordCard.setVisibility(View.VISIBLE);
            careerRecordAdapter = new SportCareerRecordAdapter(bean.getCareer_records(), this);
            careerRecordList.setLayoutManager(new LinearLayoutManager(this));
            careerRecordList.setAdapter(careerRecordAdapter);
            careerRecordList.setNestedScrollingEnabled(false);
        } else {
            careerRecordCard.setVisibility(View.GONE);
        }
        // HonorHost hears about record availability only when a response was received; a null bean
        // just hides the card.
        if (bean != null) {
            honorHost.recordsAvailable(hasCareerRecords, careerRecordCard);
        }

    }
}
