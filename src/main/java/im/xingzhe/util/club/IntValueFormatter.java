/*
 * Formats a chart value as an integer by truncation, e.g. 3.9 becomes "3".
 */
package im.xingzhe.util.club;

import com.github.mikephil.charting.formatter.ValueFormatter;

public class IntValueFormatter extends ValueFormatter {

    @Override
    public String getFormattedValue(float value) {
        return String.valueOf((int) value);
    }
}
