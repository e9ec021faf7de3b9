/* Stand-in for MPAndroidChart 3.1 (com.github.mikephil.charting), which no registry here serves: a pie data set. */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IPieDataSet;
import com.github.mikephil.charting.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class PieDataSet extends DataSet<PieEntry> implements IPieDataSet {
    private float mSliceSpace = 0f;
    private float mShift = 18f;

    public PieDataSet(List<PieEntry> yVals, String label) {
        super(yVals, label);
    }

    @Override
    public DataSet<PieEntry> copy() {
        List<PieEntry> entries = new ArrayList<>(mEntries);
        PieDataSet copied = new PieDataSet(entries, getLabel());
        // The copy shares the PieEntry objects with this set, while the library copies each entry.
        copy(copied);
        return copied;
    }

    public void setSliceSpace(float spaceDp) { mSliceSpace = Utils.convertDpToPixel(Math.max(0f, Math.min(20f, spaceDp))); }
    @Override public float getSliceSpace() { return mSliceSpace; }
    public void setSelectionShift(float shift) { mShift = Utils.convertDpToPixel(shift); }
    @Override public float getSelectionShift() { return mShift; }
}
