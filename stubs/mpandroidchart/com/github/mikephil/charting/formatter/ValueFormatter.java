/* Stand-in for MPAndroidChart 3.1 (com.github.mikephil.charting), which no registry here serves: turns values into label text; every specific label falls back to getFormattedValue(float). */
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * The static of adapter, which wraps an IAxisValueFormatter with a fixed axis, has no counterpart
 * in the library, which also offers getBubbleLabel, getCandleLabel and getRadarLabel that this
 * stub lacks.
 */
public abstract class ValueFormatter implements IAxisValueFormatter, IValueFormatter {

    @Override
    @Deprecated
    public String getFormattedValue(float value, AxisBase axis) {
        return getFormattedValue(value);
    }

    @Override
    @Deprecated
    public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
        return getFormattedValue(value);
    }

    public String getFormattedValue(float value) {
        return String.valueOf(value);
    }

    public String getAxisLabel(float value, AxisBase axis) {
        return getFormattedValue(value);
    }

    public String getBarLabel(BarEntry barEntry) {
        return getFormattedValue(barEntry.getY());
    }

    public String getPointLabel(Entry entry) {
        return getFormattedValue(entry.getY());
    }

    public String getPieLabel(float value, PieEntry pieEntry) {
        return getFormattedValue(value);
    }

    /** A 3.0 formatter seen through this class. */
    public static ValueFormatter of(final IAxisValueFormatter f, final AxisBase axis) {
        if (f instanceof ValueFormatter) return (ValueFormatter) f;
        return new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                return f.getFormattedValue(value, axis);
            }

            @Override
            public String getAxisLabel(float value, AxisBase a) {
                return f.getFormattedValue(value, a);
            }
        };
    }
}
