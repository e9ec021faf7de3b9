package im.xingzhe.chart.sample.result.i;

import java.util.List;

/**
 * What a chart sampler (ILineChartDataSampler) returns: the kept points and the x value (distance)
 * of each, in the same order.
 */
public interface ISampleResult<T> {

    List<Double> getSampledDistance();

    List<T> getSampleDataSource();
}
