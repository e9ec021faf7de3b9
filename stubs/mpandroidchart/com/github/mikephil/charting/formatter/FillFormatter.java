/* Stand-in for MPAndroidChart 3.1 (com.github.mikephil.charting), which no registry here serves: the 2.x name of IFillFormatter. */
package com.github.mikephil.charting.formatter;

public interface FillFormatter extends IFillFormatter {
}
