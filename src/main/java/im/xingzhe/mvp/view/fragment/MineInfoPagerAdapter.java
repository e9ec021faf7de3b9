/*
 * Backs a two-page profile pager, where page 0 shows the signed-in user's monthly stats, hot value
 * and medal, and page 1 shows a bar chart of recent hot values. instantiateItem inflates each page
 * into a holder object, keeps a reference to it and fills it through refreshHolder from the
 * adapter's shared user, distance and duration fields. setUser and setDistanceAndDuration update
 * those fields and push them into any live holders. With no user only the info page exists, and a
 * holder marked destroyed makes getItemPosition report POSITION_NONE so the pager drops that page.
 */
package im.xingzhe.mvp.view.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.DefaultAxisValueFormatter;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.renderer.YAxisRenderer;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.activity.MedalDetailActivity;
import im.xingzhe.activity.web.GenericJSActivity;
import im.xingzhe.chart.custom.BarSetXAxisRenderer;
import im.xingzhe.chart.custom.RoundedBarChartRenderer;
import im.xingzhe.chat.utils.IntentUtils;
import im.xingzhe.common.config.Constants;
import im.xingzhe.lib.widget.ArcProgressBar;
import im.xingzhe.manager.AppPreferences;
import im.xingzhe.manager.FontsManager;
import im.xingzhe.model.database.Medal;
import im.xingzhe.model.database.User;
import im.xingzhe.model.json.MineHotItem;
import im.xingzhe.util.AvatarMedals;
import im.xingzhe.util.CommonUtils;
import im.xingzhe.util.ui.DrawableUtils;
import im.xingzhe.util.ui.FlipBitmapDisplayer;
import im.xingzhe.util.DateTimeUtil;
import im.xingzhe.view.FontTextView;
import im.xingzhe.view.SportTypeSwitch;
import im.xingzhe.workout.list.TrackListActivity;

import im.xingzhe.util.DensityUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

public class MineInfoPagerAdapter extends PagerAdapter {

    /**
     * Boxed so that null means no stats were supplied; refreshHolder shows month stats only when
     * both distance and duration are non-null.
     */
    private Double distance;
    private Long duration;
    /**
     * A null user means signed out: getCount then returns 1 and the info page shows placeholder
     * values.
     */
    private User user;
    /**
     * References to the currently instantiated pages, set in instantiateItem and cleared in
     * destroyItem, so refreshHolder receives null for a page that is not alive.
     */
    private InfoPageHolder infoHolder;
    private HotChartHolder chartHolder;

    /**
     * Base for both pages: owns the inflated view that isViewFromObject matches, plus the context
     * taken from it, and a destroyed flag that getItemPosition turns into POSITION_NONE.
     */
    private class PageHolder {

        protected Context context;
        private View view;
        private boolean destroyed;

        /**
         * Nulls the context when the pager destroys the page, so handlers that check context (such
         * as openMedalDetail) stop using it; subclasses release their own resources before calling
         * this.
         */
        protected void release() {
            this.context = null;
        }

        boolean isDestroyed() {
            return destroyed;
        }

        void destroy() {
            this.destroyed = true;
        }

        private PageHolder(View itemView) {
            this.context = itemView.getContext();
            this.view = itemView;
        }
    }

    /**
     * Page 0 holder that displays the month label, distance, duration, city ranking, the hot-value
     * progress arc with its medal image, and a sport-type selector whose choice lives in
     * AppPreferences.
     */
    class InfoPageHolder extends PageHolder {

        private LinearLayout dataLayout;
        private View distanceLayout;
        private View rankingLayout;
        private View levelHelpView;
        private View medalView;
        private TextView rankingTitleView, rankingView, levelHelpButton, medalTag;
        private ImageView ivMedal, ivLevelHelp;
        private TextView monthView;
        private TextView sportTypeView;
        private FontTextView totalDistanceView;
        private TextView monthDurationView;
        private ArcProgressBar hotProgress;

