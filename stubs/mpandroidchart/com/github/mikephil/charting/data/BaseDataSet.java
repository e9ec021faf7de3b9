/* Stand-in for MPAndroidChart 3.1 (com.github.mikephil.charting), which no registry here serves: the styling part of a data set (label, colours, value text, axis). */
package com.github.mikephil.charting.data;

import android.graphics.Color;
import android.graphics.Typeface;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.formatter.DefaultValueFormatter;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseDataSet<T extends Entry> implements IDataSet<T> {
    protected List<Integer> mColors;
    protected List<Integer> mValueColors;
    private String mLabel = "DataSet";
    protected YAxis.AxisDependency mAxisDependency = YAxis.AxisDependency.LEFT;
    protected boolean mHighlightEnabled = true;
    protected transient ValueFormatter mValueFormatter;
    protected Typeface mValueTypeface;
    protected boolean mDrawValues = true;
    protected boolean mDrawIcons = true;
    protected float mValueTextSize = 17f;
    protected boolean mVisible = true;

    public BaseDataSet() {
        mColors = new ArrayList<>();
        mValueColors = new ArrayList<>();
        mColors.add(Color.rgb(140, 234, 255));
        mValueColors.add(Color.BLACK);
    }

    public BaseDataSet(String label) {
        this();
        mLabel = label;
    }

    public void notifyDataSetChanged() {
        calcMinMax();
    }

    @Override public List<Integer> getColors() { return mColors; }
    @Override public int getColor() { return mColors.get(0); }
    @Override public int getColor(int index) { return mColors.get(index % mColors.size()); }

    public void setColors(List<Integer> colors) { mColors = colors; }

    public void setColors(int... colors) {
        mColors = new ArrayList<>();
        for (int c : colors) mColors.add(c);
    }

    public void setColor(int color) {
        // Swaps in a new list instead of clearing the old one, so a list handed to setColors(List)
        // keeps its colours; MPAndroidChart clears the current list in place before adding the
        // colour.
        mColors = new ArrayList<>();
        mColors.add(color);
    }

    public void setColor(int color, int alpha) {
        setColor(Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color)));
    }

    public void addColor(int color) { mColors.add(color); }
    /**
     * A new empty list here, so a list got earlier from getColors() is left as it was;
     * MPAndroidChart clears the current list in place.
     */
    public void resetColors() { mColors = new ArrayList<>(); }

    @Override public String getLabel() { return mLabel; }
    @Override public void setLabel(String label) { mLabel = label; }
    @Override public void setHighlightEnabled(boolean enabled) { mHighlightEnabled = enabled; }
    @Override public boolean isHighlightEnabled() { return mHighlightEnabled; }

    @Override public void setValueFormatter(ValueFormatter f) { if (f != null) mValueFormatter = f; }

    @Override
    public ValueFormatter getValueFormatter() {
        // Each call here builds a new one-decimal DefaultValueFormatter, where MPAndroidChart
        // returns one shared default formatter.
        return needsFormatter() ? new DefaultValueFormatter(1) : mValueFormatter;
    }

    @Override public boolean needsFormatter() { return mValueFormatter == null; }
    @Override public void setValueTextColor(int color) { mValueColors.clear(); mValueColors.add(color); }
    @Override public void setValueTextColors(List<Integer> colors) { mValueColors = colors; }
    @Override public void setValueTypeface(Typeface tf) { mValueTypeface = tf; }
    @Override public void setValueTextSize(float size) { mValueTextSize = com.github.mikephil.charting.utils.Utils.convertDpToPixel(size); }
    @Override public int getValueTextColor() { return mValueColors.get(0); }
    @Override public int getValueTextColor(int index) { return mValueColors.get(index % mValueColors.size()); }
    @Override public Typeface getValueTypeface() { return mValueTypeface; }
    @Override public float getValueTextSize() { return mValueTextSize; }
    @Override public void setDrawValues(boolean enabled) { mDrawValues = enabled; }
    @Override public boolean isDrawValuesEnabled() { return mDrawValues; }
    @Override public void setDrawIcons(boolean enabled) { mDrawIcons = enabled; }
    @Override public boolean isDrawIconsEnabled() { return mDrawIcons; }
    @Override public void setVisible(boolean visible) { mVisible = visible; }
    @Override public boolean isVisible() { return mVisible; }
    @Override public YAxis.AxisDependency getAxisDependency() { return mAxisDependency; }
    @Override public void setAxisDependency(YAxis.AxisDependency dependency) { mAxisDependency = dependency; }

    @Override public boolean removeFirst() { return getEntryCount() > 0 && removeEntry(getEntryForIndex(0)); }
    @Override public boolean removeLast() { return getEntryCount() > 0 && removeEntry(getEntryForIndex(getEntryCount() - 1)); }

    @Override
    public boolean removeEntryByXValue(float xValue) {
        return removeEntry(getEntryForXValue(xValue, Float.NaN));
    }

    @Override
    public boolean removeEntry(int index) {
        return removeEntry(getEntryForIndex(index));
    }

    @Override
    public boolean contains(T e) {
        for (int i = 0; i < getEntryCount(); i++) if (getEntryForIndex(i).equals(e)) return true;
        return false;
    }
}
