package im.xingzhe.chart.line;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.ColorRes;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.core.content.res.ResourcesCompat;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IFillFormatter;
import com.github.mikephil.charting.formatter.ValueFormatter;

import im.xingzhe.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

/**
 * Base of the workout and route line charts over points of type T. The subclass inflates its
 * layout in initView (called from the constructor) and assigns lineChart; setXData gives the x
 * axis its total (metres or seconds) before the data is set.
 */
public abstract class BaseLineChartView<T> extends LinearLayout {

    public static final int X_TYPE_DISTANCE = 1;
    public static final int X_TYPE_DURATION = 2;

    protected Context context;
    protected LineChart lineChart;
    /**
     * One decimal place, always with '.'.
     */
    protected DecimalFormat decimalFormat = new DecimalFormat("0.0");
    /**
     * The x axis' total: metres for distance, seconds for duration.
     */
    protected double xTotalValue;
    protected int xType = X_TYPE_DISTANCE;
    /**
     * The left axis' label step; 0: the chart's own.
     */
    protected int yLeftType;
    /**
     * Set once the chart has its data.
     */
    protected boolean isChartLoaded;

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

    public BaseLineChartView(Context context) {
        this(context, null, 0);
    }

    public BaseLineChartView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseLineChartView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public BaseLineChartView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    protected void initView(Context context) {
        this.context = context;
        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        symbols.setDecimalSeparator('.');
        decimalFormat.setDecimalFormatSymbols(symbols);
    }

    /**
     * @param xTotalValue the x axis' total
     * @param xType       X_TYPE_DISTANCE or X_TYPE_DURATION
     */
    public void setXData(double xTotalValue, int xType) {
        this.xTotalValue = xTotalValue;
        this.xType = xType;
    }

    public void setYLeftType(int yLeftType) {
        this.yLeftType = yLeftType;
        if (lineChart != null && yLeftType > 0) {
            lineChart.getAxisLeft().setGranularityEnabled(true);
            lineChart.getAxisLeft().setGranularity(yLeftType);
        }
    }

    @ColorRes
    protected int getLeftGridColor() {
        return R.color.grey_ffebebeb;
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
     * A view that is not shown counts as loaded (a share waits only on the charts it shows).
     */
    public boolean isChardLoaded() {
        return getVisibility() != VISIBLE || isChartLoaded;
    }

    /**
     * Shows the data with the lines rising in (1000 ms), when shown and set up.
     */
    public void doAnimation() {
        if (getVisibility() == VISIBLE && lineChart != null) {
            lineChart.animateY(1000, Easing.EaseInCubic);
        }
    }

    /**
     * Labels the x axis by xType: "90 s", or "800 m", "1.5 km", "15 km".
     */
    protected void setXvalStr() {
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
}
