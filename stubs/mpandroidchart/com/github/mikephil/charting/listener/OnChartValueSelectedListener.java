/* Stand-in for MPAndroidChart 3.1 (com.github.mikephil.charting), which no registry here serves: told when a value is selected or the selection cleared. */
package com.github.mikephil.charting.listener;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

public interface OnChartValueSelectedListener {
    void onValueSelected(Entry e, Highlight h);

    void onNothingSelected();
}
