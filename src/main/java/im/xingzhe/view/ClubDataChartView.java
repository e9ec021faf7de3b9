/*
 * Line chart for club statistics. init styles the legend and axes and replaces the left axis and
 * its renderer with club-specific ones. setChartData turns one or more ClubChartData series into
 * line data sets, highlights each series' last point, picks an x-axis label formatter from the
 * time type, and inverts the y axis for ranking chart types. setTitle draws a description text at
 * the top left and reserves room above the plot.
 */
package im.xingzhe.view;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.Utils;

import im.xingzhe.R;
import im.xingzhe.model.json.club.ClubStatistic;
import im.xingzhe.util.DensityUtils;
import im.xingzhe.util.club.ChartMaxFillFormatter;
import im.xingzhe.util.club.DayValueFormatter;
import im.xingzhe.util.club.ChartType;
import im.xingzhe.util.club.ClubChartMarker;
import im.xingzhe.util.club.ClubMemberUtils;
import im.xingzhe.util.club.ClubYAxis;
import im.xingzhe.util.club.ClubYAxisRenderer;
import im.xingzhe.util.club.IntValueFormatter;
import im.xingzhe.util.club.MonthValueFormatter;
import im.xingzhe.util.club.RoundedIntValueFormatter;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

public class ClubDataChartView extends LineChart {

    /**
     * Ranking types invert the left axis and add ChartMaxFillFormatter; set this before
     * setChartData, which reads it.
     */
    private ChartType mChartType;

    /**
     * Color resources cycled by series index: series 0 uses the first, series 1 the second, and
     * series 2 the first again.
     */
    @ColorRes
    private final int[] COLOR_PRIMARY = new int[] {
            R.color.club_data_statistic_value_first,
            R.color.club_data_statistic_value_second
    };

    public ClubDataChartView(Context context) {
        super(context);
    }

    public ClubDataChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ClubDataChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Makes one entry per x value and stores the x value as the entry data too. An x with no
     * matching y value keeps the Entry's default y.
     */
    private static LineDataSet makeDataSet(String title, float[] xvalues,
                                           float[] values, int colorPrimary, boolean isFillData)
            throws ParseException, NumberFormatException {
        List<Entry> yIn = new ArrayList<>();
        for (int index = 0; index < xvalues.length; index++) {
            final Entry entry = new Entry();
            entry.setX(xvalues[index]);
            entry.setData(xvalues[index]);
            if (index < values.length) {
                entry.setY(values[index]);
            }
            yIn.add(entry);
        }

        LineDataSet set = new LineDataSet(yIn, title);
        set.setCircleColor(colorPrimary);
        set.setCircleRadius(4f);
        set.setCircleHoleRadius(2F);
        set.setColor(colorPrimary);
        set.setDrawValues(false);
        set.setLineWidth(3f);
        set.setDrawFilled(isFillData);
        set.setFillColor(colorPrimary);
        // Fill alpha on the 0 to 255 scale, drawn only when isFillData is true.
        set.setFillAlpha(85);
        set.setMode(LineDataSet.Mode.CUBIC_BEZIER);
        set.setDrawValues(false);
        set.setDrawHighlightIndicators(false);
        set.setValueFormatter(new RoundedIntValueFormatter());
        set.setAxisDependency(YAxis.AxisDependency.LEFT);
        return set;
    }

    /**
     * The chart base constructors call init, so it runs before this class's field initializers and
     * must not read COLOR_PRIMARY or mChartType.
     */
    @Override
    protected void init() {
        super.init();

        final Context context = getContext();
        final int xAxisLineColor = ContextCompat.getColor(context, R.color.club_data_statistic_x_axis);
        final int valueColor = ContextCompat.getColor(context, R.color.club_data_statistic_x_axis_value);
        final int legendColor = ContextCompat.getColor(context, R.color.club_data_statistic_legend);
        // legend
        Legend legend = getLegend();
        legend.setForm(Legend.LegendForm.CIRCLE);
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        legend.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        legend.setTextColor(legendColor);
        legend.setTextSize(10f);
        legend.setDrawInside(true);
        // axisX
        XAxis xAxis = getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTextColor(valueColor);
        xAxis.setAxisLineColor(xAxisLineColor);
        xAxis.setGridColor(xAxisLineColor);
        // Forced label count for the empty chart; setChartData replaces it based on the number of
        // points.
        xAxis.setLabelCount(8, true);
        xAxis.setTextSize(10f);
        xAxis.setAvoidFirstLastClipping(true);
        // axisYLeft
        mAxisLeft = new ClubYAxis(YAxis.AxisDependency.LEFT);
        YAxis yAxis = getAxisLeft();
        yAxis.setTextColor(valueColor);
        yAxis.setAxisLineColor(xAxisLineColor);
        yAxis.setGridColor(xAxisLineColor);
        yAxis.setTextSize(10f);
        yAxis.setValueFormatter(new IntValueFormatter());
        yAxis.setMinWidth(30);
        // disable axisYRight
        YAxis yAxisRight = getAxisRight();
        yAxisRight.setEnabled(false);

        setMarker(new ClubChartMarker(this));
        setRendererLeftYAxis(new ClubYAxisRenderer(getViewPortHandler(), yAxis,
                getTransformer(YAxis.AxisDependency.LEFT)));
    }

