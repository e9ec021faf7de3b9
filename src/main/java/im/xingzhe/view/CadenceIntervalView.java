/*
 * Shows how a workout's time splits across four cadence zones, filling each zone's duration,
 * percentage, range label and bar length. initView inflates the layout and collects the per-zone
 * views into lists ordered Z1 to Z4, so index i in every list matches sections[i], percents[i] and
 * itemColors[i]. initData computes a CadenceSection off the main thread. Back on the main thread,
 * it stores the zone bounds and percentages and calls initSectionViews, which fills the rows,
 * computes progressArray and calls doAnimation. The progressArray, progressColor and
 * progressSectionViews overrides expose the bar lengths, zone colours and bar views to
 * BaseIntervalView.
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
import im.xingzhe.model.json.CadenceSection;
import im.xingzhe.model.json.Cycling;
import im.xingzhe.model.json.TrainingProfileValues;
import im.xingzhe.model.json.TrainingProfileZoneRules;
import im.xingzhe.util.shape.ShapeFactory;
import im.xingzhe.util.DateTimeUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CadenceIntervalView extends BaseIntervalView {

    private Context context;

    private RelativeLayout mLlSelectViewZ4;
    private TextView mFtvDurationZ4;
    private TextView mFtvRateZ4;

    private RelativeLayout mLlSelectViewZ3;
    private TextView mFtvDurationZ3;
    private TextView mFtvRateZ3;

    private RelativeLayout mLlSelectViewZ2;
    private TextView mFtvDurationZ2;
    private TextView mFtvRateZ2;

    private RelativeLayout mLlSelectViewZ1;
    private TextView mFtvDurationZ1;
    private TextView mFtvRateZ1;

    private ProgressSectionView mViewProgressZ4;
    private ProgressSectionView mViewProgressZ3;
    private ProgressSectionView mViewProgressZ2;
    private ProgressSectionView mViewProgressZ1;

    private TextView mTvCadenceSetting;

    /**
     * Bar length for each zone on a 0 to 210 scale; null until initSectionViews has completed.
     */
    private float progressArray[];
    private int[] itemColors;

    /**
     * Zone lower bounds and time percentages from CadenceSection; at least four of each are needed
     * before anything is shown.
     */
    private int[] sections, percents;
    private long totalDuration;
    private List<RelativeLayout> llSelectViews;
    private List<TextView> ftvDurations;
    private List<TextView> ftvRates;
    List<ProgressSectionView> progressSectionViews;

    private static final String TAG = "CadenceIntervalView";

    public CadenceIntervalView(Context context) {
        this(context, null);
    }

    public CadenceIntervalView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CadenceIntervalView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView(context);
    }

    /**
     * On every call, onDestory runs and subscriptionList is cleared before the new subscription is
     * added, so only the latest computation is kept in the list.
     */
    public void initData(IWorkout workout, final Cycling cycling) {
        onDestory();
        subscriptionList.clear();
        // The cadence setting link shows only when a user is signed in and owns this workout.
        boolean isMine = App.getContext().isUserSignin() && workout.getUserId() == App.getContext().getUserId_2();
        mTvCadenceSetting.setVisibility(isMine ? View.VISIBLE : View.GONE);
        // The zone values stay hidden until the calculation succeeds; an error is only logged, so
        // the layout then stays hidden.
        findViewById(R.id.sections_value_layout).setVisibility(View.GONE);
        totalDuration = workout.getDuration();
        // CadenceSection.init runs on an io thread, and the result is handled on the main thread
        // because it updates views.
        Subscription _section = Observable.fromCallable(() -> {
            CadenceSection section = new CadenceSection();
            section.init(workout, cycling);
            return section;
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(section -> {
                            sections = section.getSections();
                            percents = section.getPercents();
                            initSectionViews();
                        },
                        thr -> {
                            Log.w(TAG, "Cannot calculate training intervals", thr);
                        });
        subscriptionList.add(_section);
    }

    @Override
    public void initData(IWorkout workout) {
        // Uses this workout's training profile values as the Cycling input.
        initData(workout, TrainingProfileValues.forWorkout(workout));
    }

    /**
     * 初始化view
     */
    @Override
    protected void initView(final Context context) {
        super.initView(context);
        LayoutInflater.from(context).inflate(R.layout.cadence_initerval_layout, this);
        setOrientation(VERTICAL);

        // Colours are ordered Z1 to Z4 to line up with the per-zone lists built below.
        itemColors = new int[]{
                getResources().getColor(R.color.history_cadence_interval_z1),
                getResources().getColor(R.color.history_cadence_interval_z2),
                getResources().getColor(R.color.history_cadence_interval_z3),
                getResources().getColor(R.color.history_cadence_interval_z4)
        };

        mTvCadenceSetting = findViewById(R.id.tv_cadence_setting);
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

        // The lists are filled Z1 first, even though the fields are looked up Z4 first; this order
        // ties each index to the same zone in sections and percents.
        llSelectViews = new ArrayList<>();
        llSelectViews.add(mLlSelectViewZ1);
        llSelectViews.add(mLlSelectViewZ2);
        llSelectViews.add(mLlSelectViewZ3);
        llSelectViews.add(mLlSelectViewZ4);

        progressSectionViews = new ArrayList<>();
        progressSectionViews.add(mViewProgressZ1);
        progressSectionViews.add(mViewProgressZ2);
        progressSectionViews.add(mViewProgressZ3);
        progressSectionViews.add(mViewProgressZ4);

        ftvDurations = new ArrayList<>();
        ftvDurations.add(mFtvDurationZ1);
        ftvDurations.add(mFtvDurationZ2);
        ftvDurations.add(mFtvDurationZ3);
        ftvDurations.add(mFtvDurationZ4);

        ftvRates = new ArrayList<>();
        ftvRates.add(mFtvRateZ1);
        ftvRates.add(mFtvRateZ2);
        ftvRates.add(mFtvRateZ3);
        ftvRates.add(mFtvRateZ4);

        // Opens the cadence settings page in the in-app web activity.
        mTvCadenceSetting.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                GenericJSActivity.Companion.launch(context, "https://www.ridelog.example/settings/cadence");
            }
        });

    }

    /**
     * 初始化数据
     */

    @SuppressLint("SetTextI18n")
    private void initSectionViews() {
        // With fewer than four bounds or percentages, the zone layout stays hidden and
        // progressArray is left unchanged.
        if (sections == null || percents == null || sections.length < 4 || percents.length < 4)
            return;
        View sectionValueLayout = findViewById(R.id.sections_value_layout);
        sectionValueLayout.setVisibility(View.VISIBLE);
        int zoneText[] = {R.id.tv_cadence_zone_z1, R.id.tv_cadence_zone_z2, R.id.tv_cadence_zone_z3, R.id.tv_cadence_zone_z4};
        int maxPercent = maxPercent();
        progressArray = new float[llSelectViews.size()];
        for (int i = 0; i < llSelectViews.size(); i++) {
            // A new rounded grey background is built for each row.
            Drawable shape = ShapeFactory.shape(context).radius(4).solid(R.color.grey_f7f7f7).build();
            llSelectViews.get(i).setBackground(shape);
            // Each zone's time is its share of totalDuration, scaled by 1000: for totalDuration
            // 3600 and percents[i] 25, 3600 * 1000 * 25 / 100 = 900000 is passed to
            // DateTimeUtil.format.
            long duration = (long) (totalDuration * 1000l * percents[i] / 100.f);
            ftvDurations.get(i).setText(DateTimeUtil.format(duration, 2));
            ftvRates.get(i).setText(percents[i] + "%");
            // Each zone runs from its own bound to the next zone's bound; Z4 passes -1 as the
            // upper bound, so sections[4] is never read.
            String zoneTextStr = "Z" + (i + 1) + " " + TrainingProfileZoneRules.rangeLabel(sections[i], i == 3 ? -1 : sections[i + 1], "");
            ((TextView) findViewById(zoneText[i])).setText(zoneTextStr);
            // Screen readers get the zone label followed by "rpm".
            llSelectViews.get(i).setContentDescription(zoneTextStr + "rpm");

            float progress;
            if (maxPercent == 0) { //避免分母为0时 progress计算为NAN
                progress = 0;
            } else if (maxPercent == percents[i]) { // 最大值特殊处理
                progress = 210;
            } else {
                // Other zones scale linearly against the largest: percent 10 with a max of 40
                // gives 10 / 40 * 210 = 52.5, which intValue truncates to 52. Zones tied for the
                // max all get 210 from the branch above.
                progress = new BigDecimal(((float) percents[i] / (float) maxPercent) * 210).intValue();
            }
            progressArray[i] = progress;
        }
        doAnimation();
    }

    /**
     * Largest value in percents, starting from the first entry; the length check in
     * initSectionViews guarantees the array is not empty.
     */
    private int maxPercent() {
        int max = percents[0];
        for (int percent : percents) {
            if (percent > max)
                max = percent;
        }
        return max;
    }

    /**
     * Returns null if called before the section data arrives.
     */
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
}
