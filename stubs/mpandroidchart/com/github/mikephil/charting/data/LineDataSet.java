/* Stand-in for MPAndroidChart 3.1 (com.github.mikephil.charting), which no registry here serves: a line data set: mode, circles, dashes, fill. */
package com.github.mikephil.charting.data;

import android.graphics.Color;
import android.graphics.DashPathEffect;

import com.github.mikephil.charting.formatter.DefaultFillFormatter;
import com.github.mikephil.charting.formatter.IFillFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class LineDataSet extends LineRadarDataSet<Entry> implements ILineDataSet {
    public enum Mode { LINEAR, STEPPED, CUBIC_BEZIER, HORIZONTAL_BEZIER }

    private Mode mMode = Mode.LINEAR;
    private List<Integer> mCircleColors;
    private int mCircleHoleColor = Color.WHITE;
    private float mCircleRadius = 8f;
    private float mCircleHoleRadius = 4f;
    private float mCubicIntensity = 0.2f;
    private DashPathEffect mDashPathEffect = null;
    private IFillFormatter mFillFormatter = new DefaultFillFormatter();
    private boolean mDrawCircles = true;
    private boolean mDrawCircleHole = true;

    public LineDataSet(List<Entry> yVals, String label) {
        super(yVals, label);
        mCircleColors = new ArrayList<>();
        mCircleColors.add(Color.rgb(140, 234, 255));
    }

    @Override
    public DataSet<Entry> copy() {
        List<Entry> entries = new ArrayList<>();
        for (Entry e : mEntries) entries.add(e.copy());
        LineDataSet copied = new LineDataSet(entries, getLabel());
        // Beyond the base fields this copies only the mode, the circle colours and radius, the
        // draw-circles flag and the fill formatter. The library also copies cubic intensity, hole
        // settings, the dash effect, and the fill and line-width settings.
        copy(copied);
        copied.mMode = mMode;
        copied.mCircleColors = mCircleColors;
        copied.mCircleRadius = mCircleRadius;
        copied.mDrawCircles = mDrawCircles;
        copied.mFillFormatter = mFillFormatter;
        return copied;
    }

    @Override public Mode getMode() { return mMode; }
    public void setMode(Mode mode) { mMode = mode; }
    public void setDrawCubic(boolean enabled) { mMode = enabled ? Mode.CUBIC_BEZIER : Mode.LINEAR; }
    public void setDrawStepped(boolean enabled) { mMode = enabled ? Mode.STEPPED : Mode.LINEAR; }

    public void setCubicIntensity(float intensity) {
        mCubicIntensity = Math.max(0.05f, Math.min(1f, intensity));
    }

    @Override public float getCubicIntensity() { return mCubicIntensity; }
    public void setCircleRadius(float radius) { if (radius >= 1f) mCircleRadius = Utils.convertDpToPixel(radius); }
    @Override public float getCircleRadius() { return mCircleRadius; }
    public void setCircleHoleRadius(float holeRadius) { if (holeRadius >= 0.5f) mCircleHoleRadius = Utils.convertDpToPixel(holeRadius); }
    @Override public float getCircleHoleRadius() { return mCircleHoleRadius; }
    public void setCircleSize(float size) { setCircleRadius(size); }

    public void enableDashedLine(float lineLength, float spaceLength, float phase) {
        mDashPathEffect = new DashPathEffect(new float[]{lineLength, spaceLength}, phase);
    }

    public void disableDashedLine() { mDashPathEffect = null; }
    @Override public boolean isDashedLineEnabled() { return mDashPathEffect != null; }
    @Override public DashPathEffect getDashPathEffect() { return mDashPathEffect; }
    public void setDrawCircles(boolean enabled) { mDrawCircles = enabled; }
    @Override public boolean isDrawCirclesEnabled() { return mDrawCircles; }
    @Override public boolean isDrawCubicEnabled() { return mMode == Mode.CUBIC_BEZIER; }
    @Override public boolean isDrawSteppedEnabled() { return mMode == Mode.STEPPED; }
    public List<Integer> getCircleColors() { return mCircleColors; }
    /**
     * An index past the end of the list wraps around here, while the library reads that index
     * directly.
     */
    @Override public int getCircleColor(int index) { return mCircleColors.get(index % mCircleColors.size()); }
    @Override public int getCircleColorCount() { return mCircleColors.size(); }
    public void setCircleColors(List<Integer> colors) { mCircleColors = colors; }

    public void setCircleColors(int... colors) {
        mCircleColors = new ArrayList<>();
        for (int c : colors) mCircleColors.add(c);
    }

    public void setCircleColor(int color) {
        mCircleColors = new ArrayList<>();
        mCircleColors.add(color);
    }

    /**
     * This makes a new list rather than clearing the old one, so a list given to
     * setCircleColors(List) stays unchanged, unlike in the library.
     */
    public void resetCircleColors() { mCircleColors = new ArrayList<>(); }
    public void setCircleHoleColor(int color) { mCircleHoleColor = color; }
    @Override public int getCircleHoleColor() { return mCircleHoleColor; }
    public void setDrawCircleHole(boolean enabled) { mDrawCircleHole = enabled; }
    @Override public boolean isDrawCircleHoleEnabled() { return mDrawCircleHole; }
    public void setFillFormatter(IFillFormatter formatter) { mFillFormatter = formatter == null ? new DefaultFillFormatter() : formatter; }
    @Override public IFillFormatter getFillFormatter() { return mFillFormatter; }
}
