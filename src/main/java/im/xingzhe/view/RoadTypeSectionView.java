/*
 * Shows a workout's uphill, flat and downhill distances as three tappable rows and a pie chart.
 * initData reads the three distances from an IWorkout, writes each as "km" text and as a
 * percentage of their sum, then builds three colored slices through the base class's chart
 * helpers. Tapping a row calls switchMode, which highlights that row, recolors the texts and
 * copies the row's percentage into ftv_percent. initView must run first, because every other
 * method uses the views it binds. Row indices 1, 2 and 3 mean up, flat and down, and the slice
 * order and colors follow the same order.
 */
package im.xingzhe.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.ValueFormatter;

import im.xingzhe.R;
import im.xingzhe.model.database.IWorkout;
import im.xingzhe.util.CommonUtils;
import im.xingzhe.util.shape.ShapeFactory;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class RoadTypeSectionView extends BaseSectionView {

    private TextView downDistanceView, flatDistanceView, upDistanceView;
    private TextView textUp, textFlat, textDown;
    private TextView upPercent;
    private TextView flatPercent;
    private TextView downPercent;
    private ImageView mIvUphill;
    private ImageView mIvDownhill;
    private ImageView mIvflatroad;
    private LinearLayout mLlUphill;
    private LinearLayout mLlFlatRoad;
    private LinearLayout mLlDownhill;
    /**
     * Formats to one decimal place, so 33.333332 becomes "33.3".
     */
    private DecimalFormat decimalFormat2 = new DecimalFormat("0.0");
    /**
     * Shows the percentage of the row last picked in switchMode, which also makes this view
     * visible.
     */
    private TextView ftv_percent;


    /**
     * 当前显示的数据模式
     *
     * 1: 上坡数据
     * 2： 平路数据
     * 3： 下坡数据
     */
    private int curIndex = 0;

    /**
     * Each constructor calls initView after super, so the child views and listeners are bound
     * however the view is created.
     */
    public RoadTypeSectionView(Context context) {
        super(context);
        initView(context);
    }

    public RoadTypeSectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public RoadTypeSectionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }


    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public RoadTypeSectionView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    /**
     * Builds one slice per road type in the order up, flat, down, with entry data 0, 1 and 2. The
     * label list and the color list must keep that same order so each label and color lines up
     * with its slice.
     */
    private void setPieChartData(float upDistance, float flatDistance, float downDistance) {

        ArrayList<PieEntry> yvals = new ArrayList<PieEntry>();
        yvals.add(new PieEntry(upDistance, 0));
        yvals.add(new PieEntry(flatDistance, 1));
        yvals.add(new PieEntry(downDistance, 2));

        PieDataSet dataSet = new PieDataSet(yvals, "Road Type");
        // Returns an empty string for every slice value, so no numbers are drawn on the slices.
        dataSet.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                return "";
            }
        });
        // Labels come from string resources in the same up, flat, down order as the entries above.
        ArrayList<String> xVals = new ArrayList<String>();
        xVals.add(getContext().getString(R.string.workout_chart_road_up));
        xVals.add(getContext().getString(R.string.workout_chart_road_flat));
        xVals.add(getContext().getString(R.string.workout_chart_road_down));

        // Uses the same red, amber and green that initView gives the legend icons and
        // switchTextColor gives the texts.
        ArrayList<Integer> colors = new ArrayList<>();
        colors.add(getResources().getColor(R.color.red_fb6c50));
        colors.add(getResources().getColor(R.color.color_ffc107));
        colors.add(getResources().getColor(R.color.green_81d955));
        //饼图每一块的颜色
        dataSet.setColors(colors);
        // Hands the finished data set and labels to the base class helper, which uses the pieChart
        // field bound in initView.
        setPicChartViewData(dataSet, xVals);
    }

    /**
     * Maps each row's id to the mode index that switchMode expects: uphill 1, flat road 2,
     * downhill 3.
     */
    private View.OnClickListener onClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId()==R.id.ll_uphill){
                switchMode(1);
            }else if (v.getId()==R.id.ll_flatroad){
                switchMode(2);
            }else if (v.getId()==R.id.ll_downhill){
                switchMode(3);
            }
        }
    };

    /**
     * Highlights one row and shows its percentage. The chosen row gets a tinted fill with an
     * 8-wide line in its road-type color, and the other two get the grey rounded background from
     * initView. ftv_percent copies the row's percent text as it is at that moment, so the result
     * is only meaningful after initData has filled those texts. An index outside 1 to 3 still
     * makes ftv_percent visible but changes nothing else.
     */
    private void switchMode(int index) {
        // One grey rounded drawable is built on each call and used for both rows that are not
        // selected.
        Drawable background = ShapeFactory.shape(context).solid(R.color.grey_f7f7f7).radius(4).build();
        ftv_percent.setVisibility(VISIBLE);
        switchTextColor(index);
        switch (index){
            case 1:
                ShapeFactory.shape(context).solid(R.color.red_fef0ed).line(8, R.color.red_fb6c50).into(mLlUphill);
                mLlFlatRoad.setBackground(background);
                mLlDownhill.setBackground(background);
                ftv_percent.setText(upPercent.getText());
                break;
            case 2:
                ShapeFactory.shape(context).solid(R.color.color_fff8e6).line(8,R.color.color_ffc107).into(mLlFlatRoad);
                mLlUphill.setBackground(background);
                mLlDownhill.setBackground(background);
                ftv_percent.setText(flatPercent.getText());
                break;
            case 3:
                ShapeFactory.shape(context).solid(R.color.green_f3fcee).line(8,R.color.green_81d955).into(mLlDownhill);
                mLlUphill.setBackground(background);
                mLlFlatRoad.setBackground(background);
                ftv_percent.setText(downPercent.getText());
                break;
                default:
        }
    }

    /**
     * Gives the chosen road type's label, distance and percent texts its own color and sets the
     * other six texts to grey. Any index outside 1 to 3 leaves all colors as they are.
     */
    private void switchTextColor(int index) {
        switch (index){
            case 1:
                textUp.setTextColor(getResources().getColor(R.color.red_fb6c50));
                upDistanceView.setTextColor(getResources().getColor(R.color.red_fb6c50));
                upPercent.setTextColor(getResources().getColor(R.color.red_fb6c50));
                textFlat.setTextColor(getResources().getColor(R.color.grey_556174));
                flatDistanceView.setTextColor(getResources().getColor(R.color.grey_556174));
                flatPercent.setTextColor(getResources().getColor(R.color.grey_556174));
                textDown.setTextColor(getResources().getColor(R.color.grey_556174));
                downDistanceView.setTextColor(getResources().getColor(R.color.grey_556174));
                downPercent.setTextColor(getResources().getColor(R.color.grey_556174));
                break;
            case 2:
                textFlat.setTextColor(getResources().getColor(R.color.color_ffc107));
                flatDistanceView.setTextColor(getResources().getColor(R.color.color_ffc107));
                flatPercent.setTextColor(getResources().getColor(R.color.color_ffc107));
                textUp.setTextColor(getResources().getColor(R.color.grey_556174));
                upDistanceView.setTextColor(getResources().getColor(R.color.grey_556174));
                upPercent.setTextColor(getResources().getColor(R.color.grey_556174));
                textDown.setTextColor(getResources().getColor(R.color.grey_556174));
                downDistanceView.setTextColor(getResources().getColor(R.color.grey_556174));
                downPercent.setTextColor(getResources().getColor(R.color.grey_556174));
                break;
            case 3:
                textDown.setTextColor(getResources().getColor(R.color.green_81d955));
                downDistanceView.setTextColor(getResources().getColor(R.color.green_81d955));
                downPercent.setTextColor(getResources().getColor(R.color.green_81d955));
                textFlat.setTextColor(getResources().getColor(R.color.grey_556174));
                flatDistanceView.setTextColor(getResources().getColor(R.color.grey_556174));
                flatPercent.setTextColor(getResources().getColor(R.color.grey_556174));
                textUp.setTextColor(getResources().getColor(R.color.grey_556174));
                upDistanceView.setTextColor(getResources().getColor(R.color.grey_556174));
                upPercent.setTextColor(getResources().getColor(R.color.grey_556174));
                break;
        }
    }

    @Override
    public void initData(IWorkout workout) {
        // Distances are cast to float for the percentage math and the chart. The text labels below
        // format the original double values instead.
        float upDistance = (float) workout.getUpDistance();
        float flatDistance = (float) workout.getFlatDistance();
        float downDistance = (float) workout.getDownDistance();
        // The percentages are shares of this sum of the three road types, not of the workout's
        // total distance.
        float allDistance = upDistance + flatDistance + downDistance;

        upDistanceView.setText(CommonUtils.getFormatDistance(workout.getUpDistance()) + "km");
        flatDistanceView.setText(CommonUtils.getFormatDistance(workout.getFlatDistance()) + "km");
        downDistanceView.setText(CommonUtils.getFormatDistance(workout.getDownDistance()) + "km");

        // For example, up 5, flat 10 and down 5 give a sum of 20, so the shares are 25%, 50% and
        // 25%.
        float upPer = upDistance / allDistance * 100;
        float flatPer = flatDistance / allDistance * 100;
        float downPer = downDistance / allDistance * 100;

        // Only values whose plain float text is longer than three characters are rounded. So
        // 33.333332 shows as "33.3%" and 25.0 as "25.0%", while 5.0 and 0.0 are printed as they
        // are, giving "5.0%" and "0.0%".
        if (upPer != 0 && String.valueOf(upPer).length() > 3) {
            upPercent.setText(decimalFormat2.format(upPer) + "%");
        } else upPercent.setText(upPer+"%");

        if (flatPer != 0 && String.valueOf(flatPer).length() > 3) {
            flatPercent.setText(decimalFormat2.format(flatPer) + "%");
        } else flatPercent.setText(flatPer+"%");

        if (downPer != 0 && String.valueOf(downPer).length() > 3) {
            downPercent.setText(decimalFormat2.format(downPer) + "%");
        } else downPercent.setText(downPer+"%");

        // The chart gets the float distances rather than the percentages. The pie turns these into
        // proportional slices itself.
        setPieChartData(upDistance, flatDistance, downDistance);

    }

    @Override
    protected void initView(Context context) {
        super.initView(context);
        LayoutInflater.from(context).inflate(R.layout.roadtype_section_layout, this);
        setOrientation(VERTICAL);

        // The pieChart field is inherited. It must be set here before initPieChartView and
        // setPicChartViewData use it.
        pieChart = (PieChart) findViewById(R.id.pieChart);

        upDistanceView = (TextView) findViewById(R.id.upDistanceView);
        flatDistanceView = (TextView) findViewById(R.id.flatDistanceView);
        downDistanceView = (TextView) findViewById(R.id.downDistanceView);

        upPercent = (TextView) findViewById(R.id.section_value_up_percent);
        flatPercent = (TextView) findViewById(R.id.section_value_flat_percent);
        downPercent = (TextView) findViewById(R.id.section_value_down_percent);

        textUp = (TextView) findViewById(R.id.textUp);
        textFlat = (TextView) findViewById(R.id.textFlat);
        textDown = (TextView) findViewById(R.id.textDown);

        ftv_percent = (TextView) findViewById(R.id.ftv_percent);

        mIvUphill = (ImageView) findViewById(R.id.iv_uphill);
        mIvDownhill = (ImageView) findViewById(R.id.iv_downhill);
        mIvflatroad = (ImageView) findViewById(R.id.iv_flatroad);

        // The small legend icons get the same red, amber and green as the slices, in rounded
        // shapes.
        ShapeFactory.shape(context).solid(R.color.red_fb6c50).radius(4).into(mIvUphill);
        ShapeFactory.shape(context).solid(R.color.color_ffc107).radius(4).into(mIvflatroad);
        ShapeFactory.shape(context).solid(R.color.green_81d955).radius(4).into(mIvDownhill);

        mLlUphill = (LinearLayout) findViewById(R.id.ll_uphill);
        mLlFlatRoad = (LinearLayout) findViewById(R.id.ll_flatroad);
        mLlDownhill = (LinearLayout) findViewById(R.id.ll_downhill);

        // All three rows start with the same unselected grey background that switchMode restores
        // for rows not chosen.
        Drawable background = ShapeFactory.shape(context).solid(R.color.grey_f7f7f7).radius(4).build();

        mLlUphill.setBackground(background);
        mLlFlatRoad.setBackground(background);
        mLlDownhill.setBackground(background);

        mLlUphill.setOnClickListener(onClickListener);
        mLlFlatRoad.setOnClickListener(onClickListener);
        mLlDownhill.setOnClickListener(onClickListener);

        // Runs after pieChart has been bound from the layout above.
        initPieChartView();
    }
}
