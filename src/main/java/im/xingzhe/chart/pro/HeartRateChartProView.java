/*
 * Heart-rate chart variant with its own layout and a grey x-axis text colour, keeping a handle to
 * the title view in that layout. The parent class reads getLayoutId and getXAxisTextColor during
 * setup, so the dark subclass can replace them.
 */
package im.xingzhe.chart.pro;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import im.xingzhe.R;
import im.xingzhe.chart.line.HeartRateChartView;

public class HeartRateChartProView extends HeartRateChartView {

    /**
     * Null until initView has run, because it comes from the inflated layout.
     */
    protected TextView sportChartTitle;

    public HeartRateChartProView(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        // Layouts that replace this one must keep the sportChartTitle id.
        return R.layout.hearter_line_chart_pro_view;
    }

    @Override
    protected int getXAxisTextColor() {
        return R.color.grey_999999;
    }

    @Override
    protected void initView(Context context) {
        super.initView(context);
        // Looked up after super.initView, since the view exists only once the layout is inflated.
        sportChartTitle = findViewById(R.id.sportChartTitle);
    }

    public HeartRateChartProView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public HeartRateChartProView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public HeartRateChartProView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


}