        /**
         * URL of the medal image last requested, used by showLevel to skip reloading the same
         * image; null means none is shown yet.
         */
        private String medalImageUrl = null;
        private ValueAnimator hotAnimator;
        /**
         * Target hot value of the latest animation (not the frame on screen); animateHotValue
         * starts each new animation from it.
         */
        private int hotValue;
        private FlipBitmapDisplayer imageDisplayer;
        private View sportTypeTab;
        private ImageView sportTypeIcon;

        /**
         * Looks up every view once and attaches click handlers. Some ids are fetched twice
         * (ivMedal, ivLevelHelp, tv_mine_sport_type) so that the listener is attached through a
         * separate field.
         */
        private void bindViews(View bindSource) {

            imageDisplayer = new FlipBitmapDisplayer(500);

            dataLayout   = bindSource.findViewById(R.id.userDataLayout);
            monthView    = bindSource.findViewById(R.id.tvMonth);

            sportTypeView = bindSource.findViewById(R.id.tv_mine_sport_type);
            sportTypeIcon = bindSource.findViewById(R.id.iv_mine_sport_type);
            levelHelpButton = bindSource.findViewById(R.id.heatValue);
            ivMedal      = bindSource.findViewById(R.id.ivMedal);
            totalDistanceView = bindSource.findViewById(R.id.totalDistanceView);
            rankingTitleView = bindSource.findViewById(R.id.rankingTitleView);
            rankingView  = bindSource.findViewById(R.id.rankingView);
            monthDurationView = bindSource.findViewById(R.id.monthValidDurationView);
            hotProgress  = bindSource.findViewById(R.id.mine_hot_progress);
            medalTag     = bindSource.findViewById(R.id.mine_medal_tag);
            ivLevelHelp  = bindSource.findViewById(R.id.ivLevelHelp);

            medalView = bindSource.findViewById(R.id.ivMedal);
            medalView.setOnClickListener(v -> openMedalDetail());

            distanceLayout = bindSource.findViewById(R.id.llTotalDistanceLayout);
            distanceLayout.setOnClickListener((v -> openTrackList()));

            rankingLayout = bindSource.findViewById(R.id.llRankingLayout);
            // Passes the holder's context, which release() may already have nulled.
            rankingLayout.setOnClickListener(v -> openLeaderboard(context));

            levelHelpView = bindSource.findViewById(R.id.ivLevelHelp);
            levelHelpView.setOnClickListener((v) -> openHotValueHelp());

            sportTypeTab = bindSource.findViewById(R.id.tv_mine_sport_type);
            sportTypeTab.setOnClickListener(v -> showSportTypeSwitch());
        }

        private void openHotValueHelp() {
            IntentUtils.gotoWebBrowser(context, Constants.HOT_VALUE_HELP, null);
        }

        private void openMedalDetail() {
            // context is null after release(), so a late click on the medal does nothing.
            if (context == null) return;
            User signinUser;
            // Signed-out users are sent into the sign-in flow instead of the detail screen.
            if (!App.getContext().isUserSignin()) {
                App.getContext().userSignin();
            } else {
                Intent intent = new Intent(context, MedalDetailActivity.class);
                signinUser = App.getContext().getSigninUser();
                // The signed-in user's medal object goes to the detail screen as the "medal"
                // extra.
                intent.putExtra("medal", signinUser.getMedal());
                context.startActivity(intent);
                // overridePendingTransition exists only on Activity, so the custom enter animation
                // is skipped when the context is some other kind of Context.
                if (context instanceof Activity) {
                    ((Activity) context).overridePendingTransition(R.anim.dialog_enter, 0);
                }
            }
        }

