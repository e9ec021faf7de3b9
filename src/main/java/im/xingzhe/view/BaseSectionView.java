package im.xingzhe.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.ColorRes;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.core.content.res.ResourcesCompat;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;

import im.xingzhe.model.database.IWorkout;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;

import rx.Subscription;

/**
 * Base of a workout's zone breakdown (road type, heart rate, cadence): a pie chart of the time in
 * each zone beside its legend. Each subclass constructor calls initView, where the subclass
 * inflates its layout, assigns pieChart and calls initPieChartView; initData fills it from a
 * workout.
 */
public abstract class BaseSectionView extends LinearLayout {

    /**
     * One decimal place, always with '.': 12.34 shows as "12.3".
     */
    protected DecimalFormat decimalFormat = new DecimalFormat("0.0");
    protected PieChart pieChart;
    protected Context context;
    /**
     * The loads of initData; unsubscribed when the view leaves its window.
     */
    protected List<Subscription> subscriptionList = new ArrayList<>();

    public BaseSectionView(Context context) {
        this(context, null, 0);
    }

    public BaseSectionView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseSectionView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    public BaseSectionView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
    }

    protected void initView(Context context) {
        this.context = context;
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

    /**
     * Shows the zones' data set; labels, when given, name the slices in entry order.
     */
    protected void setPicChartViewData(PieDataSet dataSet, @Nullable List<String> labels) {
        if (labels != null) {
            for (int i = 0; i < labels.size() && i < dataSet.getEntryCount(); i++) {
                dataSet.getEntryForIndex(i).setLabel(labels.get(i));
            }
        }
        pieChart.setData(new PieData(dataSet));
        pieChart.invalidate();
    }

    /**
     * Shows the data with the doughnut growing in (1000 ms), when shown and set up.
     */
    public void doAnimation() {
        if (getVisibility() == VISIBLE && pieChart != null) {
            pieChart.animateY(1000, Easing.EaseInCubic);
        }
    }

    /**
     * Stops the loads still running (the host calls this when its view goes).
     */
    public void onDestory() {
        for (Subscription subscription : subscriptionList) {
            subscription.unsubscribe();
        }
        subscriptionList.clear();
    }

    protected int getColor(@ColorRes int resId) {
        return ResourcesCompat.getColor(getResources(), resId, getContext().getTheme());
    }

    protected String getString(@StringRes int stringId) {
        return getContext().getString(stringId);
    }

    public abstract void initData(IWorkout workout);
}
