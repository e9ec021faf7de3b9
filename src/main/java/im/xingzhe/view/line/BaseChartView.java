/*
 * Provides the shared setup for line charts that plot a series against distance or time.
 * Subclasses place a LineChart in lineChart. initLineChartView switches off touch, the legend and
 * the description. setData picks whether the x axis holds distance or duration, and sets its
 * total. setLineChartData installs the data and marks the chart as loaded. The x-axis formatters
 * read xType each time a label is drawn, so the mode set last applies. Visibility survives state
 * save and restore through a custom saved state.
 */
package im.xingzhe.view.line;

import android.content.Context;
import android.content.res.Resources;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.ColorRes;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.core.content.res.ResourcesCompat;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IFillFormatter;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

public abstract class BaseChartView extends LinearLayout {
    /**
     * Paired with decimalFormat in initView so decimals always print with a dot, e.g. 1.5 rather
     * than 1,5 under locales that use a comma.
     */
    DecimalFormatSymbols dfs = new DecimalFormatSymbols();
    protected DecimalFormat decimalFormat = new DecimalFormat("0.0");
    protected boolean isChartLoaded;
    protected LineChart lineChart;
    protected static final int X_TYPE_DISTANCE = 1;  // 距离
    protected static final int X_TYPE_DURATION = 2;  // 时间
    protected int xType = X_TYPE_DISTANCE;
    private Resources res;
    /**
     * Metres or seconds depending on xType; subclasses scale their x values onto this total.
     */
    protected float xTotalValue; //x轴的距离或时间总量

    /**
     * Cuts y-axis labels to whole numbers toward zero, e.g. 12.9 shows as 12.
     */
    protected ValueFormatter mValueFormatter = new ValueFormatter() {
        @Override
        public String getFormattedValue(float value) {
            return String.valueOf((int)value);
        }
    };

    /**
     * Fills the area under the line down to the chart's lowest y value rather than to zero, so the
     * fill stays within the visible range.
     */
    protected IFillFormatter mFillFormatter = new IFillFormatter() {
        @Override
        public float getFillLinePosition(ILineDataSet dataSet, LineDataProvider dataProvider) {
            return dataProvider.getYChartMin();
        }
    };


    public BaseChartView(Context context) {
        this(context, null, 0);
    }

    public BaseChartView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseChartView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }


    /**
     * Runs from the constructor, so subclass fields with initializers are not yet set while an
     * override of this method executes.
     */
    protected void initView(Context context) {
        res = context.getResources();
        isChartLoaded = false;
        dfs.setDecimalSeparator('.');
        decimalFormat.setDecimalFormatSymbols(dfs);
    }

    /**
     * A view that is not visible counts as loaded; otherwise this is true only after
     * setLineChartData has succeeded.
     */
    public boolean isChardLoaded() {
        if (getVisibility() != VISIBLE)
            return true;
        return isChartLoaded;
    }

    protected int getColor(@ColorRes int resId) {
        return ResourcesCompat.getColor(res, resId, getContext().getTheme());
    }

    protected String getString(@StringRes int stringId) {
        return getContext().getString(stringId);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        // Wraps the parent's state and adds the visibility, which onRestoreInstanceState
        // reapplies.
        SavedState ss = new SavedState(superState);
        ss.setVisibility(getVisibility());
        return ss;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // The cast expects the state object built by onSaveInstanceState above.
        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        setVisibility(ss.getVisibility());
    }

    private static class  SavedState extends View.BaseSavedState {
        private int visibility;

        private SavedState(Parcelable superState) {
            super(superState);
        }

        /**
         * Reads the fields in the order writeToParcel wrote them: superclass data first, then the
         * visibility int.
         */
        private SavedState(Parcel source) {
            super(source);
            this.visibility = source.readInt();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(visibility);
        }

        /**
         * Android rebuilds the saved state from a parcel through this static CREATOR.
         */
        public static final Creator<SavedState> CREATOR = new Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel source) {
                return new SavedState(source);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };

        public void setVisibility(int visibility) {
            this.visibility = visibility;
        }

        public int getVisibility() {
            return visibility;
        }
    }

    /**
     * 执行页面显示的动画显示数据
     */
    public void doAnimation() {
        // Skipped while hidden or before a subclass has set lineChart; otherwise animates the y
        // values over 1000 ms with an ease-in curve.
        if (getVisibility() == VISIBLE && lineChart != null) {
            lineChart.animateY(1000, Easing.EaseInCubic);
        }
    }


    /**
     * Requires lineChart to be set. Turns off every touch, highlight, drag and zoom option, which
     * leaves a static chart.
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

    protected void setData(float distance, long duration){
        xTotalValue = distance;
        // A zero distance switches the axis to time. For example, distance 0 with duration 3600
        // gives X_TYPE_DURATION and a total of 3600. Any other distance keeps X_TYPE_DISTANCE,
        // with the distance as the total.
        xType = distance != 0f ? X_TYPE_DISTANCE : X_TYPE_DURATION;
        xTotalValue = xType == X_TYPE_DISTANCE ? distance : duration;
    }

    /**
     * 设置线图的数据
     */
    protected void setLineChartData(LineDataSet... dataSet) {
        // Any exception while installing the data is printed and swallowed, which leaves
        // isChartLoaded false.
        LineData data = new LineData(dataSet);
        try {
            lineChart.setData(data);
            lineChart.postInvalidate();
            isChartLoaded = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void setupXAxisValFormatter() {
        XAxis xx = lineChart.getXAxis();
        ValueFormatter v = new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                return formatVal(value);
            }
            private String formatVal(float xval){
                // Durations print as whole seconds. Distances in metres print as whole kilometres
                // above 10000, as one-decimal kilometres above 1000 and as whole metres otherwise.
                // For example, 12345 gives 12 km, 1500 gives 1.5 km and 800 gives 800 m.
                if(xType == X_TYPE_DURATION){
                    return ((int)xval) +" s";
                }else{
                    if(xval > 10000){
                        return Math.round(xval / 1000) + " km";
                    }else if(xval > 1000){
                        return decimalFormat.format(xval / 1000) + " km";
                    }
                    return Math.round(xval) + " m";
                }
            }
        };
        xx.setValueFormatter(v);
    }

    protected void setupXAxisValFormatterWithMeasurement(String measurement) {
        XAxis xx = lineChart.getXAxis();
        ValueFormatter v = new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                return formatVal(value);
            }
            private String formatVal(float xval){
                if(xType == X_TYPE_DURATION){
                    return ((int)xval) +"s";
                }
                else{
                    // A measurement of "f" converts to miles (0.621371 per km) and, at 1000 m or
                    // below, to feet (3.28084 per metre). For example, 1500 gives 0.9Mi and 800
                    // gives 2625Ft. Any other value uses metric units with no space before the
                    // unit.
                    if(measurement.equals("f")){
                        //米转英里
                        if (xval > 10000) {
                            return Math.round(xval / 1000 * 0.621371) + "Mi";
                        } else if (xval > 1000) {
                            return decimalFormat.format(xval / 1000 * 0.621371) + "Mi";
                        }
                        //米转英尺
                        return Math.round(xval * 3.28084) + "Ft";
                    }
                    else{
                        if (xval > 10000) {
                            return Math.round(xval / 1000) + "km";
                        } else if (xval > 1000) {
                            return decimalFormat.format(xval / 1000) + "km";
                        }
                        return Math.round(xval) + "m";
                    }
                }
            }
        };
        xx.setValueFormatter(v);
    }

}
