/*
 * Formats month numbers on the X axis as "N月", wrapping zero and negative values back into 1 to
 * 12.
 */
package im.xingzhe.util.club;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.util.Locale;

/**
 * 按月统计时显示X轴坐标的格式化
 */
public class MonthAxisValueFormatter implements IAxisValueFormatter {

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        // 将0及负数映射到对应的月份,0映射为12
        if (value <= 0) {
            // For example, 0 gives 12, -1 gives 11 and -13 gives 11.
            value = 12 - (Math.abs(value) % 12);
        }

        return String.format(Locale.getDefault(), "%d月", (int)value);
    }

}
