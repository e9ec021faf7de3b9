/* Stand-in for MPAndroidChart 3.1 (com.github.mikephil.charting), which no registry here serves: a data set that can be highlighted in colour. */
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;

public interface IBarLineScatterCandleBubbleDataSet<T extends Entry> extends IDataSet<T> {
    int getHighLightColor();
}
