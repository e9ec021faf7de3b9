/*
 * Same altitude-range distance sampling as its parent; only the result type differs, a
 * SportMapPointSampleResult filled with the sampled points, their x values and the altitude range.
 */
package im.xingzhe.chart.sample;

import im.xingzhe.chart.sample.result.SportMapPointSampleResult;
import im.xingzhe.chart.sample.result.i.ISampleResult;
import im.xingzhe.model.database.IDorrorixPoint;

import java.util.List;

public class SportMapRoutePointDisSample extends DorrorixPointDistanceSample {

    @Override
    public ISampleResult<IDorrorixPoint> sample(double xTotalData, List<? extends IDorrorixPoint> dataSource, int sampleSize) {
        // Extremes are looked up here only for short lists, where sampleData does not look for
        // them itself.
        if (dataSource.size() <= sampleSize) {
            findExtremePoint(dataSource);
        }
        sampleData(xTotalData, dataSource, sampleSize);
        SportMapPointSampleResult result = new SportMapPointSampleResult();
        result.setDistanceList(getSampledDistance());
        result.setSampleDataSourceList(getSampleDataSource());
        result.setMaxAltitude(maxAltitude);
        result.setMinAltitude(minAltitude);
        return result;
    }
}
