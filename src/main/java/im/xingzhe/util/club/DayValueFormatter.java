/*
 * Turns a day count since the epoch back into an "M.d" label in GMT, the reverse of toFloatArray's
 * day values.
 */
package im.xingzhe.util.club;

import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.concurrent.TimeUnit;

public class DayValueFormatter extends ValueFormatter {

    @Override
    public String getFormattedValue(float value) {
        return ClubMemberUtils.DAYS_FORMATTER.format(TimeUnit.DAYS.toMillis((long) value));
    }
}
