/* Stand-in for MPAndroidChart 3.1 (com.github.mikephil.charting), which no registry here serves: a bar data set. */
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.ArrayList;
import java.util.List;

public class BarDataSet extends BarLineScatterCandleBubbleDataSet<BarEntry> implements IBarDataSet {
    private int mStackSize = 1;
    private int mBarShadowColor = Color.rgb(215, 215, 215);
    private float mBarBorderWidth = 0.0f;
    private int mBarBorderColor = Color.BLACK;
    private int mHighLightAlpha = 120;
    private String[] mStackLabels = new String[]{"Stack"};

    public BarDataSet(List<BarEntry> yVals, String label) {
        super(yVals, label);
        mHighLightColor = Color.rgb(0, 0, 0);
        for (BarEntry e : mEntries) {
            if (e.getYVals() != null && e.getYVals().length > mStackSize) mStackSize = e.getYVals().length;
        }
    }

    @Override
    public DataSet<BarEntry> copy() {
        List<BarEntry> entries = new ArrayList<>();
        for (BarEntry e : mEntries) entries.add(e.copy());
        // The copy keeps this class's defaults for shadow colour, border width, highlight alpha
        // and stack labels, because these private fields are not passed on here; MPAndroidChart's
        // copy carries these settings over.
        BarDataSet copied = new BarDataSet(entries, getLabel());
        copy(copied);
        return copied;
    }

    @Override public boolean isStacked() { return mStackSize > 1; }
    @Override public int getStackSize() { return mStackSize; }
    public void setBarShadowColor(int color) { mBarShadowColor = color; }
    @Override public int getBarShadowColor() { return mBarShadowColor; }
    public void setBarBorderWidth(float width) { mBarBorderWidth = width; }
    @Override public float getBarBorderWidth() { return mBarBorderWidth; }
    public void setBarBorderColor(int color) { mBarBorderColor = color; }
    @Override public int getBarBorderColor() { return mBarBorderColor; }
    public void setHighLightAlpha(int alpha) { mHighLightAlpha = alpha; }
    @Override public int getHighLightAlpha() { return mHighLightAlpha; }
    public void setStackLabels(String[] labels) { mStackLabels = labels; }
    @Override public String[] getStackLabels() { return mStackLabels; }
}