    /**
     * Scaling and double-tap zoom are turned off once the view is inflated.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setScaleEnabled(false);                 // 禁用缩放
        setDoubleTapToZoomEnabled(false);
    }

    /**
     * Null or empty input leaves the current chart as it is. The legend is shown only for two or
     * more series, and the area fill is used only for a single series.
     */
    public void setChartData(ClubStatistic.ClubChartData... clubChartData) {
        if (clubChartData == null || clubChartData.length == 0) {
            return;
        }

        List<ILineDataSet> dataSets = new ArrayList<>();
        boolean showLegend = clubChartData.length > 1;
        boolean fillData = clubChartData.length == 1;

        Context context = getContext();
        boolean inverted = mChartType == ChartType.LOCAL_RANKING || mChartType == ChartType.NATIONWIDE_RANKING;
        // One per data set, in data set order.
        List<Highlight> highlights = new ArrayList<>();
        float maxValue = 0f;
        String timeType = "";
        float[] xValues = null;
        for (int index = 0; index < clubChartData.length; index++) {
            ClubStatistic.ClubChartData data = clubChartData[index];
            if (data == null) {
                continue;
            }
            // Color comes from the argument index, so a null item still uses up its color slot.
            final int color = COLOR_PRIMARY[index % COLOR_PRIMARY.length];
            final int colorPrimary = ContextCompat.getColor(context, color);
            // 创建 DataSet
            try {
                // timeType keeps the value from the last item reached and xValues the one from the
                // last valid item, and the x axis below uses those.
                timeType = data.getTimeType();
                // 获取 x 轴数据
                float[] seriesX = ClubMemberUtils.toFloatArray(data.getTime(), timeType);
                // 获取 y 轴数据
                float[] yValues = ClubMemberUtils.unpackFloatList(data.getValue());
                // 数据为空
                if (seriesX == null || yValues == null
                        || seriesX.length == 0 || yValues.length == 0) {
                    continue;
                }
                xValues = seriesX;
                LineDataSet dataSet = makeDataSet(data.getTitle(), xValues, yValues,
                        colorPrimary, fillData);
                dataSet.setFillFormatter(inverted ? new ChartMaxFillFormatter() : null);
                maxValue = Math.max(dataSet.getYMax(), maxValue);

                dataSets.add(dataSet);
                // seriesX is non-empty here, so the last entry exists; its highlight points at
                // this set's position in dataSets.
                final Entry entry = dataSet.getEntryForIndex(dataSet.getEntryCount() - 1);
                // Highlights the last point of each series, keyed by the data set index.
                highlights.add(new Highlight(entry.getX(), entry.getY(), dataSets.size() - 1));
            } catch (ParseException e) {
                clear();
                return;
            }
        }
        // Every item was null or empty, so the chart is cleared instead of drawn.
        if (dataSets.isEmpty()) {
            clear();
            return;
        }
        highlightValues(highlights.toArray(new Highlight[0]));
        final XAxis xAxis = getXAxis();
        // At least three forced labels: 2 points give 3 labels, and 12 points give 12.
        xAxis.setLabelCount(Math.max(3, xValues.length), true);
        xAxis.setCenterAxisLabels(false);
        // Only "month" and "day" set a formatter; any other value keeps the formatter set before.
        switch (timeType) {
            case "month":
                xAxis.setValueFormatter(new MonthValueFormatter());
                break;
            case "day":
                xAxis.setValueFormatter(new DayValueFormatter());
                break;
        }
        // Set on every call, so switching away from a ranking type restores the normal direction;
        // inverted, smaller values plot higher.
        getAxisLeft().setInverted(inverted);
        getLegend().setEnabled(showLegend);
        setData(new LineData(dataSets));
        invalidate();
    }

    public void setChartType(ChartType mChartType) {
        this.mChartType = mChartType;
    }

    public ChartType getChartType() {
        return mChartType;
    }

    /**
     * Measures the text at 14dp with the description paint and places it at the left axis x
     * offset, height + 5 pixels from the top. It also adds an extra top offset of 30 so the plot
     * starts below the title.
     */
    public void setTitle(String text) {
        Description description = getDescription();
        if (description == null) {
            description = new Description();
            setDescription(description);
        }
        final Paint paint = getPaint(PAINT_DESCRIPTION);
        paint.setTextSize(DensityUtils.dp2px(getContext(), 14f));
        final int height = Utils.calcTextHeight(paint, text);

        description.setText(text);
        description.setTextAlign(Paint.Align.LEFT);
        description.setTextColor(ContextCompat.getColor(getContext(), R.color.club_data_statistic_title));
        description.setTextSize(14f);
        description.setPosition(getAxisLeft().getXOffset(), height + 5);

        setExtraTopOffset(30);
    }
}
