/*
 * Labels a month number with 月; values at or below zero wrap to 12 - |v| mod 12, so 0 gives 12 and
 * -1 gives 11.
 */
package im.xingzhe.util.club;

import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.Locale;

public class MonthValueFormatter extends ValueFormatter {

    @Override
    public String getFormattedValue(float value) {
        if (value <= 0) {
            value = 12 - Math.abs(value) % 12;
        }
        return String.format(Locale.getDefault(), "%d月", (int) value);
    }
}
