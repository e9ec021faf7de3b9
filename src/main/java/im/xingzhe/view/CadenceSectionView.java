/*
 * Shows how a workout's riding time splits across four cadence ranges, as a pie chart with four
 * clickable legend rows. initData reads the range bounds and percentages, fills the row labels,
 * builds the pie data and passes it to setPicChartViewData from the base class. The bounds and
 * percentages come from the workout's stored segment string, or are computed from the workout and
 * saved back when that string is empty. sections, percents and totalDuration are shared state that
 * the row click handlers read later. Clicking a row highlights its slice and shows its share and
 * time in the chart center, and clicking the same row again hides the center.
 */
package im.xingzhe.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.highlight.Highlight;

import im.xingzhe.R;
import im.xingzhe.model.database.IWorkout;
import im.xingzhe.model.json.CadenceSection;
import im.xingzhe.util.AppLog;
import im.xingzhe.util.DateTimeUtil;
import im.xingzhe.util.text.TextFormatUtils;

import java.util.ArrayList;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class CadenceSectionView extends BaseSectionView {

    /**
     * Range bounds from CadenceSection; initSectionViews reads indexes 0 to 3, so it needs at
     * least four values.
     */
    private int[] sections;

    /**
     * Whole-number percentage per range, in row order; an index here picks both the pie slice and
     * the legend row.
     */
    private int[] percents;

    /**
     * Same four colors, in the same order as the slice colors in getPieChartData, so the center
     * text of row i matches the color of slice i.
     */
    private int[] itemColors;

    /**
     * Workout duration, multiplied by 1000 in switchToDescMode before it is formatted.
     */
    private long totalDuration;

    /**
     * Last clicked row. It starts at 0, so a first click on row 0 goes through switchChatMode, and
     * the hidden center then makes it open description mode.
     */
    private int curSelectIndex = 0;

    /**
     * Center texts inside chartCenterLayout, filled only by switchToDescMode.
     */
    private TextView durationView;

    private TextView percentView;

    // 环形图中心布局
    private LinearLayout chartCenterLayout;

    /**
     * Range labels of the four legend rows, top to bottom.
     */
    private TextView sectionKeyView1;

    private TextView sectionKeyView2;

    private TextView sectionKeyView3;

    private TextView sectionKeyView4;

    /**
     * Percentage labels of the four rows, filled from percents[0] to percents[3].
     */
    private TextView percentView1;

    private TextView percentView2;

    private TextView percentView3;

    private TextView percentView4;

    /**
     * Clickable rows; mOnClickListener maps them to indexes 0 to 3.
     */
    private LinearLayout sectionKeyLayout1;

    private LinearLayout sectionKeyLayout2;

    private LinearLayout sectionKeyLayout3;

    private LinearLayout sectionKeyLayout4;


    public CadenceSectionView(Context context) {
        this(context, null);
    }

    public CadenceSectionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The two shorter constructors end here, so every constructor inflates the layout through
     * initView.
     */
    public CadenceSectionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }



    /**
     * Inflates the layout into this view and looks up its children. pieChart, a field of the base
     * class, is assigned before initPieChartView, which runs last.
     */
    @Override
    protected void initView(Context context) {
        super.initView(context);

        LayoutInflater.from(context).inflate(R.layout.cadence_section_layout, this);
        setOrientation(VERTICAL);

        itemColors = new int[]{getResources().getColor(R.color.section_item_ca_bg_3_color),
                getResources().getColor(R.color.section_item_ca_bg_2_color),
                getResources().getColor(R.color.section_item_ca_bg_1_color),
                getResources().getColor(R.color.section_item_ca_bg_0_color)};

        pieChart = this.findViewById(R.id.pieChart);

        percentView1 = this.findViewById(R.id.section_value_0_percent);
        percentView2 = this.findViewById(R.id.section_value_1_percent);
        percentView3 = this.findViewById(R.id.section_value_2_percent);
        percentView4 = this.findViewById(R.id.section_value_3_percent);

        sectionKeyLayout1 = this.findViewById(R.id.section_key_layout_1);
        sectionKeyLayout2 = this.findViewById(R.id.section_key_layout_2);
        sectionKeyLayout3 = this.findViewById(R.id.section_key_layout_3);
        sectionKeyLayout4 = this.findViewById(R.id.section_key_layout_4);

        sectionKeyView1 = this.findViewById(R.id.section_key_1);
        sectionKeyView2 = this.findViewById(R.id.section_key_2);
        sectionKeyView3 = this.findViewById(R.id.section_key_3);
        sectionKeyView4 = this.findViewById(R.id.section_key_4);

        chartCenterLayout = this.findViewById(R.id.chart_center_layout);
        percentView = this.findViewById(R.id.percentView);
        durationView = this.findViewById(R.id.durationView);

        sectionKeyLayout1.setOnClickListener(mOnClickListener);
        sectionKeyLayout2.setOnClickListener(mOnClickListener);
        sectionKeyLayout3.setOnClickListener(mOnClickListener);
        sectionKeyLayout4.setOnClickListener(mOnClickListener);

        initPieChartView();

    }


    /**
     * Returns null until initSectionData has set both arrays. Otherwise it makes one entry per
     * percentage, with the value as the slice size and the index as the entry data. For example,
     * percents {10, 40, 30, 20} gives four slices whose colors follow the list below in order.
     */
    private PieDataSet getPieChartData() {
        if (sections == null || percents == null) {
            return null;
        }

        ArrayList<PieEntry> yValues = new ArrayList<PieEntry>();
        for (int i=0; i<percents.length; i++) {
            yValues.add(new PieEntry(percents[i], i));
        }

        PieDataSet pieDataSet = new PieDataSet(yValues, "Cadence Section");
        ArrayList<Integer> colors = new ArrayList<Integer>();
        colors.add(getResources().getColor(R.color.section_item_ca_bg_3_color));
        colors.add(getResources().getColor(R.color.section_item_ca_bg_2_color));
        colors.add(getResources().getColor(R.color.section_item_ca_bg_1_color));
        colors.add(getResources().getColor(R.color.section_item_ca_bg_0_color));
        pieDataSet.setColors(colors);

        return pieDataSet;
    }


    /**
     * 确定划分区间
     * @param workout
     */
    private IWorkout initSectionData(IWorkout workout) {

        // A stored segment string is parsed. Without one, the split is computed from the workout
        // and written back with save, so later loads take the parse path. In initData this runs on
        // the io scheduler, so the save happens off the main thread.
        CadenceSection cadenceSection = new CadenceSection();
        String segmentCa = workout.getSegmentCa();
        AppLog.v("zdf", "setPieChartData, segmentCa = " + segmentCa);
        if (!TextFormatUtils.isEmptyOrNull(segmentCa)) {
            cadenceSection.init(segmentCa);
        } else {
            cadenceSection.init(workout);
            workout.setSegmentCa(cadenceSection.toJsonString());
            workout.save();
        }
        // Both arrays are written here on the io thread and read later on the main and computation
        // threads.
        sections = cadenceSection.getSections();
        percents = cadenceSection.getPercents();

        return workout;
    }

    /**
     * Does nothing before data exists. The first row uses a "less than" string resource, the
     * middle rows show "a~b" built from neighbouring bounds, and the last row uses a "greater
     * than" resource.
     */
    private void initSectionViews() {
        if (sections == null || percents == null) {
            return;
        }

        Context context = getContext();
        sectionKeyView1.setText(context.getString(R.string.mine_section_setting_ca_lt, sections[0]));

        sectionKeyView2.setText("" + sections[0] + "~" + sections[1]);
        sectionKeyView3.setText("" + sections[1] + "~" + sections[2]);
        sectionKeyView4.setText(context.getString(R.string.mine_section_setting_ca_gt, sections[3]));

        // Percent labels follow the row order: percentView1 gets percents[0] and
        // percentView4 gets percents[3].
        percentView1.setText("" + percents[0] + "%");
        percentView2.setText("" + percents[1] + "%");
        percentView3.setText("" + percents[2] + "%");
        percentView4.setText("" + percents[3] + "%");
    }


    /**
     * totalDuration is set at once, before the pipeline starts, so the click handlers can use it
     * as soon as percents exists.
     */
    @Override
    public void initData(final IWorkout workout) {
        totalDuration = workout.getDuration();
        // Steps run in this order: parse or compute on io, fill the labels on the main thread,
        // then build the pie data on a computation thread. The final subscriber runs on the main
        // thread, and it may receive null from getPieChartData.
        Subscription subscription = Observable.just(workout)
                .subscribeOn(Schedulers.io())
                .map(new Func1<IWorkout, IWorkout>() {
                    @Override
                    public IWorkout call(IWorkout workout) {
                        return initSectionData(workout);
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
                .flatMap(new Func1<IWorkout, Observable<PieDataSet>>() {
                    @Override
                    public Observable<PieDataSet> call(IWorkout workout) {
                        // getPieChartData may return null here, and that null is emitted as is to
                        // the subscriber.
                        return Observable.just(getPieChartData());
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<PieDataSet>() {
                    @Override
                    public void call(PieDataSet pieDataSet) {
                        setPicChartViewData(pieDataSet, null);
                    }
                });

        // Kept in the base class's subscriptionList together with any other subscriptions.
        subscriptionList.add(subscription);
    }

    /**
     * Maps each row's view id to its index; clicks on other ids are ignored.
     */
    private OnClickListener mOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.section_key_layout_1) {
                refreshChatUI(0);
            } else if (v.getId() == R.id.section_key_layout_2) {
                refreshChatUI(1);
            } else if (v.getId() == R.id.section_key_layout_3) {
                refreshChatUI(2);
            } else if (v.getId() == R.id.section_key_layout_4) {
                refreshChatUI(3);
            }
        }
    };

    /**
     * 刷新图表的UI
     * @param selectedIndex 选定的索引
     */
    private void refreshChatUI(final int selectedIndex) {
        // Clicking the current row again toggles the center on or off. Clicking any other row
        // always opens description mode for it. The index is updated afterwards in both cases.
        if (curSelectIndex == selectedIndex) {
            switchChatMode(selectedIndex);
        } else {
            switchToDescMode(selectedIndex);
        }
        curSelectIndex = selectedIndex;
    }

    /**
     * 列表模式与描述模式切换
     * @param selectedIndex
     */
    private void switchChatMode(final int selectedIndex) {
        // 列表模式
        if(!chartCenterLayout.isShown()) {
            // Center hidden, so the repeated click opens description mode instead of list mode.
            switchToDescMode(selectedIndex);
            return;
        }
        // 描述模式
        switchToListMode();
    }

    /**
     * Returns while percents is null, so clicks before loading do nothing. A slice is highlighted
     * only when its share is above zero; otherwise any old highlight is cleared. Example:
     * totalDuration 3600 and a share of 25 give 3600 * 1000 * 25 / 100f = 900000, which is then
     * formatted.
     */
    private void switchToDescMode(final int selectedIndex) {
        if (percents == null) {
            return;
        }
        if(percents[selectedIndex] > 0) {
            // In a pie chart the highlight's x value is the entry index, and 0 is the only data
            // set.
            pieChart.highlightValue(new Highlight(selectedIndex, 0, 0));
        } else {
            pieChart.highlightValue(null);
        }
        chartCenterLayout.setVisibility(VISIBLE);
        percentView.setText("" + percents[selectedIndex] + "%");
        percentView.setTextColor(itemColors[selectedIndex]);


        long duration = (long) (totalDuration * 1000 * percents[selectedIndex] / 100f);
        durationView.setText(DateTimeUtil.format(duration, 2));
    }


    /**
     * Clears the slice highlight and hides the center texts, leaving the legend rows visible.
     */
    private void switchToListMode() {
        pieChart.highlightValue(null);
        chartCenterLayout.setVisibility(GONE);
    }


}
