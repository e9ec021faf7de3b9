/*
 * Pro styling of PowerChartView, done by overriding two hooks: the x-axis text colour resource and
 * the layout resource id. The constructors only forward their arguments, so the parent's
 * construction logic runs unchanged. PowerChartProDarkView extends this class and overrides both
 * hooks again.
 */
package im.xingzhe.chart.pro;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import im.xingzhe.R;
import im.xingzhe.chart.line.PowerChartView;

public class PowerChartProView extends PowerChartView {

    public PowerChartProView(Context context) {
        super(context);
    }

    @Override
    protected int getXAxisTextColor() {
        return R.color.grey_999999;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.power_line_chart_pro_view;
    }

    public PowerChartProView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PowerChartProView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Available only from API 21, as the four-argument View constructor requires.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public PowerChartProView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
