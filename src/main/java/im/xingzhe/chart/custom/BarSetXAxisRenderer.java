/*
 * An X-axis renderer that, once a bar data set is attached, replaces the default label positions
 * with the x values of that set's entries lying in [min, max]. Each visible bar then gets a label
 * at its own x. With no data set, the superclass positions are kept.
 */
package im.xingzhe.chart.custom;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.renderer.XAxisRenderer;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.ArrayList;

public class BarSetXAxisRenderer extends XAxisRenderer {

    private IBarDataSet barDataSet;

    public BarSetXAxisRenderer(ViewPortHandler viewPortHandler, XAxis xAxis,
                               Transformer trans) {
        super(viewPortHandler, xAxis, trans);
    }

    @Override
    protected void computeAxisValues(float min, float max) {
        super.computeAxisValues(min, max);
        if (barDataSet == null) {
            return;
        }
        int entryCount = barDataSet.getEntryCount();
        ArrayList<Float> xValList = new ArrayList<>();
        for (int i = 0; i < entryCount; i++) {
            float xVal = barDataSet.getEntryForIndex(i).getX();
            if (xVal >= min && xVal <= max) {
                xValList.add(xVal);
            }
        }
        int x1Count = xValList.size();
        // mEntries is rebuilt to the exact count, and mEntryCount must match it. Labels keep the
        // data set's order: x values 1, 2, 3 with range 1.5 to 3 give labels at 2 and 3.
        mAxis.mEntries = new float[x1Count];
        for (int i = 0; i < x1Count; i++) {
            mAxis.mEntries[i] = xValList.get(i);
        }
        mAxis.mEntryCount = x1Count;
    }

    public void setBarDataSet(IBarDataSet barDataSet) {
        this.barDataSet = barDataSet;
    }
}
