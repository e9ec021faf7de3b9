/*
 * Sets the x-axis label positions to the x values of the bar entries that fall inside the visible
 * range, so that each label sits under a bar rather than at evenly spaced steps. The parent's
 * values are computed first and then replaced whenever a bar data set has been set.
 */
package im.xingzhe.chart.custom;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.renderer.XAxisRenderer;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.ArrayList;
import java.util.List;

public class BarXAxisRenderer extends XAxisRenderer {

    private IBarDataSet barDataSet;

    public BarXAxisRenderer(ViewPortHandler viewPortHandler, XAxis xAxis, Transformer trans) {
        super(viewPortHandler, xAxis, trans);
    }

    public void setBarDataSet(IBarDataSet barDataSet) {
        this.barDataSet = barDataSet;
    }

    @Override
    protected void computeAxisValues(float min, float max) {

        super.computeAxisValues(min, max);

        // With no data set attached, the parent's evenly spaced labels are kept.
        if (barDataSet == null) return;

        int entryCount = barDataSet.getEntryCount();

        List<Float> visibileValuesList = new ArrayList<>();


        for(int i = 0; i < entryCount; i++) {

            float value = barDataSet.getEntryForIndex(i).getX();

            // The bounds are inclusive. With min 2 and max 5, entries at x = 1, 2, 5, 6 give
            // labels at 2 and 5.
            if (value < min) continue;

            if (value > max) continue;

            visibileValuesList.add(value);
        }

        int size = visibileValuesList.size();

        // The array is replaced at the exact size, so mEntryCount must match it. When no entry is
        // visible both become zero and no labels are drawn.
        mAxis.mEntries = new float[size];

        for (int i = 0; i < size; i++) {
            mAxis.mEntries[i] = visibileValuesList.get(i);
        }

        mAxis.mEntryCount = size;
    }
}
