/*
 * Dark variant of SpeedAltitudeChartProView that overrides the layout id, the left grid colour and
 * the x-axis text colour. Its initView also looks up the sportChartTitle text view from that
 * layout. The constructors forward to the parent unchanged.
 */
package im.xingzhe.chart.pro;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import im.xingzhe.R;

public class SpeedAltitudeChartProDarkView extends SpeedAltitudeChartProView {
    /**
     * The field has no initializer, so a value that initView assigns while the parent constructor
     * runs is not reset when this class's field initialization follows.
     */
    protected TextView sportChartTitle;

    public SpeedAltitudeChartProDarkView(Context context) {
        super(context);
    }



    @Override
    protected void initView(Context context) {
        super.initView(context);

        sportChartTitle = (TextView) findViewById(R.id.sportChartTitle);
    }

    @Override
    protected int getLeftGridColor() {
        return R.color.color_0dffffff;
    }

    @Override
    protected int getXAxisTextColor() {
        return R.color.color_white_50;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.speed_altitude_pro_dark_layout;
    }

    public SpeedAltitudeChartProDarkView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SpeedAltitudeChartProDarkView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public SpeedAltitudeChartProDarkView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
