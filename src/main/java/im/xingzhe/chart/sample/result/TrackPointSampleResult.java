package im.xingzhe.chart.sample.result;

import im.xingzhe.chart.sample.result.i.ISampleResult;
import im.xingzhe.model.database.ITrackPoint;

import java.util.List;

/**
 * Sampled track points of a workout and their distances.
 */
public class TrackPointSampleResult implements ISampleResult<ITrackPoint> {

    private List<Double> distanceList;
    private List<ITrackPoint> sampleDataSourceList;

    public void setDistanceList(List<Double> distanceList) {
        this.distanceList = distanceList;
    }

    public void setSampleDataSourceList(List<ITrackPoint> sampleDataSourceList) {
        this.sampleDataSourceList = sampleDataSourceList;
    }

    @Override
    public List<Double> getSampledDistance() {
        return distanceList;
    }

    @Override
    public List<ITrackPoint> getSampleDataSource() {
        return sampleDataSourceList;
    }
}