        /** Also the mine tab's leaderboard tile (MineFragment). */
        static void openLeaderboard(Context context) {
            // Requires sign-in, as openMedalDetail does. Otherwise it resets the ranking people
            // type to 0 and opens the web leaderboard filtered by the saved sport type.
            if (!App.getContext().isUserSignin()) {
                App.getContext().userSignin();
            } else {
                int sportType = AppPreferences.getInstance().getMineSportType();
                AppPreferences.getInstance().setRankPeopleType(0);
                // Maps the saved sport type to the query value: 1 gives "walking", 2 gives
                // "running", and 3 or any other value gives "riding".
                String sportTypeStr = "riding";
                if (sportType == 1) {
                    sportTypeStr = "walking";
                } else if (sportType == 3) {
                    sportTypeStr = "riding";
                } else if (sportType == 2) {
                    sportTypeStr = "running";
                } else {
                    sportTypeStr = "riding";
                }
                GenericJSActivity.Companion.launch(context, "https://www.ridingapp.example/leaderboard/list?sport_type=" + sportTypeStr);
            }
        }

        /**
         * Opens a drop-down anchored under the sport-type label, starting at the saved type. A
         * choice is saved to AppPreferences first and then applied with showSportType, so bindUser
         * later reads the same type.
         */
        private void showSportTypeSwitch() {
            int currentSportType = AppPreferences.getInstance().getMineSportType();
            SportTypeSwitch sts = new SportTypeSwitch(context, currentSportType, 3);
            sts.setOnSportTypeSwitchListener(new SportTypeSwitch.OnSportTypeSwitchListener() {
                @Override
                public void onSwitch(int sportType) {
                    AppPreferences.getInstance().setMineSportType(sportType);
                    showSportType(sportType);
                }
            });
            sts.showAsDropDown(sportTypeView);
        }

        private void openTrackList() {
            context.startActivity(new Intent(context, TrackListActivity.class));
        }

