/*
 * Chart view that reuses the speed and altitude line chart and changes only how it is drawn: its
 * own layout resource, a grey x-axis text colour, and a title TextView looked up from that layout.
 */
package im.xingzhe.chart.pro;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import im.xingzhe.R;
import im.xingzhe.chart.line.SpeedAltitudeChartView;

public class SpeedAltitudeChartProView extends im.xingzhe.chart.line.SpeedAltitudeChartView {

    protected TextView sportChartTitle;

    public SpeedAltitudeChartProView(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.speed_altitude_pro_layout;

    }

    @Override
    protected int getXAxisTextColor() {
        // Returns a colour resource id, not a resolved colour value.
        return R.color.grey_999999;
    }

    @Override
    protected void initView(Context context) {
        super.initView(context);
        // The title view stays null until initView has run, and this layout must contain
        // sportChartTitle.
        sportChartTitle = findViewById(R.id.sportChartTitle);
    }

    public SpeedAltitudeChartProView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SpeedAltitudeChartProView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public SpeedAltitudeChartProView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
