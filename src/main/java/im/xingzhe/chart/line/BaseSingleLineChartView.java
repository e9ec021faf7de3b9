/*
 * An abstract base for a chart with one line. Subclasses supply how a y value is read from and
 * written to a point, plus colors, the fill drawable and the title. initChartView sets up the left
 * Y axis with dashed grid lines and a dashed limit line at axisVal, hides the right axis, and sets
 * up the bottom X axis. setChartData and setChartDataDirect scale cumulative distances onto
 * xTotalValue and install a single filled LineDataSet. analyzePointZeroValue fills runs of zero
 * values between positive neighbours with stepped values.
 */
package im.xingzhe.chart.line;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;

import im.xingzhe.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 单条曲线图表
 */
public abstract class BaseSingleLineChartView<T> extends BaseLineChartView<T> {

    /**
     * Assigned in initChartView; both axes stay null until then.
     */
    private YAxis leftYAxis;


    private XAxis xAxis;


    public BaseSingleLineChartView(Context context) {
        super(context);
    }

    public BaseSingleLineChartView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseSingleLineChartView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public BaseSingleLineChartView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * The y value plotted for a point; analyzePointZeroValue also treats 0 here as a missing
     * value.
     */
    protected abstract float getValue(T point);

    /**
     * Returns the point carrying the new value; analyzePointZeroValue puts the result back into
     * the list in place of the gap point.
     */
    protected abstract T setValue(T point, double value);

    @ColorInt
    protected abstract int getFillColor();

    @ColorInt
    protected abstract int getDataSetColor();

    @ColorInt
    protected abstract int getHighLightColor();

    @ColorInt
    protected abstract int getTextColor();

    protected abstract String getTitle();

    protected abstract Drawable getFillDrawable();

    @ColorInt
    protected abstract int getDashLineColor();

    @ColorRes
    @Override
    protected int getLeftGridColor() {
        // Returns a resource id, not a color int; initChartView resolves it through getColor, and
        // the same holds for getXAxisTextColor.
        return R.color.grey_ffebebeb;
    }

    protected int getXAxisTextColor() {
        return R.color.grey_999999;
    }

    public YAxis getLeftYAxis() {
        return leftYAxis;
    }

    public XAxis getxAxis() {
        return xAxis;
    }

    /**
     * 初始化图表
     *
     * @param minYVal Y 轴的最小值
     * @param maxYVal Y 轴最大值
     * @param axisVal 轴线位置(分隔两条颜色的线)
     */
    public void initChartView(Float minYVal, Float maxYVal, float axisVal) {
        initLineChartView();

        //左边Y轴
        leftYAxis = lineChart.getAxisLeft();
        // A null bound leaves that end of the axis to the chart's automatic range.
        if (minYVal != null) {
            leftYAxis.setAxisMinimum(minYVal);
        }
        if (maxYVal != null) {
            leftYAxis.setAxisMaximum(maxYVal);
        }
        leftYAxis.setTextColor(getTextColor());
        leftYAxis.setDrawAxisLine(false);
        leftYAxis.setDrawGridLines(true);
        leftYAxis.setDrawZeroLine(false);
        // Grid lines are dashed: 10 on, 10 off, no phase.
        leftYAxis.enableGridDashedLine(10f, 10f, 0);
        leftYAxis.setGridColor(getColor(getLeftGridColor()));
        //设置Y轴上5个尺寸标签
        leftYAxis.setLabelCount(5, true);
        leftYAxis.setValueFormatter(mValueFormatter);

        //右边的Y轴
        lineChart.getAxisRight().setEnabled(false);
        //高于平均配速的区域
        LimitLine highPace = new LimitLine(axisVal, "");
        // A thin dashed line at axisVal with an empty label, drawn behind the data.
        highPace.setLineWidth(0.6f);
        highPace.setLineColor(getDashLineColor());
        highPace.enableDashedLine(10, 10, 0);
        leftYAxis.addLimitLine(highPace);
        leftYAxis.setDrawLimitLinesBehindData(true);

        //X轴线
        xAxis = lineChart.getXAxis();
        xAxis.setDrawAxisLine(false);
        xAxis.setDrawGridLines(false);
        // Forces exactly six evenly spaced X labels.
        xAxis.setLabelCount(6, true);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTextColor(getColor(getXAxisTextColor()));
        xAxis.setTextSize(10f);
    }

    protected synchronized void setChartData(List<Double> DistancesList, List<? extends T> pointList, boolean needTrain) {
        // Returns without touching the chart if either list is null or empty, if the sizes differ,
        // or if the last distance is 0, which also prevents a division by zero in xRel.
        if (DistancesList == null || DistancesList.size() == 0) {
            return;
        }
        if (pointList == null || pointList.size() == 0) {
            return;
        } else if (pointList.size() != DistancesList.size()) {
            return;
        }

        // The last distance is taken as the total. Each distance is multiplied by xTotalValue /
        // total, so with xTotalValue 100 the distances 0, 2.5 and 5 map to x 0, 50 and 100.
        double distance = DistancesList.get(DistancesList.size() - 1);
        if (distance == 0) {
            return;
        }
        //添加数据
        ArrayList<Entry> values1 = new ArrayList<>();
        float val;
        double xRel = xTotalValue / distance;
        for (int i = 0; i < pointList.size(); i++) {
            val = getValue(pointList.get(i));
            // With needTrain, the point itself is attached as the entry's data; otherwise entries
            // carry only x and y.
            if (needTrain) {
                values1.add(new Entry((float) (DistancesList.get(i) * xRel), val, pointList.get(i)));
            } else {
                values1.add(new Entry((float) (DistancesList.get(i) * xRel), val));
            }
        }

        //重新设置x轴值
        setXvalStr();


        LineDataSet set = new LineDataSet(values1, getTitle());
        set.setColor(getDataSetColor());
        set.setDrawCircles(false);
        set.setDrawValues(false);
        set.setLineWidth(1f);
        // The area under the line is filled with getFillDrawable, with the fill bounds coming from
        // mFillFormatter.
        set.setDrawFilled(true);
        //Y值小于0，
        set.setFillFormatter(mFillFormatter);
        set.setFillDrawable(getFillDrawable());
        set.setHighLightColor(getHighLightColor());
        // Replaces the chart's data with this single data set.
        setLineChartData(new LineDataSet[]{set});
    }

