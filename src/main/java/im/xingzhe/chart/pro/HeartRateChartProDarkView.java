/*
 * Dark variant of the heart-rate chart: it swaps the layout, the left grid colour and the x-axis
 * text colour. The parent classes read these through overridable getters during setup.
 */
package im.xingzhe.chart.pro;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import im.xingzhe.R;

public class HeartRateChartProDarkView extends HeartRateChartProView {

    public HeartRateChartProDarkView(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        // The layout must still contain the sportChartTitle id that the parent looks up.
        return R.layout.hearter_line_chart_pro_dark_view;
    }

    @Override
    protected int getLeftGridColor() {
        // Very faint white grid lines, suited to a dark background.
        return R.color.color_0dffffff;
    }

    @Override
    protected int getXAxisTextColor() {
        return R.color.color_white_50;
    }

    /**
     * Adds nothing beyond the parent's setup.
     */
    @Override
    protected void initView(Context context) {
        super.initView(context);
    }

    public HeartRateChartProDarkView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public HeartRateChartProDarkView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = 21)
    public HeartRateChartProDarkView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
