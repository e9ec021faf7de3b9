package im.xingzhe.chart.sample.result.i;

import im.xingzhe.model.database.IDorrorixPoint;

/**
 * Sampled route points with the route's altitude range.
 */
public interface IDorrorixPointSampleResult extends ISampleResult<IDorrorixPoint> {

    double getMaxAltitude();

    double getMinAltitude();
}
