/* Stand-in for MPAndroidChart 3.1 (com.github.mikephil.charting), which no registry here serves: a scatter chart, as its renderer sees it. */
package com.github.mikephil.charting.interfaces.dataprovider;

import com.github.mikephil.charting.data.ScatterData;

public interface ScatterDataProvider extends BarLineScatterCandleBubbleDataProvider {
    ScatterData getScatterData();
}
