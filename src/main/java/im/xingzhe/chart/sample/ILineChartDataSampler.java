/*
 * Contract for chart samplers that find extreme points and thin a point list to about sampleSize
 * entries across xTotalData.
 */
package im.xingzhe.chart.sample;

import androidx.annotation.NonNull;

import im.xingzhe.chart.sample.result.i.ISampleResult;

import java.util.List;

public interface ILineChartDataSampler<T> {

    void findExtremePoint(@NonNull List<? extends T> dataSource);

    ISampleResult<T> sample(double xTotalData, List<? extends T> dataSource, final int sampleSize);

}
