/*
 * Dark variant of the workout summary panel that differs only in the layout it inflates; all data
 * binding stays in the parent.
 */
package im.xingzhe.chart.pro;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import im.xingzhe.R;

public class DistanceTimeChartProDarkView extends DistanceTimeChartProView{


    public DistanceTimeChartProDarkView(Context context) {
        super(context);
    }

    /**
     * The parent's initView inflates whatever this returns, so this layout must contain every view
     * id that initView looks up.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.layout_share_pro_distance_speed_time_dark;
    }

    public DistanceTimeChartProDarkView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public DistanceTimeChartProDarkView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = 21)
    public DistanceTimeChartProDarkView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
