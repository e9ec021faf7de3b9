/*
 * Formats a value as an integer by casting, which truncates toward zero: 2.7 gives "2".
 */
package im.xingzhe.util.club;

import com.github.mikephil.charting.formatter.ValueFormatter;

public class RoundedIntValueFormatter extends ValueFormatter {

    @Override
    public String getFormattedValue(float value) {
        return String.valueOf((int) value);
    }
}