        /**
         * Moves the arc and label from the previous target to newValue. When the value is
         * unchanged it only calls showLevel, so the medal image can still refresh without an
         * animation.
         */
        private void animateHotValue(int newValue, final Medal medal) {

            if (newValue == hotValue) {
                showLevel(newValue, medal);
                return;
            }

            // A running animation is cancelled so two animators don't write to the same views. Its
            // end listener sees itself still stored in hotAnimator and clears it before the new
            // one is assigned.
            if (hotAnimator != null) {
                hotAnimator.cancel();
            }
            hotAnimator = ValueAnimator.ofInt(hotValue, newValue);

            hotAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // This local shadows the field: it is the frame value between the old and new
                    // targets, while the field already holds the final target.
                    int hotValue = (Integer) animation.getAnimatedValue(); // retrieve the current value

                    showLevel(hotValue, medal); // apply the change
                }
            });

            hotAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // The identity check stops an older animator that ends late from clearing a
                    // newer one.
                    if (hotAnimator == animation) {
                        hotAnimator = null;
                    }
                }
            });

            // Duration grows with the size of the jump but stays below 3 s: 6000·atan(0.1·|Δ|)/π.
            // For example Δ = 10 gives atan(1) = π/4, so 1500 ms, and Δ = 100 gives about 2810 ms.
            hotAnimator.setDuration((long) (6000.0 * Math.atan(0.1 * Math.abs(newValue - hotValue)) / Math.PI));
            hotAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            hotAnimator.start();

            // The field is set to the target right away, so a call made during the animation
            // restarts from this target and not from the value on screen.
            hotValue = newValue;
        }

        /**
         * Writes "value/target" and sets the arc's range to the next level's threshold from
         * AvatarMedals. It reloads the medal image only when the level image URL changes.
         */
        private void showLevel(int hotValue, Medal medal) {

            // 显示等级数值以及对应的等级图片
            int targetValue = AvatarMedals.getTargetLevelValue(hotValue);
            levelHelpButton.setText(hotValue + "/" + targetValue);
            hotProgress.setMaxValue(targetValue);
            hotProgress.setCurrentValue(hotValue);

            // 获取等级对应的url地址
            if (medal != null) {
                String levelImage = AvatarMedals.getTargetLevelImage(hotValue, medal);

                // Skipping an unchanged URL avoids restarting a Glide load on every animation
                // frame.
                if (medalImageUrl != null &&
                        medalImageUrl.equals(levelImage)) {
                    // do nothing
                } else {
                    // Glide refuses loads for a destroyed Activity, so the load is only made while
                    // the host is alive. medalImageUrl is left unchanged in that case, so a later
                    // call tries the load again.
                    if (context instanceof Activity && !((Activity) context).isFinishing() && !((Activity) context).isDestroyed()) {
                        // The displayer's animation flag is on only when replacing an image, not
                        // for the first one.
                        imageDisplayer.enableAnimation((medalImageUrl != null));
                        Glide.with(context).load(levelImage)
                                .apply(new RequestOptions()
                                        .disallowHardwareConfig()
                                        .error(R.drawable.img_mine_medal_default)
                                        .placeholder(R.drawable.img_mine_medal_default))
                                .into(ivMedal);

                        medalImageUrl = levelImage;
                    }
                }
            }
        }

        /**
         * Picks the label, icon and the user's monthly rank, distance and duration for sport type
         * 1 (walking), 2 (running) or anything else (cycling). -1 marks values that are
         * unavailable because there is no user.
         */
        private void showSportType(int sportType) {
            String sportTypeStr;
            int sportTypeLogoId;
            int cityRank = -1;
            double distance = -1;
            long duration = -1;
            if (sportType == 1) {
                sportTypeStr = context.getString(R.string.walking);
                sportTypeLogoId = R.drawable.tab_sport_walking_unfocus;
                if (user != null) {
                    cityRank = user.getWalkMonthCityRank();
                    distance = user.getWalkMonthValidDistance();
                    duration = user.getWalkMonthValidDuration();
                }
            } else if (sportType == 2) {
                sportTypeStr = context.getString(R.string.running);
                sportTypeLogoId = R.drawable.tab_sport_running_unfocus;
                if (user != null) {
                    cityRank = user.getRunMonthCityRank();
                    distance = user.getRunMonthValidDistance();
                    duration = user.getRunMonthValidDuration();
                }
            } else {
                sportTypeStr = context.getString(R.string.cycling);
                sportTypeLogoId = R.drawable.tab_sport_cycling_unfocus;
                if (user != null) {
                    cityRank = user.getCycleMonthCityRank();
                    distance = user.getCycleMonthValidDistance();
                    duration = user.getCycleMonthValidDuration();
                }
            }
            // user here is the adapter's field, not the argument of bindUser; refreshHolder passes
            // that same field, so they agree on that path.
            sportTypeView.setText(sportTypeStr);
            sportTypeIcon.setImageResource(sportTypeLogoId);
            DrawableUtils.setTint(sportTypeIcon, context.getResources().getColor(R.color.c666666));
            // distance
            if (distance != -1) {
                String formatDistance = CommonUtils.getFormatDistance(distance);
                totalDistanceView.setText(formatDistance);
            }
            // ranking view
            if (cityRank == -1 || distance <= 0) {
                rankingView.setText("--");
            } else if (cityRank > 9999) {
                rankingView.setText("9999+");
            } else {
                rankingView.setText(String.valueOf(cityRank));
            }

            // duration
            if (duration != -1) {
                // Duration is in seconds and is scaled to milliseconds for DateTimeUtil.
                String formatDuration = DateTimeUtil.format(duration * 1000, 2);
                monthDurationView.setText(formatDuration);
            }
        }

        /**
         * Order matters here: the animator and Glide request are stopped while context is still
         * set, and only then does super.release() null it.
         */
        @Override
        protected void release() {
            if (hotAnimator != null && hotAnimator.isRunning()) {
                hotAnimator.cancel();
                hotAnimator = null;
            }

            // Clears the pending or displayed Glide request on the medal view under the same
            // alive-Activity guard used for loading.
            if (context instanceof Activity && !((Activity) context).isFinishing() && !((Activity) context).isDestroyed()) {
                Glide.with(context).clear(ivMedal);
            }

            super.release();
        }

        /**
         * Used when there is no user but distance and duration were supplied. It runs after
         * showEmptyStats, so these two values replace its "--" placeholders.
         */
        void showMonthStats(double distance, long duration){

            String formatDistance = CommonUtils.getFormatDistance(distance);
            totalDistanceView.setText(formatDistance);

            String formatDuration = DateTimeUtil.format(duration * 1000, 2);
            monthDurationView.setText(formatDuration);
        }

        /**
         * Signed-out state: placeholder texts, a progress of -1, greyed colors and the default
         * medal. It also forgets medalImageUrl, so the next signed-in bind loads the medal image
         * again with its animation flag off.
         */
        void showEmptyStats(){
            int targetValue = AvatarMedals.getTargetLevelValue(0);

            totalDistanceView.setText("--");
            monthDurationView.setText("--:--");
            rankingView.setText("--");
            levelHelpButton.setText("0/" + targetValue);
            ivMedal.setImageResource(R.drawable.img_mine_medal_default);
            hotProgress.setCurrentValue(-1f);
            int endColor = context.getResources().getColor(R.color.grey_999999);
            hotProgress.setTextColor(endColor);
            medalTag.setBackgroundResource(R.drawable.bg_round_grey);
            medalTag.setTextColor(context.getResources().getColor(R.color.c666666));

            medalImageUrl = null;
        }

        /**
         * Restores the signed-in colors that showEmptyStats greyed out, animates toward this
         * month's hot value, then refreshes the stats for the saved sport type.
         */
        void bindUser(@NonNull User user) {
            int endColor = context.getResources().getColor(R.color.profile_level_progress_end_color);
            hotProgress.setTextColor(endColor);
            medalTag.setBackgroundResource(R.drawable.bg_round_orange_gradient);
            medalTag.setTextColor(context.getResources().getColor(R.color.white));

            Medal userMedal = user.getMedal();

            animateHotValue(user.getHotsMonth(), userMedal);
            int sportType = AppPreferences.getInstance().getMineSportType();
            showSportType(sportType);
        }

        /**
         * Binds views, then shows the current month's name taken from month_array. Calendar.MONTH
         * is 0-based, so January selects index 0 and the array needs 12 entries.
         */
        private InfoPageHolder(View itemView) {
            super(itemView);

            bindViews(itemView);

            Calendar calendar = Calendar.getInstance();
            int month = calendar.get(Calendar.MONTH);
            String[] array = context.getResources().getStringArray(R.array.month_array);
            monthView.setText((array[month]));

            FontsManager.getInstance().applyFont(hotProgress, Typeface.BOLD, (view, typeface) -> {
                view.setTypeface(typeface);
            });

            // 加载默认数据
            if (App.getContext().isUserSignin()) {
                User signinUser = App.getContext().getSigninUser();
                hotValue = signinUser.getHotsMonth();
            }
            int sportType = AppPreferences.getInstance().getMineSportType();
            showSportType(sportType);
        }
    }

    /**
     * Page 1 holder that draws a read-only bar chart of recent daily hot values; x values are Unix
     * seconds and y values are hot counts.
     */
    class HotChartHolder extends PageHolder {

        private TextView noDataView;
        private TextView titleView;
        private BarChart chart;
        private BarSetXAxisRenderer renderer;

        private void bindViews(View bindSource) {

            chart = bindSource.findViewById(R.id.mine_detail_hot_chart);
            titleView = bindSource.findViewById(R.id.mine_detail_host_title);
            noDataView = bindSource.findViewById(R.id.mine_detail_host_none);
        }

        /**
         * Configures the chart once, before any data arrives: no touch, zoom, legend or
         * description. It adds rounded gradient bars, weekday labels along the bottom and three
         * inside labels on the left axis with the lowest one removed.
         */
        private void setupChart() {

            chart.setDrawBarShadow(false);
            chart.setDrawValueAboveBar(false);
            chart.setPinchZoom(false);
            chart.setDrawGridBackground(false);

            //Remove description label
            Description description = chart.getDescription();
            description.setEnabled(false);

            //Remove legend
            Legend legend = chart.getLegend();
            legend.setEnabled(false);

            chart.setTouchEnabled(false);
            chart.setScaleXEnabled(false);
            chart.setScaleYEnabled(false);
            chart.setDoubleTapToZoomEnabled(false);
            chart.setDrawMarkers(false);

            // custom bar renderer with rounded corners and a gradient fill
            RoundedBarChartRenderer roundRenderer = new RoundedBarChartRenderer(chart, chart.getAnimator(), chart.getViewPortHandler());
            roundRenderer.setRoundRadius(2f);
            // A vertical gradient running from 80dp down to the top of the view; CLAMP holds the
            // end colors beyond that span.
            roundRenderer.getPaintRender().setShader(new LinearGradient(
                    0,
                    DensityUtils.dp2px(context, 80f),
                    0,
                    0,
                    0xFFFFB265,
                    0xFFFF4545,
                    Shader.TileMode.CLAMP));
            chart.setRenderer(roundRenderer);

            int labelColor = context.getResources().getColor(R.color.grey_999999);
            final XAxis xAxis = chart.getXAxis();
            xAxis.setValueFormatter(new DateAxisFormatter(context));
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
            xAxis.setDrawGridLines(false);
            xAxis.setDrawLabels(true);
            xAxis.setTextColor(labelColor);
            xAxis.setTextSize(9f);
            xAxis.setAxisLineColor(labelColor);
            xAxis.setAxisLineWidth(0.5f);
            // Fourteen x labels are forced; the edge spaces below are in seconds, so one day of
            // padding on the left and half a day on the right.
            xAxis.setLabelCount(14, true);
            xAxis.setSpaceMin((float) (3600 * 24)); // left start edge offset
            xAxis.setSpaceMax((float) (3600 * 12)); // right end edge offset

            final YAxis yAxis = chart.getAxis(YAxis.AxisDependency.LEFT);
            yAxis.setAxisMinimum(0f);
            yAxis.setLabelCount(3, true);
            yAxis.setTextColor(labelColor);
            yAxis.enableGridDashedLine(DensityUtils.dp2px(context, 2f), DensityUtils.dp2px(context, 1f), 0);
            yAxis.setGridLineWidth(0.5f);
            yAxis.setTextSize(9f);
            yAxis.setDrawZeroLine(false);
            yAxis.setAxisLineColor(labelColor);
            yAxis.setAxisLineWidth(0.5f);
            yAxis.setPosition(YAxis.YAxisLabelPosition.INSIDE_CHART);
            yAxis.setSpaceTop(15);
            yAxis.setYOffset(7);
            // Together with the renderer below, this leaves no visible label at zero: the
            // formatter blanks a 0 value and the renderer removes the lowest entry.
            yAxis.setValueFormatter(new DefaultAxisValueFormatter(0) {

                @Override
                public String getFormattedValue(float value, AxisBase axis) {
                    // the zero label is left empty
                    if (value == 0) {
                        return "";
                    }
                    return super.getFormattedValue(value, axis);
                }
            });

            // Kept in a field because bindHotData gives it each new data set. The constructor
            // therefore has to run setupChart before any bind.
            renderer = new BarSetXAxisRenderer(
                    chart.getViewPortHandler(),
                    xAxis,
                    chart.getTransformer(YAxis.AxisDependency.LEFT));
            chart.setXAxisRenderer(renderer);

            // custom y axis renderer that drops the first label entry
            chart.setRendererLeftYAxis(new YAxisRenderer(chart.getViewPortHandler(), yAxis, chart.getTransformer(YAxis.AxisDependency.LEFT)) {
                @Override
                protected void computeAxisValues(float min, float max) {
                    super.computeAxisValues(min, max);

                    //for labels
                    AxisBase axis = mAxis;
                    float[] oldEntries = axis.mEntries;
                    int count = axis.mEntryCount;
                    if (count > 1) {

                        count -= 1;
                        float[] newEntries = new float[count];
                        System.arraycopy(oldEntries, 1, newEntries, 0, count);
                        axis.mEntries = newEntries;
                        axis.mEntryCount = count;
                    }
                }
            });
            chart.getAxisRight().setEnabled(false);
        }

        /**
         * The chart is cleared and nulled, so bindHotData must not run on this holder afterwards;
         * destroyItem drops the adapter's reference for that reason.
         */
        @Override
        protected void release() {
            super.release();
            if (chart != null) {
                chart.clear();
                chart = null;
            }
        }

        /**
         * Parses a JSON array of MineHotItem; a null or empty string gives an empty list and so an
         * empty chart.
         */
        void bindHotData(String hotJson) {
            titleView.setText(R.string.mine_profile_hot_chart_title);

            List<MineHotItem> hotItems = Collections.emptyList();
            if (!TextUtils.isEmpty(hotJson)) {
                hotItems = JSON.parseArray(hotJson, MineHotItem.class);
            }

            int size = hotItems.size();
            ArrayList<BarEntry> entries = new ArrayList<>(size);
            for (int i = 0; i < size; i ++) {
                MineHotItem hotItem = hotItems.get(i);
                entries.add(new BarEntry(hotItem.getDate(), (float) hotItem.getHot()));
            }

            BarDataSet dataSet = new BarDataSet(entries, "hot");
            dataSet.setDrawValues(false);

            AxisBase yAxis = chart.getAxis(YAxis.AxisDependency.LEFT);
            // A y range of at least 20 keeps small values from filling the chart height: a peak of
            // 5 is drawn against 20, while a peak of 50 lets the axis scale itself.
            float maxValue = dataSet.getYMax();
            if (maxValue <= 20) {
                yAxis.setAxisMaximum(20);
            } else {
                yAxis.resetAxisMaximum();
            }

            // When no bar is above zero, including an empty list, the "no data" text is shown and
            // the chart is faded to 40% opacity.
            noDataView.setVisibility(maxValue <= 0 ? View.VISIBLE : View.INVISIBLE);
            chart.setAlpha(maxValue <= 0 ? 0.4f : 1.0f);
            renderer.setBarDataSet(dataSet);

            BarData data = new BarData(dataSet);
            // Bar width is in x units (seconds), so 28800 makes each bar span 8 hours of its day
            // slot.
            data.setBarWidth(28800f);
            chart.setData(data);
            chart.postInvalidate();
        }

        void bindUser(@NonNull User user) {
            bindHotData(user.getRecentHotList());
        }

        private HotChartHolder(View itemView) {
            super(itemView);

            bindViews(itemView);

            setupChart();
        }
    }

    /**
     * Labels x values (Unix seconds) as the "today" string or a weekday name.
     */
    private class DateAxisFormatter extends ValueFormatter {

        private String todayLabel;
        private String[] weekLabels;

        @Override
        public String getFormattedValue(float value) {
            Calendar calendar = Calendar.getInstance();
            // Only the day of the year is compared, not the year.
            int todayDayOfYear = calendar.get(Calendar.DAY_OF_YEAR);
            calendar.setTimeInMillis((long) value * 1000);
            int dayOfYear = calendar.get(Calendar.DAY_OF_YEAR);

            if (todayDayOfYear == dayOfYear) {
                return todayLabel;
            }

            int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
            // DAY_OF_WEEK runs from 1 (Sunday) to 7, so mine_week_tag needs seven entries starting
            // with Sunday.
            return weekLabels[dayOfWeek - 1];
        }

        private DateAxisFormatter(Context context) {
            todayLabel = context.getString(R.string.mine_profile_tag_today);
            weekLabels = context.getResources().getStringArray(R.array.mine_week_tag);
        }
    }

    /**
     * Pushes the adapter's current state into one holder; a null holder (page not instantiated) is
     * ignored. Without a user the info page gets placeholders, and the chart page is left
     * untouched.
     */
    private void refreshHolder(PageHolder holder){
        if(holder != null && holder instanceof InfoPageHolder){
            InfoPageHolder infoPageHolder = (InfoPageHolder) holder;
            if(user != null ){
                infoPageHolder.bindUser(user);
            } else {
                infoPageHolder.showEmptyStats();
                if(distance != null && duration != null){
                    infoPageHolder.showMonthStats(distance, duration);
                }
            }
        } else if(holder != null && holder instanceof HotChartHolder) {
            HotChartHolder hotChartHolder = (HotChartHolder) holder;
            if(user != null){
                hotChartHolder.bindUser(user);
            }
        }
    }

    /**
     * 设置距离和时长的统计数据。
     */
    void setDistanceAndDuration(double distance, long duration){
        // Updates only the info page; the values appear there only while user is null, because
        // bindUser shows the user's own figures instead.
        this.distance = distance;
        this.duration = duration;
        refreshHolder(infoHolder);
    }

    /**
     * 设置用户数据。
     */
    void setUser(User user){
        // Signing out clears the stats and marks the chart page destroyed. notifyDataSetChanged
        // then has getItemPosition return POSITION_NONE for it while getCount drops to 1, so the
        // pager removes that page.
        this.user = user;
        if(user == null){
            this.distance = null;
            if(chartHolder != null){
                chartHolder.destroy();
            }
            this.duration = null;
        }
        refreshHolder(infoHolder);
        refreshHolder(chartHolder);
        notifyDataSetChanged();
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Only holder objects are handled: the holder releases its resources, its view is
        // detached, and the matching field is cleared so later refreshes skip it.
        if(object instanceof PageHolder){
            PageHolder holder = (PageHolder) object;
            holder.release();
            container.removeView(holder.view);
            if(infoHolder == holder){
                infoHolder = null;
            }else if(chartHolder == holder){
                chartHolder = null;
            }
        }
    }

    @Override
    public int getCount() {
        // One page (info) when signed out, two when a user is set.
        if(this.user == null){
            return  1;
        }else {
            return 2;
        }
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        if(object instanceof PageHolder){
            PageHolder holder = (PageHolder) object;
            // Live pages keep their position; only a page marked by destroy() is reported as gone.
            return holder.isDestroyed() ? POSITION_NONE : POSITION_UNCHANGED;
        }
        return super.getItemPosition(object);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        PageHolder holder;
        // Position 0 is always the info page and 1 the chart page. Each new holder is registered
        // and filled with the current state before its view is added.
        if(position == 0){
            View view = LayoutInflater.from(container.getContext()).inflate(R.layout.my_profile_page_info, container, false);
            holder = new InfoPageHolder(view);
            infoHolder = (InfoPageHolder)holder;
            refreshHolder(holder);
        }else if(position == 1){
            View view = LayoutInflater.from(container.getContext()).inflate(R.layout.my_profile_page_chart, container, false);
            holder = new HotChartHolder(view);
            chartHolder = (HotChartHolder) holder;
            refreshHolder(holder);
        }else {
            return super.instantiateItem(container, position);
        }

        container.addView(holder.view);
        return holder;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Matches a page to its holder by the identity of the inflated root view.
        return object instanceof PageHolder && ((PageHolder)object).view == view;
    }



}
