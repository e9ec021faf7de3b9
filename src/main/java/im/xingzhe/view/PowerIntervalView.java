/*
 * Shows how a workout's riding time splits across seven power zones and lets the user pick one
 * zone to read about. initData hides the zone rows and computes a PowerSection off the main
 * thread. The result lands back on the main thread in sections and percents, and initSectionViews
 * then fills each zone's range label, duration, share and bar length before selecting the zone
 * with the largest share. Four parallel lists tie each row, bar, duration and share view to an
 * index, 0 for Z1 through 6 for Z7, and titles, contents and both color arrays use the same
 * indexes. curIndex holds the highlighted row, so switchInterval can return the previous row to
 * grey.
 */
package im.xingzhe.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.activity.web.GenericJSActivity;
import im.xingzhe.model.database.IWorkout;
import im.xingzhe.model.json.Cycling;
import im.xingzhe.model.json.PowerSection;
import im.xingzhe.model.json.TrainingProfileValues;
import im.xingzhe.model.json.TrainingProfileZoneRules;
import im.xingzhe.util.DateTimeUtil;
import im.xingzhe.util.shape.ShapeFactory;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 历史记录功率区间
 */
public class PowerIntervalView extends BaseIntervalView {

    private static final String TAG = "PowerIntervalView";

    private RelativeLayout mLlSelectViewZ7;
    private ProgressSectionView mViewProgressZ7;
    private TextView mFtvDurationZ7;
    private TextView mFtvRateZ7;
    private RelativeLayout mLlSelectViewZ6;
    private ProgressSectionView mViewProgressZ6;
    private TextView mFtvDurationZ6;
    private TextView mFtvRateZ6;
    private RelativeLayout mLlSelectViewZ5;
    private ProgressSectionView mViewProgressZ5;
    private TextView mFtvDurationZ5;
    private TextView mFtvRateZ5;
    private RelativeLayout mLlSelectViewZ4;
    private ProgressSectionView mViewProgressZ4;
    private TextView mFtvDurationZ4;
    private TextView mFtvRateZ4;
    private RelativeLayout mLlSelectViewZ3;
    private ProgressSectionView mViewProgressZ3;
    private TextView mFtvDurationZ3;
    private TextView mFtvRateZ3;
    private RelativeLayout mLlSelectViewZ2;
    private ProgressSectionView mViewProgressZ2;
    private TextView mFtvDurationZ2;
    private TextView mFtvRateZ2;
    private RelativeLayout mLlSelectViewZ1;
    private ProgressSectionView mViewProgressZ1;
    private TextView mFtvDurationZ1;
    private TextView mFtvRateZ1;
    private TextView mTvSelectIntervalTitle;
    private TextView mTvSelectIntervalContent;
    private TextView mTvPowerSetting;

    /**
     * Row containers in index order 0 for Z1 through 6 for Z7; every per-zone array and the click
     * listener's id-to-index mapping rely on this order.
     */
    private List<RelativeLayout> llSelectViews;
    List<ProgressSectionView> progressSectionViews;
    private List<TextView> ftvDurations;
    private List<TextView> ftvRates;

    private String[] titles;
    private String[] contents;

    private int[] itemColors;
    private int[] itemSelectColors;

    /**
     * Bar length per zone on a 0 to 210 scale, built by initSectionViews; it stays null until a
     * computation with at least seven zones completes.
     */
    private float[] progressArray;

    /**
     * Lower power bound of each zone as returned by PowerSection; entry i+1 also serves as the
     * upper bound when labelling zone i.
     */
    private int[] sections;
    private String[] intervals;
    /**
     * Whole-number share of the workout's duration per zone, shown directly as the percent label
     * and used to derive both the duration text and the bar length.
     */
    private int[] percents;
    /**
     * Copied from workout.getDuration() on each load and multiplied by 1000 to get milliseconds
     * for formatting.
     */
    private long totalDuration;       //s
    /**
     * Index of the highlighted row, or -1 when none; reset on every load so the first
     * switchInterval after a load always applies its highlight.
     */
    private int curIndex = -1;

    public PowerIntervalView(Context context) {
        this(context, null);
    }

