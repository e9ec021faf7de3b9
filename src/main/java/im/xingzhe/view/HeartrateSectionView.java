/*
 * Shows how a workout's time splits across six heart-rate zones, as a pie chart next to a list of
 * zone keys and percentages. initData runs a staged pipeline: it loads zone bounds and percents on
 * an IO thread, fills the list texts on the main thread, builds the pie data set on a computation
 * thread, and then hands it to the chart on the main thread. Those stages share the sections and
 * percents arrays. Tapping a zone key switches to a description mode, which highlights that slice
 * and shows the zone's title, description, percent and estimated time. Tapping the description, or
 * the same key a second time, returns to list mode.
 */
package im.xingzhe.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.highlight.Highlight;

import im.xingzhe.R;
import im.xingzhe.model.database.IWorkout;
import im.xingzhe.model.json.HeartrateSection;
import im.xingzhe.util.AppLog;
import im.xingzhe.util.text.TextFormatUtils;
import im.xingzhe.util.DateTimeUtil;

import java.util.ArrayList;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 心率分区的显示View
 */
public class HeartrateSectionView extends BaseSectionView {

    private LinearLayout sectionValueLayout;
    private RelativeLayout sectionDescLayout;
    private View sectionDescFlagView;
    private TextView sectionDescTitleView;
    private TextView sectionDescValueView;
    private LinearLayout chartCenterLayout;
    private TextView percentView;
    private TextView durationView;

    private LinearLayout sectionKeyLayout0;
    private LinearLayout sectionKeyLayout1;
    private LinearLayout sectionKeyLayout2;
    private LinearLayout sectionKeyLayout3;
    private LinearLayout sectionKeyLayout4;
    private LinearLayout sectionKeyLayout5;

    private TextView sectionKeyView0;
    private TextView sectionKeyView1;
    private TextView sectionKeyView2;
    private TextView sectionKeyView3;
    private TextView sectionKeyView4;
    private TextView sectionKeyView5;
    private TextView percentView0;
    private TextView percentView1;
    private TextView percentView2;
    private TextView percentView3;
    private TextView percentView4;
    private TextView percentView5;

    /**
     * Workout duration captured in initData before the async pipeline starts; it is later scaled
     * by 1000 when a zone's time is estimated.
     */
    private long totalDuration;
    private String[] titleStrs;
    private String[] descStrs;
    private int[] itemColors;

    /**
     * Zone bounds; index 0 has no key text, and indexes 1 to 6 form the ranges shown by keys 1 to
     * 5.
     */
    private int [] sections;
    /**
     * Percent of workout time per zone, one per key and pie slice, indexed 0 to 5.
     */
    private int [] percents;

    /**
     * Index of the last tapped key; refreshChatUI compares against it to tell a repeat tap from a
     * new one.
     */
    private int curSelectIndex = 0;


    public HeartrateSectionView(Context context) {
        this(context, null);
    }

