/*
 * Distance-based sampler for points with altitude that also reports the lowest and highest
 * altitude. findExtremePoint records those values and their indices. isExtremaIndex lets the
 * inherited sampleData keep both points. sample packs the sampled points, their x values and the
 * altitude range into a result. No segment is ever left out of the distance, because
 * ignoreDistance returns false.
 */
package im.xingzhe.chart.sample;

import androidx.annotation.NonNull;

import im.xingzhe.chart.sample.result.DorrorixPointSampleResult;
import im.xingzhe.chart.sample.result.i.ISampleResult;
import im.xingzhe.model.database.IDorrorixPoint;

import java.util.List;

public class DorrorixPointDistanceSample extends LineChartDataDistanceSample<IDorrorixPoint> {

    /**
     * Index -1 means no point found yet, and it never matches a loop index.
     */
    private int maxAltitudeIndex = -1;
    private int minAltitudeIndex = -1;
    protected double maxAltitude = -Double.MAX_VALUE;
    protected double minAltitude = Double.MAX_VALUE;

    @Override
    public void findExtremePoint(@NonNull List<? extends IDorrorixPoint> dataSource) {
        int size = dataSource.size();
        IDorrorixPoint tmpPoint;

        for (int i = 0; i < size; i++) {
            tmpPoint = dataSource.get(i);
            if (tmpPoint == null) {
                continue;
            }

            // The comparisons are strict, so on a tie the earliest index is kept.
            if (tmpPoint.getAltitude() > maxAltitude) {
                this.maxAltitude = tmpPoint.getAltitude();
                this.maxAltitudeIndex = i;
            }

            if (tmpPoint.getAltitude() < minAltitude) {
                this.minAltitude = tmpPoint.getAltitude();
                this.minAltitudeIndex = i;
            }
        }

    }

    @Override
    protected boolean ignoreDistance(IDorrorixPoint lastPoint, IDorrorixPoint now) {
        return false;
    }

    @Override
    protected boolean isExtremaIndex(int currIndex) {
        return currIndex == maxAltitudeIndex || currIndex == minAltitudeIndex;
    }

    @Override
    public ISampleResult<IDorrorixPoint> sample(double xTotalData, List<? extends IDorrorixPoint> dataSource, int sampleSize) {
        // On its short path sampleData does not look for extremes, so they are found here. On the
        // thinning path sampleData calls findExtremePoint itself. If sampleData returns early for
        // a zero or non-finite total, the altitude range keeps its starting values.
        if (dataSource.size() <= sampleSize) {
            findExtremePoint(dataSource);
        }
        sampleData(xTotalData, dataSource, sampleSize);
        DorrorixPointSampleResult result = new DorrorixPointSampleResult();
        result.setDistanceList(getSampledDistance());
        result.setSampleDataSourceList(getSampleDataSource());
        result.setMaxAltitude(maxAltitude);
        result.setMinAltitude(minAltitude);
        return result;
    }
}
