/* Stand-in for MPAndroidChart 3.1 (com.github.mikephil.charting), which no registry here serves: a bar, plain or stacked. */
package com.github.mikephil.charting.data;

public class BarEntry extends Entry {
    private float[] mYVals;

    public BarEntry(float x, float y) {
        super(x, y);
    }

    public BarEntry(float x, float y, Object data) {
        super(x, y, data);
    }

    public BarEntry(float x, float[] vals) {
        super(x, sum(vals));
        mYVals = vals;
    }

    private static float sum(float[] vals) {
        float s = 0;
        if (vals != null) for (float v : vals) s += v;
        return s;
    }

    public float[] getYVals() { return mYVals; }
    public boolean isStacked() { return mYVals != null; }

    @Override
    public BarEntry copy() {
        // A stacked copy drops the data object here. The library's copy keeps it by building from
        // x, y and data and then setting the values.
        BarEntry copy = mYVals == null ? new BarEntry(getX(), getY(), getData()) : new BarEntry(getX(), mYVals.clone());
        return copy;
    }
}
