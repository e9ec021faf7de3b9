package im.xingzhe.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.ColorRes;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.core.content.res.ResourcesCompat;

import com.github.mikephil.charting.charts.PieChart;

import im.xingzhe.model.database.IWorkout;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

/**
 * Base of a workout's zone breakdown (road type, heart rate, cadence): a pie chart of the time in
 * each zone beside its legend. The subclass inflates its layout in initView, assigns pieChart and
 * calls initPieChartView; initData fills it from a workout.
 */
public abstract class BaseSectionView extends LinearLayout {

    /**
     * One decimal place, always with '.': 12.34 shows as "12.3".
     */
    protected DecimalFormat decimalFormat = new DecimalFormat("0.0");
    protected PieChart pieChart;

    public BaseSectionView(Context context) {
        this(context, null, 0);
    }

    public BaseSectionView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseSectionView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    protected void initView(Context context) {
        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        symbols.setDecimalSeparator('.');
        decimalFormat.setDecimalFormatSymbols(symbols);
    }

    /**
     * A doughnut without labels, legend or description, that does not turn; a tap highlights a
     * slice.
     */
    protected void initPieChartView() {
        pieChart.getDescription().setEnabled(false);
        pieChart.getLegend().setEnabled(false);
        pieChart.setUsePercentValues(true);
        pieChart.setDrawEntryLabels(false);
        pieChart.setDrawHoleEnabled(true);
        pieChart.setHoleColor(Color.TRANSPARENT);
        pieChart.setHoleRadius(70f);
        pieChart.setTransparentCircleRadius(0f);
        pieChart.setRotationEnabled(false);
        pieChart.setHighlightPerTapEnabled(true);
    }

    protected int getColor(@ColorRes int resId) {
        return ResourcesCompat.getColor(getResources(), resId, getContext().getTheme());
    }

    protected String getString(@StringRes int stringId) {
        return getContext().getString(stringId);
    }

    public abstract void initData(IWorkout workout);
}
