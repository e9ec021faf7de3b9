/*
 * Shows how a workout's time splits across five heart-rate zones. initData computes a
 * HeartrateSection off the main thread and stores its sections and percents. initSectionViews then
 * fills each zone row with its range label, duration, share and bar length, and selects the zone
 * with the largest share. Rows, bars, duration labels and share labels are kept in lists indexed 0
 * to 4 for Z1 to Z5, the same order as the color and string arrays, so one index addresses a zone
 * everywhere. curIndex records the highlighted row so switchInterval can return it to its neutral
 * look when another row is picked.
 */
package im.xingzhe.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.activity.web.GenericJSActivity;
import im.xingzhe.model.database.IWorkout;
import im.xingzhe.model.json.Cycling;
import im.xingzhe.model.json.HeartrateSection;
import im.xingzhe.model.json.TrainingProfileValues;
import im.xingzhe.model.json.TrainingProfileZoneRules;
import im.xingzhe.util.AppLog;
import im.xingzhe.util.DateTimeUtil;
import im.xingzhe.util.shape.ShapeFactory;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class HeartRateIntervalView extends BaseIntervalView {

    private static final String TAG = "HeartRateIntervalView";

    private String [] titles;
    private String [] contents;
    /**
     * Range label per zone, built in initSectionViews; it stays null until the first computation
     * succeeds, and switchInterval refuses to run while it is null.
     */
    private String [] intervals;
    /**
     * Normal and highlight colors, indexed 0 to 4 for Z1 to Z5; the normal color also draws the
     * outline and text of the selected row.
     */
    private int [] itemColors;
    private int [] itemSelectColors;

    /**
     * -1 means no row is highlighted; initData resets it so that the first switchInterval after
     * new data is not skipped as a repeat of the old selection.
     */
    private int curIndex = -1;

    private RelativeLayout mLlSelectViewZ5;
    private RelativeLayout mLlSelectViewZ4;
    private RelativeLayout mLlSelectViewZ3;
    private RelativeLayout mLlSelectViewZ2;
    private RelativeLayout mLlSelectViewZ1;
    private TextView mTvSelectIntervalTitle;
    private TextView mTvSelectIntervalContent;
    private TextView mtvHeartRateSetting;

    private List<RelativeLayout> llSelectViews;
    List<ProgressSectionView> progressSectionViews;
    private List<TextView> ftvDurations;
    private List<TextView> ftvRates;
    /**
     * Bar length per zone, filled by initSectionViews and returned by progressArray().
     */
    private float[] progressArray;

    private ProgressSectionView mViewProgressZ5;
    private ProgressSectionView mViewProgressZ4;
    private ProgressSectionView mViewProgressZ3;
    private ProgressSectionView mViewProgressZ2;
    private ProgressSectionView mViewProgressZ1;

    private TextView mFtvDurationZ5;
    private TextView mFtvRateZ5;

    private TextView mFtvDurationZ4;
    private TextView mFtvRateZ4;

    private TextView mFtvDurationZ3;
    private TextView mFtvRateZ3;

    private TextView mFtvDurationZ2;
    private TextView mFtvRateZ2;

    private TextView mFtvDurationZ1;
    private TextView mFtvRateZ1;

    /**
     * Zone boundaries in bpm and time shares in percent, both from HeartrateSection; index 0 of
     * each is not read as a zone, and zone i uses sections[i + 1] to sections[i + 2] and
     * percents[i + 1].
     */
    private int[] sections;
    private int[] percents;

    /**
     * Workout duration as returned by getDuration; initSectionViews multiplies it by 1000 before
     * formatting.
     */
    private long totalDuration;

    public HeartRateIntervalView(Context context) {
        this(context, null);
    }

    public HeartRateIntervalView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HeartRateIntervalView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @Override
    protected void initView(Context context) {
        super.initView(context);
        LayoutInflater.from(context).inflate(R.layout.heartrate_initerval_layout, this);
        setOrientation(LinearLayout.VERTICAL);

        titles = getResources().getStringArray(R.array.heart_rate_interval_titles);
        contents = getResources().getStringArray(R.array.heart_rate_interval_contents);

        itemColors = new int[]{
                getResources().getColor(R.color.history_heart_rate_interval_z1),
                getResources().getColor(R.color.history_heart_rate_interval_z2),
                getResources().getColor(R.color.history_heart_rate_interval_z3),
                getResources().getColor(R.color.history_heart_rate_interval_z4),
                getResources().getColor(R.color.history_heart_rate_interval_z5)};

        itemSelectColors = new int[]{
                getResources().getColor(R.color.history_heart_rate_interval_select_z1),
                getResources().getColor(R.color.history_heart_rate_interval_select_z2),
                getResources().getColor(R.color.history_heart_rate_interval_select_z3),
                getResources().getColor(R.color.history_heart_rate_interval_select_z4),
                getResources().getColor(R.color.history_heart_rate_interval_select_z5)};

        mtvHeartRateSetting = (TextView) findViewById(R.id.tv_heart_rate_setting);

        mLlSelectViewZ5 = (RelativeLayout) findViewById(R.id.ll_select_view_z5);
        mViewProgressZ5 = (ProgressSectionView) findViewById(R.id.view_progress_z5);
        mFtvDurationZ5 = (TextView) findViewById(R.id.ftv_duration_z5);
        mFtvRateZ5 = (TextView) findViewById(R.id.ftv_rate_z5);

        mLlSelectViewZ4 = (RelativeLayout) findViewById(R.id.ll_select_view_z4);
        mViewProgressZ4 = (ProgressSectionView) findViewById(R.id.view_progress_z4);
        mFtvDurationZ4 = (TextView) findViewById(R.id.ftv_duration_z4);
        mFtvRateZ4 = (TextView) findViewById(R.id.ftv_rate_z4);

        mLlSelectViewZ3 = (RelativeLayout) findViewById(R.id.ll_select_view_z3);
        mViewProgressZ3 = (ProgressSectionView) findViewById(R.id.view_progress_z3);
        mFtvDurationZ3 = (TextView) findViewById(R.id.ftv_duration_z3);
        mFtvRateZ3 = (TextView) findViewById(R.id.ftv_rate_z3);

        mLlSelectViewZ2 = (RelativeLayout) findViewById(R.id.ll_select_view_z2);
        mViewProgressZ2 = (ProgressSectionView) findViewById(R.id.view_progress_z2);
        mFtvDurationZ2 = (TextView) findViewById(R.id.ftv_duration_z2);
        mFtvRateZ2 = (TextView) findViewById(R.id.ftv_rate_z2);

        mLlSelectViewZ1 = (RelativeLayout) findViewById(R.id.ll_select_view_z1);
        mViewProgressZ1 = (ProgressSectionView) findViewById(R.id.view_progress_z1);
        mFtvDurationZ1 = (TextView) findViewById(R.id.ftv_duration_z1);
        mFtvRateZ1 = (TextView) findViewById(R.id.ftv_rate_z1);

        mTvSelectIntervalTitle = (TextView) findViewById(R.id.tv_select_interval_title);
        mTvSelectIntervalContent = (TextView) findViewById(R.id.tv_select_interval_content);

        // The lists are filled Z1 first, so list index i matches itemColors[i], titles[i],
        // contents[i] and the index passed to switchInterval.
        llSelectViews = new ArrayList<>();
        llSelectViews.add(mLlSelectViewZ1);
        llSelectViews.add(mLlSelectViewZ2);
        llSelectViews.add(mLlSelectViewZ3);
        llSelectViews.add(mLlSelectViewZ4);
        llSelectViews.add(mLlSelectViewZ5);

        progressSectionViews = new ArrayList<>();
        progressSectionViews.add(mViewProgressZ1);
        progressSectionViews.add(mViewProgressZ2);
        progressSectionViews.add(mViewProgressZ3);
        progressSectionViews.add(mViewProgressZ4);
        progressSectionViews.add(mViewProgressZ5);

        ftvDurations = new ArrayList<>();
        ftvDurations.add(mFtvDurationZ1);
        ftvDurations.add(mFtvDurationZ2);
        ftvDurations.add(mFtvDurationZ3);
        ftvDurations.add(mFtvDurationZ4);
        ftvDurations.add(mFtvDurationZ5);

        ftvRates = new ArrayList<>();
        ftvRates.add(mFtvRateZ1);
        ftvRates.add(mFtvRateZ2);
        ftvRates.add(mFtvRateZ3);
        ftvRates.add(mFtvRateZ4);
        ftvRates.add(mFtvRateZ5);

        mLlSelectViewZ1.setOnClickListener(mOnClickListener);
        mLlSelectViewZ2.setOnClickListener(mOnClickListener);
        mLlSelectViewZ3.setOnClickListener(mOnClickListener);
        mLlSelectViewZ4.setOnClickListener(mOnClickListener);
        mLlSelectViewZ5.setOnClickListener(mOnClickListener);
        mtvHeartRateSetting.setOnClickListener(mOnClickListener);

    }

    /**
     * Maps each row id to its 0-based zone index, Z5 being 4; the settings label opens the
     * heart-rate settings web page instead.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int i = v.getId();
            if (i == R.id.ll_select_view_z5) {
                switchInterval(4);
            } else if (i == R.id.ll_select_view_z4) {
                switchInterval(3);
            } else if (i == R.id.ll_select_view_z3) {
                switchInterval(2);
            } else if (i == R.id.ll_select_view_z2) {
                switchInterval(1);
            } else if (i == R.id.ll_select_view_z1) {
                switchInterval(0);
            } else if (i == R.id.tv_heart_rate_setting) {
                GenericJSActivity.Companion.launch(context, "https://www.ridelog.example/settings/heartRate");
            }
        }
    };

    /**
     * 初始化 intervals 数组以及views。然后选中显示最大的区间
     */
    @SuppressLint("SetTextI18n")
    private void initSectionViews() {
        // Needs at least seven boundaries (indices 1 to 6 bound five zones) and six percents
        // (indices 1 to 5); otherwise the values layout stays hidden as initData left it.
        if (sections == null || sections.length < 7 || percents == null || percents.length < 6) {
            return;
        }
        View sectionsLayout = findViewById(R.id.sections_value_layout);
        sectionsLayout.setVisibility(VISIBLE);
        intervals = new String[5];
        progressArray = new float[5];
        int maxPercent = maxPercent();
        for (int i = 0; i < 5; i++) {
            // Z5 has no next boundary, so -1 is passed in place of an upper bound.
            intervals[i] = TrainingProfileZoneRules.rangeLabel(sections[i + 1],
                    i == 4 ? -1 : sections[i + 2],
                    "bpm");
            // Every row is reset to the neutral grey look, since initData clears curIndex without
            // restoring the row that was highlighted for earlier data.
            llSelectViews.get(i).setBackground(
                    ShapeFactory.shape(context)
                            .radius(4.0f)
                            .solid(R.color.grey_f7f7f7)
                            .build()
            );
            ftvDurations.get(i).setTextColor(getResources().getColor(R.color.grey_556174));
            ftvRates.get(i).setTextColor(getResources().getColor(R.color.grey_556174));
            // Share of the total time in milliseconds, e.g. a duration of 3600 and 25 percent give
            // 3600 * 1000 * 25 / 100 = 900000.
            ftvDurations.get(i).setText(DateTimeUtil.format((long) (totalDuration * 1000L * percents[i + 1] / 100.0f), 2));
            ftvRates.get(i).setText(percents[i + 1] + "%");
            // The zone with the largest share gets 210 and the others scale linearly, e.g. 25
            // percent with a maximum of 50 gives 105; a zero maximum sets all bars to 0 and avoids
            // dividing by zero.
            progressArray[i] = maxPercent == 0 ? 0 : (percents[i + 1] * 210.0f) / maxPercent;

        }
        // progressArray is complete before doAnimation runs, and the largest zone is highlighted
        // only after every row has been reset.
        doAnimation();
        switchInterval(maxPosition());
    }

    /**
     * Largest share among percents[1] onward, with percents[0] skipped; a missing or too-short
     * array gives 0, which initSectionViews turns into empty bars.
     */
    private int maxPercent() {
        if (percents == null || percents.length < 2) {
            AppLog.w(TAG, "percents array is null or too short, returning 0");
            return 0;
        }
        int max = percents[1];
        for (int i = 1; i < percents.length; i++) {
            if (percents[i] > max) {
                max = percents[i];
            }
        }
        return max;
    }

    /**
     * Returns the 0-based zone of the largest share, keeping the first on ties. For example,
     * percents {x, 10, 40, 40, 5, 5} leaves pos at 2 and returns 1 (Z2); a missing or short array
     * gives 0.
     */
    private int maxPosition() {
        if (percents == null || percents.length < 2) {
            AppLog.w(TAG, "percents array is null or too short, returning default index 0");
            return 0;
        }
        int pos = 1;
        int max = percents[pos];
        for (int i = 1; i < percents.length; i++) {
            if (percents[i] > max) {
                pos = i;
                max = percents[i];
            }
        }
        return pos - 1;
    }

    @Override
    public List<ProgressSectionView> progressSectionViews() {
        return progressSectionViews;
    }

    @Override
    public float[] progressArray() {
        return progressArray;
    }

    @Override
    public int[] progressColor() {
        return itemColors;
    }

    @SuppressLint("SetTextI18n")
    private void switchInterval(int index) {
        if (index < 0 || index >= 5) {
            AppLog.w(TAG, "Invalid index for switchInterval: " + index);
            return;
        }
        if (titles == null || contents == null || intervals == null) {
            AppLog.w(TAG, "Arrays are null in switchInterval");
            return;
        }
        if (index >= titles.length || index >= contents.length || index >= intervals.length) {
            AppLog.w(TAG, "Index out of bounds: index=" + index +
                ", titles.length=" + titles.length +
                ", contents.length=" + contents.length +
                ", intervals.length=" + intervals.length);
            return;
        }
        if (curIndex == index) {
            return;
        }
        try {
            Drawable background = ShapeFactory.shape(context)
                    .radius(4.0f)
                    .solidColor(itemSelectColors[index])
                    .lineColor(8, itemColors[index])
                    .build();
            llSelectViews.get(index).setBackground(background);
            ftvDurations.get(index).setTextColor(itemColors[index]);
            ftvRates.get(index).setTextColor(itemColors[index]);
            mTvSelectIntervalTitle.setText(titles[index] + intervals[index]);
            mTvSelectIntervalContent.setText(contents[index]);
            // A previous highlight is restored only if one exists; -1 after initData skips this
            // step.
            if (curIndex != -1 && curIndex >= 0 && curIndex < llSelectViews.size()) {
                Drawable bg = ShapeFactory.shape(context)
                        .radius(4.0f)
                        .solid(R.color.grey_f7f7f7)
                        .build();
                llSelectViews.get(curIndex).setBackground(bg);
                ftvDurations.get(curIndex).setTextColor(getResources().getColor(R.color.grey_556174));
                ftvRates.get(curIndex).setTextColor(getResources().getColor(R.color.grey_556174));
            }
            // curIndex is set only after all restyling succeeds, so if an exception occurs the
            // recorded highlight is still the old one.
            curIndex = index;
        } catch (Exception e) {
            AppLog.e(TAG, "Error in switchInterval", e);
        }
    }

    @Override
    public void initData(IWorkout workout) {
        // Uses the training profile derived from the workout itself.
        initData(workout, TrainingProfileValues.forWorkout(workout));
    }

    public void initData(IWorkout workout, final Cycling profileData) {
        // Runs onDestory and empties subscriptionList before starting, so the list holds only this
        // call's subscription.
        onDestory();
        subscriptionList.clear();
        // The settings link shows only when a user is signed in and owns this workout.
        mtvHeartRateSetting.setVisibility(App.getContext().isUserSignin() && workout.getUserId() == App.getContext().getUserId_2() ? View.VISIBLE : View.GONE);
        //隐藏相关数值
        View sectionsLayout = findViewById(R.id.sections_value_layout);
        // The zone values stay hidden until a result arrives and initSectionViews succeeds.
        sectionsLayout.setVisibility(GONE);
        //重置显示
        mTvSelectIntervalTitle.setText("");
        mTvSelectIntervalContent.setText("");
        curIndex = -1;
        // Read on the main thread and later used by initSectionViews to turn percents into
        // durations.
        totalDuration = workout.getDuration();

        // The calculation runs on the io scheduler; the result is delivered on the main thread
        // because it updates views.
        Subscription subscription = Observable
                .fromCallable(() -> {
                    HeartrateSection heartrateSection = new HeartrateSection();
                    heartrateSection.init(workout, profileData);
                    return heartrateSection;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                heartrateSection -> {
                    sections = heartrateSection.getSections();
                    percents = heartrateSection.getPercents();
                    initSectionViews();
                },
                e -> {
                    // On failure the values layout stays hidden and the title and content stay
                    // empty.
                    Log.w(TAG, "Cannot calculate training intervals", e);
                }
        );
        subscriptionList.add(subscription);
    }
}
