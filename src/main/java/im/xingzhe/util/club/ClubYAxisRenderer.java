/*
 * Replaces the library's labels with five evenly spaced values from 0 to 4 intervals, computed by
 * calculateInterval on the axis maximum, and with no centered entries.
 */
package im.xingzhe.util.club;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.renderer.YAxisRenderer;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class ClubYAxisRenderer extends YAxisRenderer {

    public static final int LABEL_COUNT = 4;

    public ClubYAxisRenderer(ViewPortHandler viewPortHandler, YAxis yAxis, Transformer trans) {
        super(viewPortHandler, yAxis, trans);
    }

    @Override
    protected void computeAxisValues(float min, float max) {
        // The minimum is ignored and labels start at 0; a maximum of 28 gives an interval of 7 and
        // labels 0, 7, 14, 21 and 28, matching ClubYAxis's rounded maximum.
        float interval = ClubMemberUtils.calculateInterval(max, LABEL_COUNT);
        float[] values = new float[LABEL_COUNT + 1];
        for (int i = 0; i < LABEL_COUNT + 1; i++) {
            values[i] = i * interval;
        }
        mAxis.mEntries = values;
        mAxis.mEntryCount = LABEL_COUNT + 1;
        mAxis.mCenteredEntries = new float[0];
    }
}
