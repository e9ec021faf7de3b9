/*
 * Formats X values that are days since the epoch, as made by ClubUtils.toFloatArray, back into
 * "M.d" labels with the shared GMT formatter.
 */
package im.xingzhe.util.club;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.util.concurrent.TimeUnit;

/**
 * 统计图的X轴上的显示时间的格式化
 */
public class DayAxisValueFormatter implements IAxisValueFormatter {

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        long millis = TimeUnit.DAYS.toMillis((long) value);
        return ClubUtils.DAYS_FORMATTER.format(millis);
    }

}
