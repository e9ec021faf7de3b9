/*
 * Truncates axis values to integers but shows 0 as "1"; for example, 2.7 shows "2".
 */
package im.xingzhe.util.club;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

/**
 * 不显示0,将0显示为1
 */
public class ValueFormatterExceptZero implements IAxisValueFormatter {

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        return value == 0F ? "1" : String.valueOf((int) value);
    }

}
