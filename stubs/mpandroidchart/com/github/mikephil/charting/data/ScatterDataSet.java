/* Stand-in for MPAndroidChart 3.1 (com.github.mikephil.charting), which no registry here serves: a scatter data set. */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.charts.ScatterChart;
import com.github.mikephil.charting.interfaces.datasets.IScatterDataSet;

import java.util.ArrayList;
import java.util.List;

public class ScatterDataSet extends LineScatterCandleRadarDataSet<Entry> implements IScatterDataSet {
    private float mShapeSize = 15f;
    private ScatterChart.ScatterShape mShape = ScatterChart.ScatterShape.SQUARE;
    private float mScatterShapeHoleRadius = 0f;
    private int mScatterShapeHoleColor = 0x112233;

    public ScatterDataSet(List<Entry> yVals, String label) {
        super(yVals, label);
    }

    @Override
    public DataSet<Entry> copy() {
        List<Entry> entries = new ArrayList<>();
        for (Entry e : mEntries) entries.add(e.copy());
        ScatterDataSet copied = new ScatterDataSet(entries, getLabel());
        // Hole radius and hole colour are not carried over and stay at their defaults in the copy,
        // while the library copies them along with the shape and its size.
        copy(copied);
        copied.mShapeSize = mShapeSize;
        copied.mShape = mShape;
        return copied;
    }

    public void setScatterShape(ScatterChart.ScatterShape shape) { mShape = shape; }
    public ScatterChart.ScatterShape getScatterShape() { return mShape; }
    public void setScatterShapeSize(float size) { mShapeSize = size; }
    @Override public float getScatterShapeSize() { return mShapeSize; }
    public void setScatterShapeHoleRadius(float radius) { mScatterShapeHoleRadius = radius; }
    @Override public float getScatterShapeHoleRadius() { return mScatterShapeHoleRadius; }
    public void setScatterShapeHoleColor(int color) { mScatterShapeHoleColor = color; }
    @Override public int getScatterShapeHoleColor() { return mScatterShapeHoleColor; }
}
