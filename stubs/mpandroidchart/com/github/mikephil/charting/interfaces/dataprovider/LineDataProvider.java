/* Stand-in for MPAndroidChart 3.1 (com.github.mikephil.charting), which no registry here serves: a line chart, as its renderer sees it. */
package com.github.mikephil.charting.interfaces.dataprovider;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.LineData;

public interface LineDataProvider extends BarLineScatterCandleBubbleDataProvider {
    LineData getLineData();

    YAxis getAxis(YAxis.AxisDependency dependency);
}
