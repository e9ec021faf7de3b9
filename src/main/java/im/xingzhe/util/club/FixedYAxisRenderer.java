package im.xingzhe.util.club;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.renderer.YAxisRenderer;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * 固定Y轴坐标点的显示数量
 */
public class FixedYAxisRenderer extends YAxisRenderer {

    public static final int LABEL_COUNT = 4;

    public FixedYAxisRenderer(ViewPortHandler viewPortHandler, YAxis yAxis, Transformer trans) {
        super(viewPortHandler, yAxis, trans);
    }

    /**
     * 计算Y轴的坐标点,使其都是整数
     *
     * @param min       the minimum value in the data object for this axis
     * @param max       the maximum value in the data object for this axis
     */
    @Override
    protected void computeAxisValues(float min, float max) {
        // Uses the same calculateInterval as FixedYAxis, so that with the unzoomed maximum the top
        // tick equals the axis maximum.
        float interval = ClubUtils.calculateInterval(max, LABEL_COUNT);
        // The ticks are always LABEL_COUNT + 1 values from 0 to LABEL_COUNT * interval; min and
        // the base label count are ignored.
        float[] yAxisValues = new float[LABEL_COUNT + 1];

        for (int i = 0; i <= LABEL_COUNT; i ++) {
            yAxisValues[i] = i * interval;
        }

        mAxis.mEntries = yAxisValues;
        mAxis.mEntryCount = LABEL_COUNT + 1;
        // No centered labels are used.
        mAxis.mCenteredEntries = new float[0];
    }
}
