/*
 * Distance sampler for track points that keeps the peaks of speed, heart rate, cadence and power,
 * and both altitude extremes. findExtremePoint records their indices, and isExtremaIndex exposes
 * them to the inherited sampleData. measuredDistanceAxis feeds sampleData a distance axis built
 * from each point's recorded distance and coordinates. ignoreDistance leaves out segments that
 * follow certain point types, and sample returns only the sampled points and their x values.
 */
package im.xingzhe.chart.sample;

import androidx.annotation.NonNull;

import im.xingzhe.chart.sample.result.TrackPointSampleResult;
import im.xingzhe.chart.sample.result.i.ISampleResult;
import im.xingzhe.model.database.ITrackPoint;
import im.xingzhe.workout.detail.TrackAxes;

import java.util.List;

public class TrackPointDistanceSample extends LineChartDataDistanceSample<ITrackPoint>  {

    /*  每次查询时重置  */
    private int maxSpeedIndex = -1;

    private int maxAltitudeIndex = -1;
    private int minAltitudeIndex = -1;

    private int maxHeartIndex = -1;
    private int maxCadenceIndex = -1;
    private int maxPowerIndex = -1;

    @Override
    public void findExtremePoint(@NonNull List<? extends ITrackPoint> dataSource) {
        this.maxPowerIndex = -1;
        this.maxCadenceIndex = -1;
        this.maxHeartIndex = -1;
        this.maxAltitudeIndex = -1;
        this.maxSpeedIndex = -1;

        int size = dataSource.size();
        ITrackPoint trackPoint;

        // Starting at the smallest positive double means a point needs a speed above zero to be
        // chosen. If no point has one, maxSpeedIndex stays -1.
        double maxSpeed = Double.MIN_VALUE;
        double maxAltitude = Double.NEGATIVE_INFINITY;
        double minAltitude = Double.MAX_VALUE;

        int maxHeartRate = Integer.MIN_VALUE;
        int maxCadence = Integer.MIN_VALUE;
        double maxPower = Double.MIN_VALUE;

        for (int i = 0; i < size; i++) {
            trackPoint = dataSource.get(i);
            if (trackPoint == null) {
                continue;
            }

            // 查找最大速度
            if (trackPoint.getSpeed() > maxSpeed) {
                maxSpeed = trackPoint.getSpeed();
                maxSpeedIndex = i;
            }

            // 查找最大海拔
            if (trackPoint.getAltitude() > maxAltitude) {
                maxAltitude = trackPoint.getAltitude();
                maxAltitudeIndex = i;
            }

            // 查找最小海拔
            if (trackPoint.getAltitude() < minAltitude) {
                minAltitude = trackPoint.getAltitude();
                minAltitudeIndex = i;
            }

            // 最大心率
            if (trackPoint.getHeartrate() > 0 && trackPoint.getHeartrate() > maxHeartRate) {
                maxHeartRate = trackPoint.getHeartrate();
                maxHeartIndex = i;
            }

            // 最大踏频
            if (trackPoint.getCadence() > 0 && trackPoint.getCadence() > maxCadence) {
                maxCadence = trackPoint.getCadence();
                maxCadenceIndex = i;
            }

            // 最大功率
            if (trackPoint.getPower() > 0 && trackPoint.getPower() > maxPower) {
                maxPower = trackPoint.getPower();
                maxPowerIndex = i;
            }
        }

    }

    @Override
    protected boolean isExtremaIndex(int currIndex) {
        // An index left at -1 matches nothing, since sampleData asks only about indices from 1 up.
        return currIndex == maxSpeedIndex
                || currIndex == maxAltitudeIndex
                || currIndex == maxCadenceIndex
                || currIndex == maxHeartIndex
                || currIndex == maxPowerIndex
                || currIndex == minAltitudeIndex;
    }

    /**
     * 根据记录的距离和经纬度计算距离轴.
     */
    @Override
    protected double[] measuredDistanceAxis(List<? extends ITrackPoint> dataSource) {
        int size = dataSource.size();
        double[] mAxisDistanceArray = new double[size];
        double[] mLatitudeArray = new double[dataSource.size()];
        double[] mLongitudeArray = new double[dataSource.size()];
        ITrackPoint trackPoint;
        for (int i = 0; i < size; i++) {
            trackPoint =  dataSource.get(i);
            mAxisDistanceArray[i] = trackPoint.getDistance();
            mLatitudeArray[i] = trackPoint.getLatitude();
            mLongitudeArray[i] = trackPoint.getLongitude();
        }
        // sampleData reads the returned array as cumulative distance and uses only the differences
        // between neighbours, so it must hold one value per point.
        return TrackAxes.normalizedDistanceAxis(mAxisDistanceArray, mLatitudeArray, mLongitudeArray);
    }

   @Override
    public ISampleResult<ITrackPoint> sample(double xTotalData, List<? extends ITrackPoint> dataSource, int sampleSize) {
        // No extreme lookup is needed here: the short path of sampleData does not use extremes,
        // and the thinning path finds them itself.
        sampleData(xTotalData, dataSource, sampleSize);
        TrackPointSampleResult result = new TrackPointSampleResult();
        result.setDistanceList(getSampledDistance());
        result.setSampleDataSourceList(getSampleDataSource());
        return result;
    }

    @Override
    protected boolean ignoreDistance(ITrackPoint lastPoint, ITrackPoint now) {
                // Because && binds tighter than ||, this reads as: type 1, or type 2 with a time
                // gap over 1000 * 60 * 60 = 3,600,000. A type-2 point followed by one 1,800,000
                // later still counts toward distance.
                return lastPoint.getPointType() == 1 ||
                lastPoint.getPointType() == 2 &&
                        now.getTime() - lastPoint.getTime() > 1000 * 60 * 60;
    }
}
