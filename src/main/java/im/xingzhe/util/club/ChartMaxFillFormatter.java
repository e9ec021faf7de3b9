/*
 * Makes a line data set's area fill reach the chart's maximum y value, so the band between the
 * line and the top of the chart is filled.
 */
package im.xingzhe.util.club;

import com.github.mikephil.charting.formatter.IFillFormatter;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

public class ChartMaxFillFormatter implements IFillFormatter {

    @Override
    public float getFillLinePosition(ILineDataSet dataSet, LineDataProvider dataProvider) {
        return dataProvider.getYChartMax();
    }
}
