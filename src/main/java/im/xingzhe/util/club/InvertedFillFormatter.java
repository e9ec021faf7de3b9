/*
 * Anchors a line's fill at the chart's current Y maximum, so the area between the line and the top
 * of the chart is filled.
 */
package im.xingzhe.util.club;

import com.github.mikephil.charting.formatter.IFillFormatter;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

/**
 * 将填充区域的基线设置为Y轴的最大值
 */
public class InvertedFillFormatter implements IFillFormatter {

    @Override
    public float getFillLinePosition(ILineDataSet dataSet, LineDataProvider dataProvider) {
        return dataProvider.getYChartMax();
    }
}
