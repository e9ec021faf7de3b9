/* Stand-in for MPAndroidChart 3.1 (com.github.mikephil.charting), which no registry here serves: a data set that can fill the area under it. */
package com.github.mikephil.charting.interfaces.datasets;

import android.graphics.drawable.Drawable;

import com.github.mikephil.charting.data.Entry;

public interface ILineRadarDataSet<T extends Entry> extends ILineScatterCandleRadarDataSet<T> {
    int getFillColor();
    Drawable getFillDrawable();
    int getFillAlpha();
    float getLineWidth();
    boolean isDrawFilledEnabled();
    void setDrawFilled(boolean enabled);
}
