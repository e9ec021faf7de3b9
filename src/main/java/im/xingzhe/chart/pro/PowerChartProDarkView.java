/*
 * Dark counterpart of PowerChartProView that overrides only the x-axis text colour, the layout id
 * and the left grid colour. Its constructors just forward to the parent, so all chart building and
 * drawing happen there.
 */
package im.xingzhe.chart.pro;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import im.xingzhe.R;

public class PowerChartProDarkView extends PowerChartProView {
    public PowerChartProDarkView(Context context) {
        super(context);
    }


    @Override
    protected int getXAxisTextColor() {
        return R.color.color_white_50;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.power_line_chart_pro_dark_view;
    }

    @Override
    protected int getLeftGridColor() {
        // PowerChartProView does not override getLeftGridColor, so this replaces the value coming
        // from PowerChartView.
        return R.color.color_0dffffff;
    }

    public PowerChartProDarkView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PowerChartProDarkView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public PowerChartProDarkView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