    public HeartrateSectionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HeartrateSectionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initView(context);
    }

    /**
     * Runs on the IO thread. When the workout already holds a segment JSON string, it is parsed.
     * Otherwise the zones are computed from the workout itself, and the result is written back and
     * saved, so later loads take the cheaper parse path.
     */
    private void initSectionData(IWorkout workout){
        HeartrateSection section = new HeartrateSection();
        String segmentHr = workout.getSegmentHr();
        AppLog.v("zdf", "setPieChartData, segmentHr = " + segmentHr);
        if(!TextFormatUtils.isEmptyOrNull(segmentHr)) {
            section.init(segmentHr);
        }else{
            section.init(workout);
            workout.setSegmentHr(section.toJsonString());
            workout.save();
        }
        sections = section.getSections();
        percents = section.getPercents();
    }


    /**
     * Must run on the main thread because it sets view text. It reads sections[1] through
     * sections[6] and percents[0] through percents[5], so the arrays need at least 7 and 6
     * entries. Key 0 uses a string resource instead of a numeric range.
     */
    private void initSectionViews() {
        if(sections != null && percents != null) {

            sectionKeyView0.setText(getContext().getString(R.string.mine_section_setting_0)); //<=sections[0]
            sectionKeyView1.setText(+sections[1] + "~" + sections[2]);
            sectionKeyView2.setText(+sections[2] + "~" + sections[3]);
            sectionKeyView3.setText(+sections[3] + "~" + sections[4]);
            sectionKeyView4.setText(+sections[4] + "~" + sections[5]);
            sectionKeyView5.setText(+sections[5] + "~" + sections[6]);

            // Percent views follow the key order: percentView0 shows percents[0] and percentView5
            // shows percents[5].
            percentView0.setText(percents[0] + "%");
            percentView1.setText(percents[1] + "%");
            percentView2.setText(percents[2] + "%");
            percentView3.setText(percents[3] + "%");
            percentView4.setText(percents[4] + "%");
            percentView5.setText(percents[5] + "%");
        }
    }

    /**
     * A tap on the current index toggles between modes, while a tap on a different index always
     * opens its description. Example: in list mode with index 0 current, tapping key 2 shows zone
     * 2's details, and tapping key 2 again returns to the list.
     */
    private void refreshChatUI(int selectIndex) {
        if(curSelectIndex == selectIndex ) {
            switchChatMode(selectIndex);
        } else {
            switchToDescMode(selectIndex);
        }
        curSelectIndex = selectIndex;
    }

    /**
     * One listener is shared by the description panel and all six key rows, and it dispatches on
     * view id.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(v.getId() == R.id.section_desc_layout) {
                switchToListMode();
            } else if(v.getId() == R.id.section_key_layout_0) {
                refreshChatUI(0);
            } else if(v.getId() == R.id.section_key_layout_1) {
                refreshChatUI(1);
            } else if(v.getId() == R.id.section_key_layout_2) {
                refreshChatUI(2);
            } else if(v.getId() == R.id.section_key_layout_3) {
                refreshChatUI(3);
            } else if(v.getId() == R.id.section_key_layout_4) {
                refreshChatUI(4);
            } else if(v.getId() == R.id.section_key_layout_5) {
                refreshChatUI(5);
            }
        }
    };

    /**
     * Runs on the computation thread and returns null when the zone data was not loaded. Each
     * percent becomes one entry whose data is its index i. Slice colors run from bg_5 to bg_0, the
     * same order as itemColors, so slice i and key i share a color.
     */
    private PieDataSet setPieChartData() {
        if(sections != null && percents != null) {
            ArrayList<PieEntry> yVals = new ArrayList<PieEntry>();

            for (int i = 0; i < percents.length; i++) {
                PieEntry pieEntry = new PieEntry(percents[i], i);
                yVals.add(pieEntry);
            }

            PieDataSet pieDataSet = new PieDataSet(yVals, "Heartrate Section");

            ArrayList<String> xVals = new ArrayList<String>();

            xVals.add(getContext().getString(R.string.mine_section_setting_0)); //<=sections[0]
            xVals.add("100" + "~" + "120");
            xVals.add("120" + "~" + "140");
            xVals.add("140" + "~" + "160");
            xVals.add("160" + "~" + "180");
            xVals.add("180" + "~" + "200");

            //设置个饼状图区块颜色
            ArrayList<Integer> colors = new ArrayList<>();
            colors.add(getResources().getColor(R.color.section_item_hr_bg_5_color));
            colors.add(getResources().getColor(R.color.section_item_hr_bg_4_color));
            colors.add(getResources().getColor(R.color.section_item_hr_bg_3_color));
            colors.add(getResources().getColor(R.color.section_item_hr_bg_2_color));
            colors.add(getResources().getColor(R.color.section_item_hr_bg_1_color));
            colors.add(getResources().getColor(R.color.section_item_hr_bg_0_color));
            pieDataSet.setColors(colors);

            return pieDataSet;
        }
        return null;
    }

    /**
     * Uses the visibility of the chart-center block as the current mode: hidden means list mode,
     * so this opens the description, and shown means it closes it.
     */
    private void switchChatMode(int selectIndex) {
        if(!chartCenterLayout.isShown()) {
            switchToDescMode(selectIndex);
        } else {
            switchToListMode();
        }
    }

    /**
     * Clears any previous highlight first, and returns early if percents has not loaded yet.
     */
    private void switchToDescMode(int selectIndex) {
        pieChart.highlightValue(null);
        if (percents == null) {
            return;
        }

        sectionValueLayout.setVisibility(VISIBLE);
        sectionDescLayout.setVisibility(GONE);
        chartCenterLayout.setVisibility(GONE);

        // A zone at 0% has no visible slice, so nothing is highlighted for it.
        if (percents[selectIndex] > 0) {
            pieChart.highlightValue(new Highlight(selectIndex, 0, 0));
        } else {
            pieChart.highlightValue(null);
        }

        sectionValueLayout.setVisibility(GONE);
        sectionDescLayout.setVisibility(VISIBLE);

        // itemColors, titleStrs and descStrs are indexed by selectIndex, so each must hold at
        // least six entries in key order.
        sectionDescFlagView.setBackgroundColor(itemColors[selectIndex]);
        sectionDescTitleView.setText(titleStrs[selectIndex]);
        sectionDescValueView.setText(descStrs[selectIndex]);

        chartCenterLayout.setVisibility(VISIBLE);
        percentView.setText(percents[selectIndex] + "%");
        percentView.setTextColor(itemColors[selectIndex]);

        // The zone's share of totalDuration, in long arithmetic. Example: totalDuration 3600 and
        // 25% gives 3600*1000*25/100 = 900000. Percents are integers, so the result is
        // approximate.
        long duration = (long)(totalDuration * 1000 * percents[selectIndex] * 1.0f / 100);
        durationView.setText(DateTimeUtil.format(duration * 1l, 2));
    }

    /**
     * Removes the highlight and shows the percent list again, hiding the description and the
     * center labels.
     */
    private void switchToListMode() {
        pieChart.highlightValue(null);

        sectionValueLayout.setVisibility(VISIBLE);
        sectionDescLayout.setVisibility(GONE);
        chartCenterLayout.setVisibility(GONE);
    }

    /**
     * Each thread switch exists for a reason. Views are touched only on the main thread, while
     * parsing, saving and building the data set stay off it. The stages run in order, so
     * setPieChartData sees the arrays that initSectionData set.
     */
    @Override
    public void initData(final IWorkout workout) {
        totalDuration = workout.getDuration();

        Subscription subscription = Observable.just(workout)
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<IWorkout, Observable<IWorkout>>() {
                    @Override
                    public Observable<IWorkout> call(IWorkout workout) {
                        initSectionData(workout);
                        return Observable.just(workout);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Func1<IWorkout, IWorkout>() {
                    @Override
                    public IWorkout call(IWorkout workout) {
                        initSectionViews();
                        return workout;
                    }
                })
                .observeOn(Schedulers.computation())
                .flatMap(new Func1<IWorkout, Observable<PieDataSet>>() {//设置数据
                    @Override
                    public Observable<PieDataSet> call(IWorkout trainInfo) {
                        PieDataSet pieDataSet = setPieChartData();
                        return Observable.just(pieDataSet);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<PieDataSet>() {
                    @Override
                    public void call(PieDataSet pieDataSet) {
                        setPicChartViewData(pieDataSet, null);
                    }
                });

        // The subscription is kept in the inherited subscriptionList.
        subscriptionList.add(subscription);
    }

    /**
     * Called from the constructor. The layout must be inflated before any findViewById call, or
     * the lookups return null.
     */
    @Override
    protected void initView(Context context) {
        super.initView(context);
        LayoutInflater.from(context).inflate(R.layout.heartrate_section_layout, this);

        this.setOrientation(VERTICAL);

        titleStrs = getResources().getStringArray(R.array.heartrate_sections_titles);
        descStrs = getResources().getStringArray(R.array.heartrate_sections_descs);
        // Order bg_5 to bg_0 matches the slice colors in setPieChartData, so the description flag
        // and the percent text take their slice's color.
        itemColors = new int[]{
                getResources().getColor(R.color.section_item_hr_bg_5_color),
                getResources().getColor(R.color.section_item_hr_bg_4_color),
                getResources().getColor(R.color.section_item_hr_bg_3_color),
                getResources().getColor(R.color.section_item_hr_bg_2_color),
                getResources().getColor(R.color.section_item_hr_bg_1_color),
                getResources().getColor(R.color.section_item_hr_bg_0_color)
        };

        pieChart = (PieChart) findViewById(R.id.pieChart);
        sectionValueLayout = (LinearLayout) findViewById(R.id.sections_value_layout);
        sectionDescLayout = (RelativeLayout) findViewById(R.id.section_desc_layout);

        percentView0 = (TextView) findViewById(R.id.section_value_0_percent);
        percentView1 = (TextView) findViewById(R.id.section_value_1_percent);
        percentView2 = (TextView) findViewById(R.id.section_value_2_percent);
        percentView3 = (TextView) findViewById(R.id.section_value_3_percent);
        percentView4 = (TextView) findViewById(R.id.section_value_4_percent);
        percentView5 = (TextView) findViewById(R.id.section_value_5_percent);

        chartCenterLayout = (LinearLayout) findViewById(R.id.chart_center_layout);
        percentView = (TextView) findViewById(R.id.percentView);
        durationView = (TextView) findViewById(R.id.durationView);
        sectionKeyLayout0 = (LinearLayout) findViewById(R.id.section_key_layout_0);
        sectionKeyLayout1 = (LinearLayout) findViewById(R.id.section_key_layout_1);
        sectionKeyLayout2 = (LinearLayout) findViewById(R.id.section_key_layout_2);
        sectionKeyLayout3 = (LinearLayout) findViewById(R.id.section_key_layout_3);
        sectionKeyLayout4 = (LinearLayout) findViewById(R.id.section_key_layout_4);
        sectionKeyLayout5 = (LinearLayout) findViewById(R.id.section_key_layout_5);
        sectionKeyView0 = (TextView) findViewById(R.id.section_key_0);
        sectionKeyView1 = (TextView) findViewById(R.id.section_key_1);
        sectionKeyView2 = (TextView) findViewById(R.id.section_key_2);
        sectionKeyView3 = (TextView) findViewById(R.id.section_key_3);
        sectionKeyView4 = (TextView) findViewById(R.id.section_key_4);
        sectionKeyView5 = (TextView) findViewById(R.id.section_key_5);
        sectionDescFlagView = findViewById(R.id.section_desc_flag);
        sectionDescTitleView = (TextView) findViewById(R.id.section_desc_title);
        sectionDescValueView = (TextView) findViewById(R.id.section_desc_value);

        sectionDescLayout.setOnClickListener(mOnClickListener);
        sectionKeyLayout0.setOnClickListener(mOnClickListener);
        sectionKeyLayout1.setOnClickListener(mOnClickListener);
        sectionKeyLayout2.setOnClickListener(mOnClickListener);
        sectionKeyLayout3.setOnClickListener(mOnClickListener);
        sectionKeyLayout4.setOnClickListener(mOnClickListener);
        sectionKeyLayout5.setOnClickListener(mOnClickListener);

        // Runs last, after pieChart has been looked up.
        initPieChartView();
    }



}
