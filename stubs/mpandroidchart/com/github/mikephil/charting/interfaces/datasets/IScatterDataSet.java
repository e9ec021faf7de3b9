/* Stand-in for MPAndroidChart 3.1 (com.github.mikephil.charting), which no registry here serves: a scatter data set. */
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;

public interface IScatterDataSet extends ILineScatterCandleRadarDataSet<Entry> {
    float getScatterShapeSize();
    float getScatterShapeHoleRadius();
    int getScatterShapeHoleColor();
}