    public PowerIntervalView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PowerIntervalView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Views and lists are bound at construction, so they exist before any initData call can
        // reach initSectionViews.
        initView(context);
    }

    @Override
    public void initData(IWorkout workout) {
        // Resolves the training profile for this workout and delegates to the two-argument
        // overload.
        final Cycling profile = TrainingProfileValues.forWorkout(workout);
        initData(workout, profile);
    }

    public void initData(IWorkout workout, final Cycling profile) {
        // onDestory is called while the previous load's subscriptions are still in
        // subscriptionList; the list is then emptied so it tracks only the subscription started
        // below.
        onDestory();
        subscriptionList.clear();
        // The power-setting link shows only when a user is signed in and the workout's user id
        // equals that user's id.
        mTvPowerSetting.setVisibility(App.getContext().isUserSignin() &&
                workout.getUserId() == App.getContext().getUserId_2() ? View.VISIBLE : View.GONE);
        View sectionsLayout = findViewById(R.id.sections_value_layout);
        // Rows stay hidden until a valid result arrives; if the computation fails or yields fewer
        // than seven zones they remain hidden.
        sectionsLayout.setVisibility(View.GONE);
        mTvSelectIntervalTitle.setText("");
        mTvSelectIntervalContent.setText("");
        this.curIndex = -1;
        this.totalDuration = workout.getDuration();

        // PowerSection.init runs on the io scheduler and the subscriber on the main thread, where
        // views may be touched; an error only logs a warning and leaves the rows hidden.
        Subscription subscription = Observable.fromCallable(() -> {
                    PowerSection powerSection = new PowerSection();
                    powerSection.init(workout, profile);
                    return powerSection;
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(section -> {
                    PowerIntervalView.this.sections = section.getSections();
                    PowerIntervalView.this.percents = section.getPercents();

                    initSectionViews();
                }, e -> Log.w(TAG, "Cannot calculate training intervals", e));
        subscriptionList.add(subscription);
    }

    @SuppressLint("SetTextI18n")
    private void initSectionViews() {
        // Seven entries are required because the rows, titles and color arrays all cover Z1 to Z7;
        // anything shorter keeps the rows hidden.
        if (sections == null || percents == null || sections.length < 7 || percents.length < 7) {
            return;
        }
        View sectionsLayout = findViewById(R.id.sections_value_layout);
        sectionsLayout.setVisibility(View.VISIBLE);
        this.intervals = new String[7];
        for (int i = 0; i < intervals.length; i++) {
            // Each label pairs a zone's lower bound with the next zone's lower bound, in W; the
            // last zone (i = 6) has no next entry, so -1 is passed in place of an upper bound.
            this.intervals[i] = TrainingProfileZoneRules.rangeLabel(
                    sections[i],
                    (i == intervals.length - 1) ? -1 : sections[i + 1],
                    "W");
        }

        int maxPercent = maxPercent();
        this.progressArray = new float[llSelectViews.size()];
        for (int i = 0; i < llSelectViews.size(); i++) {
            // Every row is reset to the unselected grey look first, so a highlight left over from
            // an earlier load cannot remain on a row other than the one chosen below.
            Drawable normalBg = ShapeFactory.shape(context).radius(4)
                    .solid(R.color.grey_f7f7f7).build();
            llSelectViews.get(i).setBackground(normalBg);
            ftvDurations.get(i).setTextColor(getResources().getColor(R.color.grey_556174));
            ftvRates.get(i).setTextColor(getResources().getColor(R.color.grey_556174));

            // Duration is the zone's share of totalDuration in milliseconds: for 3600 s and 25%,
            // 1000 * 3600 * 25 / 100 gives 900000 ms.
            ftvDurations.get(i).setText(DateTimeUtil.format((long) (1000L * this.totalDuration * this.percents[i] / 100f), 2));
            ftvRates.get(i).setText(this.percents[i] + "%");

            float progress;
            // When the largest share is 0 every bar gets length 0, which also keeps the division
            // below from using a zero divisor.
            if (maxPercent == 0) {
                progress = 0;
            } else if (maxPercent == this.percents[i]) {
                progress = 210f;
            } else {
                float value = (this.percents[i] / (float) maxPercent) * 210f;
                progress = new BigDecimal(value).intValue();
            }
            progressArray[i] = progress;
        }

        // Called only after progressArray holds a value for every row; because curIndex was reset
        // to -1 in initData, selecting the largest zone always applies its highlight.
        doAnimation();
        switchInterval(maxPosition());
    }

    /**
     * Returns the largest share, starting from percents[0]; the guard in initSectionViews ensures
     * the array is not empty.
     */
    private int maxPercent() {
        int tag = percents[0];
        for (int i : percents) {
            tag = i > tag ? i : tag;
        }
        return tag;
    }

    /**
     * The strict comparison keeps the first index on ties, so shares of 30 in both Z1 and Z2
     * select index 0.
     */
    private int maxPosition() {
        int index = 0, value = percents[0];
        for (int i = 0; i < percents.length; i++) {
            if (percents[i] > value) {
                value = percents[i];
                index = i;
            }
        }
        return index;
    }

    @SuppressLint("SetTextI18n")
    private void switchInterval(int index) {
        try {
            if (this.curIndex != index) {
                Drawable selectBg = ShapeFactory.shape(context).radius(4)
                        .solidColor(itemSelectColors[index]).lineColor(8, itemColors[index]).build();
                llSelectViews.get(index).setBackground(selectBg);
                ftvDurations.get(index).setTextColor(itemColors[index]);
                ftvRates.get(index).setTextColor(itemColors[index]);
                mTvSelectIntervalTitle.setText(titles[index] + "  " + intervals[index]);
                mTvSelectIntervalContent.setText(contents[index]);

                // A value of -1 means no row was highlighted yet, so there is no previous row to
                // reset.
                if (this.curIndex != -1) {
                    Drawable normalBg = ShapeFactory.shape(context).radius(4)
                            .solid(R.color.grey_f7f7f7).build();
                    llSelectViews.get(this.curIndex).setBackground(normalBg);
                    ftvDurations.get(this.curIndex).setTextColor(getResources().getColor(R.color.grey_556174));
                    ftvRates.get(this.curIndex).setTextColor(getResources().getColor(R.color.grey_556174));
                }

                this.curIndex = index;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initView(Context context) {
        super.initView(context);
        // Inflates the layout into this view itself, then stacks the children vertically.
        LayoutInflater.from(context).inflate(R.layout.power_initerval_layout, this );
        this.setOrientation(VERTICAL);

        // switchInterval reads titles and contents by index 0 to 6, so each array needs at least
        // seven entries.
        this.titles = getResources().getStringArray(R.array.power_interval_titles);
        this.contents = getResources().getStringArray(R.array.power_interval_contents);
        // Zone colors Z1 to Z7 in index order, used as the selected row's border and text color
        // and returned by progressColor.
        this.itemColors = new int[]{getResources().getColor(R.color.history_power_interval_z1),
                getResources().getColor(R.color.history_power_interval_z2),
                getResources().getColor(R.color.history_power_interval_z3),
                getResources().getColor(R.color.history_power_interval_z4),
                getResources().getColor(R.color.history_power_interval_z5),
                getResources().getColor(R.color.history_power_interval_z6),
                getResources().getColor(R.color.history_power_interval_z7)};
        // Fill color of the selected row, one per zone in the same order as itemColors.
        this.itemSelectColors = new int[]{getResources().getColor(R.color.history_power_interval_select_z1),
                getResources().getColor(R.color.history_power_interval_select_z2),
                getResources().getColor(R.color.history_power_interval_select_z3),
                getResources().getColor(R.color.history_power_interval_select_z4),
                getResources().getColor(R.color.history_power_interval_select_z5),
                getResources().getColor(R.color.history_power_interval_select_z6),
                getResources().getColor(R.color.history_power_interval_select_z7)};

        this.mTvPowerSetting = (TextView) findViewById(R.id.tv_power_setting);

        this.mLlSelectViewZ7 = (RelativeLayout) findViewById(R.id.ll_select_view_z7);
        this.mViewProgressZ7 = (ProgressSectionView) findViewById(R.id.view_progress_z7);
        this.mFtvDurationZ7 = (TextView) findViewById(R.id.ftv_duration_z7);
        this.mFtvRateZ7 = (TextView) findViewById(R.id.ftv_rate_z7);

        this.mLlSelectViewZ6 = (RelativeLayout) findViewById(R.id.ll_select_view_z6);
        this.mViewProgressZ6 = (ProgressSectionView) findViewById(R.id.view_progress_z6);
        this.mFtvDurationZ6 = (TextView) findViewById(R.id.ftv_duration_z6);
        this.mFtvRateZ6 = (TextView) findViewById(R.id.ftv_rate_z6);

        this.mLlSelectViewZ5 = (RelativeLayout) findViewById(R.id.ll_select_view_z5);
        this.mViewProgressZ5 = (ProgressSectionView) findViewById(R.id.view_progress_z5);
        this.mFtvDurationZ5 = (TextView) findViewById(R.id.ftv_duration_z5);
        this.mFtvRateZ5 = (TextView) findViewById(R.id.ftv_rate_z5);

        this.mLlSelectViewZ4 = (RelativeLayout) findViewById(R.id.ll_select_view_z4);
        this.mViewProgressZ4 = (ProgressSectionView) findViewById(R.id.view_progress_z4);
        this.mFtvDurationZ4 = (TextView) findViewById(R.id.ftv_duration_z4);
        this.mFtvRateZ4 = (TextView) findViewById(R.id.ftv_rate_z4);

        this.mLlSelectViewZ3 = (RelativeLayout) findViewById(R.id.ll_select_view_z3);
        this.mViewProgressZ3 = (ProgressSectionView) findViewById(R.id.view_progress_z3);
        this.mFtvDurationZ3 = (TextView) findViewById(R.id.ftv_duration_z3);
        this.mFtvRateZ3 = (TextView) findViewById(R.id.ftv_rate_z3);

        this.mLlSelectViewZ2 = (RelativeLayout) findViewById(R.id.ll_select_view_z2);
        this.mViewProgressZ2 = (ProgressSectionView) findViewById(R.id.view_progress_z2);
        this.mFtvDurationZ2 = (TextView) findViewById(R.id.ftv_duration_z2);
        this.mFtvRateZ2 = (TextView) findViewById(R.id.ftv_rate_z2);

        this.mLlSelectViewZ1 = (RelativeLayout) findViewById(R.id.ll_select_view_z1);
        this.mViewProgressZ1 = (ProgressSectionView) findViewById(R.id.view_progress_z1);
        this.mFtvDurationZ1 = (TextView) findViewById(R.id.ftv_duration_z1);
        this.mFtvRateZ1 = (TextView) findViewById(R.id.ftv_rate_z1);

        this.mTvSelectIntervalTitle = (TextView) findViewById(R.id.tv_select_interval_title);
        this.mTvSelectIntervalContent = (TextView) findViewById(R.id.tv_select_interval_content);

        // Filled Z1 first so that list index i matches zone i+1 everywhere in this class.
        this.llSelectViews = new ArrayList<>();
        this.llSelectViews.add(mLlSelectViewZ1);
        this.llSelectViews.add(mLlSelectViewZ2);
        this.llSelectViews.add(mLlSelectViewZ3);
        this.llSelectViews.add(mLlSelectViewZ4);
        this.llSelectViews.add(mLlSelectViewZ5);
        this.llSelectViews.add(mLlSelectViewZ6);
        this.llSelectViews.add(mLlSelectViewZ7);

        this.progressSectionViews = new ArrayList<>();
        this.progressSectionViews.add(mViewProgressZ1);
        this.progressSectionViews.add(mViewProgressZ2);
        this.progressSectionViews.add(mViewProgressZ3);
        this.progressSectionViews.add(mViewProgressZ4);
        this.progressSectionViews.add(mViewProgressZ5);
        this.progressSectionViews.add(mViewProgressZ6);
        this.progressSectionViews.add(mViewProgressZ7);

        this.ftvDurations = new ArrayList<>();
        this.ftvDurations.add(mFtvDurationZ1);
        this.ftvDurations.add(mFtvDurationZ2);
        this.ftvDurations.add(mFtvDurationZ3);
        this.ftvDurations.add(mFtvDurationZ4);
        this.ftvDurations.add(mFtvDurationZ5);
        this.ftvDurations.add(mFtvDurationZ6);
        this.ftvDurations.add(mFtvDurationZ7);

        this.ftvRates = new ArrayList<>();
        this.ftvRates.add(mFtvRateZ1);
        this.ftvRates.add(mFtvRateZ2);
        this.ftvRates.add(mFtvRateZ3);
        this.ftvRates.add(mFtvRateZ4);
        this.ftvRates.add(mFtvRateZ5);
        this.ftvRates.add(mFtvRateZ6);
        this.ftvRates.add(mFtvRateZ7);


        // One shared listener dispatches every row and the power-setting link by view id.
        mLlSelectViewZ1.setOnClickListener(mOnClickListener);
        mLlSelectViewZ2.setOnClickListener(mOnClickListener);
        mLlSelectViewZ3.setOnClickListener(mOnClickListener);
        mLlSelectViewZ4.setOnClickListener(mOnClickListener);
        mLlSelectViewZ5.setOnClickListener(mOnClickListener);
        mLlSelectViewZ6.setOnClickListener(mOnClickListener);
        mLlSelectViewZ7.setOnClickListener(mOnClickListener);

        mTvPowerSetting.setOnClickListener(mOnClickListener);
    }

    @Override
    public float[] progressArray() {
        return progressArray;
    }

    @Override
    public int[] progressColor() {
        return itemColors;
    }

    @Override
    public List<ProgressSectionView> progressSectionViews() {
        return progressSectionViews;
    }

    /**
     * Maps each row id back to its list index (Z7 to 6 down to Z1 to 0); the power-setting link
     * instead opens the settings web page in GenericJSActivity.
     */
    private OnClickListener mOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            int viewId = v.getId();

            if (viewId == R.id.ll_select_view_z7) {
                switchInterval(6);
            } else if (viewId == R.id.ll_select_view_z6) {
                switchInterval(5);
            } else if (viewId == R.id.ll_select_view_z5) {
                switchInterval(4);
            } else if (viewId == R.id.ll_select_view_z4) {
                switchInterval(3);
            } else if (viewId == R.id.ll_select_view_z3) {
                switchInterval(2);
            } else if (viewId == R.id.ll_select_view_z2) {
                switchInterval(1);
            } else if (viewId == R.id.ll_select_view_z1) {
                switchInterval(0);
            } else if (viewId == R.id.tv_power_setting) {
                GenericJSActivity.Companion.launch(context,
                        "https://www.cycling-app.example/settings/power");
            }
        }
    };
}
