package im.xingzhe.chart.sample.result;

import im.xingzhe.chart.sample.result.i.IDorrorixPointSampleResult;
import im.xingzhe.model.database.IDorrorixPoint;

import java.util.List;

/**
 * Sampled route points, their distances and the route's altitude range.
 */
public class DorrorixPointSampleResult implements IDorrorixPointSampleResult {

    private List<Double> distanceList;
    private List<IDorrorixPoint> sampleDataSourceList;
    private double maxAltitude;
    private double minAltitude;

    public void setDistanceList(List<Double> distanceList) {
        this.distanceList = distanceList;
    }

    public void setSampleDataSourceList(List<IDorrorixPoint> sampleDataSourceList) {
        this.sampleDataSourceList = sampleDataSourceList;
    }

    public void setMaxAltitude(double maxAltitude) {
        this.maxAltitude = maxAltitude;
    }

    public void setMinAltitude(double minAltitude) {
        this.minAltitude = minAltitude;
    }

    @Override
    public List<Double> getSampledDistance() {
        return distanceList;
    }

    @Override
    public List<IDorrorixPoint> getSampleDataSource() {
        return sampleDataSourceList;
    }

    @Override
    public double getMaxAltitude() {
        return maxAltitude;
    }

    @Override
    public double getMinAltitude() {
        return minAltitude;
    }
}
