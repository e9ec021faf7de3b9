package im.xingzhe.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.ColorRes;
import androidx.annotation.StringRes;
import androidx.core.content.res.ResourcesCompat;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IFillFormatter;
import com.github.mikephil.charting.formatter.ValueFormatter;

import im.xingzhe.model.database.ITrackPoint;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;

/**
 * Base of the older workout charts over track points (speed/altitude, heart rate, cadence, power,
 * pace). Unlike view.line.BaseChartView, the constructors do not call initView: each subclass
 * calls it itself, inflates its layout there and assigns lineChart. setData gives the x axis its
 * total (distance, or duration when there is no distance) before setPointData.
 */
public abstract class BaseChartView extends LinearLayout {

    protected static final int X_TYPE_DISTANCE = 1;
    protected static final int X_TYPE_DURATION = 2;

    protected Context context;
    protected LineChart lineChart;
    protected boolean isChartLoaded;
    /**
     * One decimal place, always with '.'.
     */
    protected DecimalFormat decimalFormat = new DecimalFormat("0.0");
    protected int xType = X_TYPE_DISTANCE;
    /**
     * Metres for distance, seconds for duration.
     */
    protected double xTotalValue;

    /**
     * Y labels cut toward zero: 12.9 shows as "12".
     */
    protected ValueFormatter mValueFormatter = new ValueFormatter() {
        @Override
        public String getFormattedValue(float value) {
            return String.valueOf((int) value);
        }
    };

    /**
     * Fills down to the chart's y minimum, so the shade stays inside the visible axis.
     */
    protected IFillFormatter mFillFormatter = (dataSet, dataProvider) -> dataProvider.getYChartMin();

    public BaseChartView(Context context) {
        super(context);
        this.context = context;
    }

    public BaseChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public BaseChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    public BaseChartView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
    }

    protected void initView(Context context) {
        this.context = context;
        isChartLoaded = false;
        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        symbols.setDecimalSeparator('.');
        decimalFormat.setDecimalFormatSymbols(symbols);
    }

    /**
     * The charted value of a point; 0 is a gap.
     */
    protected abstract double getValue(ITrackPoint trackPoint);

    /**
     * The point with the given value (used to fill gaps).
     */
    protected abstract ITrackPoint setValue(ITrackPoint trackPoint, double value);

    /**
     * The sampled points and the distance of each; charts that draw track points override it.
     */
    public void setPointData(List<ITrackPoint> pointList, List<Double> distanceList) {
    }

    /**
     * A distance of 0 switches the x axis to duration.
     */
    protected void setData(double distance, double duration) {
        xType = distance != 0 ? X_TYPE_DISTANCE : X_TYPE_DURATION;
        xTotalValue = xType == X_TYPE_DISTANCE ? distance : duration;
    }

    public boolean isChardLoaded() {
        return getVisibility() != VISIBLE || isChartLoaded;
    }

    protected int getColor(@ColorRes int resId) {
        return ResourcesCompat.getColor(getResources(), resId, getContext().getTheme());
    }

    protected String getString(@StringRes int stringId) {
        return getContext().getString(stringId);
    }

    /**
     * A static chart: no description, legend, grid background, touch, drag or zoom.
     */
    public void initLineChartView() {
        lineChart.getDescription().setEnabled(false);
        lineChart.setDrawGridBackground(false);
        lineChart.setHighlightPerDragEnabled(false);
        lineChart.setHighlightPerTapEnabled(false);
        lineChart.setTouchEnabled(false);
        lineChart.setDragEnabled(false);
        lineChart.setScaleEnabled(false);
        lineChart.setPinchZoom(false);
        lineChart.getLegend().setEnabled(false);
    }

    protected void setLineChartData(LineDataSet... dataSet) {
        lineChart.setData(new LineData(dataSet));
        lineChart.postInvalidate();
        isChartLoaded = true;
    }

    /**
     * Labels the x axis by xType: "90 s", or "800 m", "1.5 km", "15 km".
     */
    protected void setXvalsStr() {
        lineChart.getXAxis().setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                if (xType == X_TYPE_DURATION) {
                    return ((int) value) + " s";
                }
                if (value > 10000) {
                    return Math.round(value / 1000) + " km";
                } else if (value > 1000) {
                    return decimalFormat.format(value / 1000) + " km";
                }
                return Math.round(value) + " m";
            }
        });
    }

    /**
     * A copy of the points with each run of zero values (gaps) filled by steps from the value
     * before the gap toward the value after it.
     */
    public List<ITrackPoint> analyzePointZeroValue(List<ITrackPoint> trackPoints) {
        List<ITrackPoint> list = trackPoints != null ? new ArrayList<>(trackPoints) : new ArrayList<>();
        double startValue = 0;
        int startIndex = 0;
        int endIndex = 0;
        double endValue = 0;
        for (int i = 0; i < list.size(); i++) {
            if (getValue(list.get(i)) == 0) {
                if ((i + 1) < list.size() && getValue(list.get(i + 1)) != 0) {
                    if (startValue > 0) {
                        endValue = getValue(list.get(i + 1));
                        endIndex = i + 1;
                    } else {
                        startValue = getValue(list.get(i + 1));
                        startIndex = i + 1;
                    }
                }
                if (startValue > 0 && endValue > 0) {
                    double step = (int) (Math.abs(endValue - startValue) / (endIndex - startIndex));
                    if (step == 0) {
                        step = Math.abs(endValue - startValue) / (endIndex - startIndex);
                    }
                    for (int k = startIndex + 1; k < endIndex; k++) {
                        startValue += startValue > endValue ? -step : step;
                        list.set(k, setValue(list.get(k), (int) startValue));
                    }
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