    /**
     * Same steps as setChartData, except the y values come straight from the Float list, and with
     * needTrain the Float itself becomes the entry data.
     */
    protected synchronized void setChartDataDirect(List<Float> DistancesList, List<Float> pointList, boolean needTrain) {
        if (DistancesList == null || DistancesList.size() == 0) {
            return;
        }
        if (pointList == null || pointList.size() == 0) {
            return;
        } else if (pointList.size() != DistancesList.size()) {
            return;
        }

        // The last Float distance is widened to double so that it can serve as the total.
        double distance = DistancesList.get(DistancesList.size() - 1);
        if (distance == 0) {
            return;
        }
        //添加数据
        ArrayList<Entry> values1 = new ArrayList<>();
        float val;
        double xRel = xTotalValue / distance;
        for (int i = 0; i < pointList.size(); i++) {
            val = pointList.get(i);
            if (needTrain) {
                values1.add(new Entry((float) (DistancesList.get(i) * xRel), val, pointList.get(i)));
            } else {
                values1.add(new Entry((float) (DistancesList.get(i) * xRel), val));
            }
        }

        //重新设置x轴值
        setXvalStr();


        LineDataSet set = new LineDataSet(values1, getTitle());
        set.setColor(getDataSetColor());
        set.setDrawCircles(false);
        set.setDrawValues(false);
        set.setLineWidth(1f);
        set.setDrawFilled(true);
        //Y值小于0，
        set.setFillFormatter(mFillFormatter);
        set.setFillDrawable(getFillDrawable());
        set.setHighLightColor(getHighLightColor());
        setLineChartData(new LineDataSet[]{set});
    }

    /**
     * 用于平滑缺失的配速值，使其与中间的值计算结果一致
     *
     * @param trackPointsOnly 需要平滑的数据集合
     *
     * @return 数据集合
     */
    public List<T> analyzePointZeroValue(List<T> trackPointsOnly) {
        // Works on a copy, so the caller's list is never changed by the removals and insertions
        // below; null gives an empty list.
        List<T> list;
        if (trackPointsOnly != null) {
            list = new ArrayList<>(trackPointsOnly);
        } else {
            list = new ArrayList<>();
        }
        // startValue and startIndex hold the nearest preceding value; endValue and endIndex hold
        // the first nonzero value after a gap.
        double startValue = 0;
        int startIndex = 0;
        int endIndex = 0;
        double endValue = 0;
        for (int i = 0; i < list.size(); i++) {
            if (getValue(list.get(i)) == 0) {
                // A gap only ends where the next value is nonzero; trailing zeros with no later
                // value are never filled.
                if ((i + 1) < list.size() && getValue(list.get(i + 1)) != 0) {
                    // A positive anchor is needed. Otherwise the value after the gap becomes the
                    // new start, so leading zeros, and gaps after a negative value, stay 0.
                    if (startValue > 0) {
                        endValue = getValue(list.get(i + 1));
                        endIndex = i + 1;
                    } else {
                        startValue = getValue(list.get(i + 1));
                        startIndex = i + 1;
                    }
                }
                if (startValue > 0 && endValue > 0) {
                    // The step is the integer part of the average change per index, or the exact
                    // average when that part is 0. For example, 10 at index 2 and 20 at index 6
                    // give a step of 2, filling 12, 14, 16.
                    double divide = (int) (Math.abs(endValue - startValue) / (endIndex - startIndex));
                    // When the integer part is 0, the exact fraction is used instead: 10 to 12
                    // over four indexes gives a step of 0.5.
                    if (divide == 0) {
                        divide = Math.abs(endValue - startValue) / (endIndex - startIndex);
                    }
                    // Moves startValue one step toward endValue for each gap index. Each value is
                    // truncated to int before setValue, and because of truncated steps the last
                    // filled value may fall short of endValue.
                    for (int k = startIndex + 1; k < endIndex; k++) {
                        if (startValue > endValue) {
                            startValue -= divide;
                        } else {
                            startValue += divide;
                        }
                        // Removing and then inserting at k keeps the list's size and the positions
                        // of the other points.
                        T gapPoint = list.remove(k);
                        list.add(k, setValue(gapPoint, (int) startValue));
                    }
                    // The end of this gap becomes the start of the next, so consecutive gaps
                    // chain.
                    startValue = endValue;
                    startIndex = endIndex;
                    endValue = 0;
                    endIndex = 0;
                }
            } else {
                startValue = getValue(list.get(i));
                startIndex = i;
            }
        }
        return list;
    }

}
