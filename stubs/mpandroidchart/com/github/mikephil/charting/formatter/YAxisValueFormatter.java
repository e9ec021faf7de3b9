/* Stand-in for MPAndroidChart 3.1 (com.github.mikephil.charting), which no registry here serves: the 2.x y-axis label formatter. */
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.YAxis;

public interface YAxisValueFormatter {
    String getFormattedValue(float value, YAxis yAxis);
}
