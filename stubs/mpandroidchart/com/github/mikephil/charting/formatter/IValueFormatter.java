/* Stand-in for MPAndroidChart 3.1 (com.github.mikephil.charting), which no registry here serves: the 3.0 value label formatter. */
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.utils.ViewPortHandler;

public interface IValueFormatter {
    String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler);
}
