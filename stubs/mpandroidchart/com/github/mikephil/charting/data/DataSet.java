/* Stand-in for MPAndroidChart 3.1 (com.github.mikephil.charting), which no registry here serves: the entries of a data set, sorted by x, with their bounds and x-lookups. */
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

public abstract class DataSet<T extends Entry> extends BaseDataSet<T> {
    protected List<T> mEntries;
    protected float mYMax = -Float.MAX_VALUE;
    protected float mYMin = Float.MAX_VALUE;
    protected float mXMax = -Float.MAX_VALUE;
    protected float mXMin = Float.MAX_VALUE;

    public enum Rounding { UP, DOWN, CLOSEST }

    public DataSet(List<T> entries, String label) {
        super(label);
        mEntries = entries == null ? new ArrayList<>() : entries;
        calcMinMax();
    }

    @Override
    public void calcMinMax() {
        mYMax = -Float.MAX_VALUE; mYMin = Float.MAX_VALUE; mXMax = -Float.MAX_VALUE; mXMin = Float.MAX_VALUE;
        if (mEntries == null) return;
        for (T e : mEntries) calcMinMax(e);
    }

    @Override
    public void calcMinMaxY(float fromX, float toX) {
        // Only entries whose x lies inside [fromX, toX] count here, and the whole list is scanned.
        // The library instead takes the index range from getEntryIndex(fromX, NaN, DOWN) to
        // getEntryIndex(toX, NaN, UP), so the entry just before fromX and the entry just after toX
        // can also count.
        mYMax = -Float.MAX_VALUE; mYMin = Float.MAX_VALUE;
        for (T e : mEntries) {
            if (e.getX() >= fromX && e.getX() <= toX) calcMinMaxY(e);
        }
    }

    protected void calcMinMax(T e) {
        if (e == null) return;
        if (e.getX() < mXMin) mXMin = e.getX();
        if (e.getX() > mXMax) mXMax = e.getX();
        calcMinMaxY(e);
    }

    protected void calcMinMaxY(T e) {
        if (e.getY() < mYMin) mYMin = e.getY();
        if (e.getY() > mYMax) mYMax = e.getY();
    }

    @Override public int getEntryCount() { return mEntries.size(); }
    public List<T> getValues() { return mEntries; }
    public List<T> getEntries() { return mEntries; }

    public void setValues(List<T> values) {
        mEntries = values;
        notifyDataSetChanged();
    }

    public void setEntries(List<T> entries) {
        setValues(entries);
    }

    public abstract DataSet<T> copy();

    protected void copy(DataSet<?> dataSet) {
        dataSet.mColors = mColors;
        dataSet.mAxisDependency = mAxisDependency;
        dataSet.mHighlightEnabled = mHighlightEnabled;
        dataSet.mDrawValues = mDrawValues;
        dataSet.mValueTextSize = mValueTextSize;
        dataSet.mVisible = mVisible;
    }

    @Override public float getYMin() { return mYMin; }
    @Override public float getYMax() { return mYMax; }
    @Override public float getXMin() { return mXMin; }
    @Override public float getXMax() { return mXMax; }

    @Override
    public void addEntryOrdered(T e) {
        if (e == null) return;
        calcMinMax(e);
        if (!mEntries.isEmpty() && mEntries.get(mEntries.size() - 1).getX() > e.getX()) {
            int closest = getEntryIndex(e.getX(), e.getY(), Rounding.UP);
            mEntries.add(closest, e);
        } else {
            mEntries.add(e);
        }
    }

    @Override
    public void clear() {
        mEntries.clear();
        notifyDataSetChanged();
    }

    @Override
    public boolean addEntry(T e) {
        if (e == null) return false;
        calcMinMax(e);
        return mEntries.add(e);
    }

    @Override
    public boolean removeEntry(T e) {
        if (e == null) return false;
        boolean removed = mEntries.remove(e);
        if (removed) calcMinMax();
        return removed;
    }

    @Override public int getEntryIndex(Entry e) { return mEntries.indexOf(e); }

    @Override
    public T getEntryForXValue(float xValue, float closestToY, Rounding rounding) {
        int index = getEntryIndex(xValue, closestToY, rounding);
        return index > -1 ? mEntries.get(index) : null;
    }

    @Override
    public T getEntryForXValue(float xValue, float closestToY) {
        return getEntryForXValue(xValue, closestToY, Rounding.CLOSEST);
    }

    @Override
    public T getEntryForIndex(int index) {
        return mEntries.get(index);
    }

    @Override
    public int getIndexInEntries(int xIndex) {
        for (int i = 0; i < mEntries.size(); i++) if (xIndex == mEntries.get(i).getX()) return i;
        return -1;
    }

    /** Binary search for the entry nearest xValue, then among equal x the one nearest closestToY. */
    @Override
    public int getEntryIndex(float xValue, float closestToY, Rounding rounding) {
        if (mEntries == null || mEntries.isEmpty()) return -1;
        int low = 0;
        int high = mEntries.size() - 1;
        int closest = high;
        while (low < high) {
            int m = (low + high) / 2;
            final float d1 = mEntries.get(m).getX() - xValue, d2 = mEntries.get(m + 1).getX() - xValue;
            final float ad1 = Math.abs(d1), ad2 = Math.abs(d2);
            if (ad2 < ad1) low = m + 1;
            else if (ad1 < ad2) high = m;
            else {
                if (d1 >= 0.0) high = m;
                else if (d1 < 0.0) low = m + 1;
            }
            closest = high;
        }
        if (closest != -1) {
            float closestXValue = mEntries.get(closest).getX();
            if (rounding == Rounding.UP) {
                if (closestXValue < xValue && closest < mEntries.size() - 1) ++closest;
            } else if (rounding == Rounding.DOWN) {
                if (closestXValue > xValue && closest > 0) --closest;
            }
            if (!Float.isNaN(closestToY)) {
                while (closest > 0 && mEntries.get(closest - 1).getX() == closestXValue) closest -= 1;
                float closestYValue = mEntries.get(closest).getY();
                int closestYIndex = closest;
                while (true) {
                    closest += 1;
                    if (closest >= mEntries.size()) break;
                    final Entry value = mEntries.get(closest);
                    if (value.getX() != closestXValue) break;
                    if (Math.abs(value.getY() - closestToY) <= Math.abs(closestYValue - closestToY)) {
                        closestYValue = closestToY;
                        closestYIndex = closest;
                    }
                }
                closest = closestYIndex;
            }
        }
        return closest;
    }

    @Override
    public List<T> getEntriesForXValue(float xValue) {
        List<T> entries = new ArrayList<>();
        for (T e : mEntries) if (e.getX() == xValue) entries.add(e);
        return entries;
    }
}
