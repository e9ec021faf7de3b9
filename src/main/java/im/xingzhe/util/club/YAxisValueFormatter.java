/*
 * Truncates values toward zero, so a negative minimum such as -0.1 from FixedYAxis is labeled "0".
 */
package im.xingzhe.util.club;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

/**
 * Y轴刻度尺的显示格式化
 */
public class YAxisValueFormatter implements IAxisValueFormatter {

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        return String.valueOf((int) value);
    }

}
