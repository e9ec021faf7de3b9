/*
 * Formats values as truncated integers, except that exactly zero shows as "1"; 0.5 still gives
 * "0".
 */
package im.xingzhe.util.club;

import com.github.mikephil.charting.formatter.ValueFormatter;

public class ZeroAsOneFormatter extends ValueFormatter {

    @Override
    public String getFormattedValue(float value) {
        if (value == 0) {
            return "1";
        }
        return String.valueOf((int) value);
    }
}
