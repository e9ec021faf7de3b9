/*
 * Cadence chart variant that supplies its own layout and a grey x-axis text colour, and keeps a
 * handle to the title view found in that layout. The parent class reads getLayoutId and
 * getXAxisTextColor during setup, so subclasses such as the dark variant can override them again.
 */
package im.xingzhe.chart.pro;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import im.xingzhe.R;
import im.xingzhe.chart.line.CadenceChartView;

/**
 * 节拍图表
 */
public class CadenceChartProView extends CadenceChartView {

    /**
     * Title view looked up after the parent's initView has inflated the layout; it is null until
     * then.
     */
    protected TextView sportChartTitle;

    public CadenceChartProView(Context context) {
        super(context);
    }

    /**
     * Subclasses replacing this layout must keep the sport_chart_cadence_title id.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.cadence_line_chart_pro_layout;
    }

    @Override
    protected int getXAxisTextColor() {
        return R.color.grey_999999;
    }

    @Override
    protected void initView(Context context) {
        super.initView(context);
        // Runs after super.initView, because the view only exists once the layout is inflated.
        sportChartTitle = findViewById(R.id.sport_chart_cadence_title);
    }

    public CadenceChartProView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CadenceChartProView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public CadenceChartProView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
