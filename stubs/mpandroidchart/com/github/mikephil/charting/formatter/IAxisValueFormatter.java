/* Stand-in for MPAndroidChart 3.1 (com.github.mikephil.charting), which no registry here serves: the 3.0 axis label formatter. */
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.AxisBase;

public interface IAxisValueFormatter {
    String getFormattedValue(float value, AxisBase axis);
}
