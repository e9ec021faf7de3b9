/*
 * Index sampler for track points that keeps the same six extremes as the distance sampler.
 * findExtremePoint records each peak's index. The inherited sampleData calls getExtremaIndex once
 * per window, and it returns the peaks lying strictly inside that window. sample wraps the kept
 * points and x values in a TrackPointSampleResult.
 */
package im.xingzhe.chart.sample;

import androidx.annotation.NonNull;

import im.xingzhe.chart.sample.result.TrackPointSampleResult;
import im.xingzhe.chart.sample.result.i.ISampleResult;
import im.xingzhe.model.database.ITrackPoint;

import java.util.ArrayList;
import java.util.List;

public class TrackPointIndexSample extends LineChartDataIndexSample<ITrackPoint> {

    /*  每次查询时重置  */
    private int maxSpeedIndex = -1;

    private int maxAltitudeIndex = -1;
    private int minAltitudeIndex = -1;

    private int maxHeartIndex = -1;
    private int maxCadenceIndex = -1;
    private int maxPowerIndex = -1;

    /**
     * Compares by value: each Integer is unboxed against the int, so object identity plays no
     * part.
     */
    private boolean isEqual(int origin, List<Integer> integers) {
        for (Integer integer : integers) {
            if (integer == origin) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void findExtremePoint(@NonNull List<? extends ITrackPoint> dataSource) {
        this.maxPowerIndex = -1;
        this.maxCadenceIndex = -1;
        this.maxHeartIndex = -1;
        this.maxAltitudeIndex = -1;
        this.maxSpeedIndex = -1;

        int size = dataSource.size();
        ITrackPoint trackPoint;

        // Speed and power need a value above zero to be chosen, while altitude accepts almost any
        // value.
        double maxSpeed = Double.MIN_VALUE;
        double maxAltitude = -Double.MAX_VALUE;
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
    protected List<Integer> getExtremaIndex(int currentIndex, int step) {
        // step is the window end, not a width: with currentIndex 10 and step 20, a peak at 15 is
        // returned, but one at 10 or 20 is not. Peaks come back in a fixed order (heart rate, max
        // altitude, speed, cadence, power, min altitude), not sorted by index.
        List<Integer> integers = new ArrayList<>();
        // quotedIntegers gathers the indices of kinds already found in the window, so an index
        // shared by two peaks is returned once. For example, speed and cadence both at 15 give
        // just [15].
        List<Integer> quotedIntegers = new ArrayList<>();
        if (currentIndex < maxHeartIndex && step > maxHeartIndex) {
            integers.add(maxHeartIndex);
            quotedIntegers.add(maxHeartIndex);
        }
        if (currentIndex < maxAltitudeIndex && step > maxAltitudeIndex) {
            quotedIntegers.add(maxHeartIndex);
            if (!isEqual(maxAltitudeIndex, quotedIntegers)) {
                integers.add(maxAltitudeIndex);
            }
            quotedIntegers.add(maxAltitudeIndex);
        }
        if (currentIndex < maxSpeedIndex && step > maxSpeedIndex) {
            quotedIntegers.add(maxAltitudeIndex);
            if (!isEqual(maxSpeedIndex, quotedIntegers)) {
                integers.add(maxSpeedIndex);
            }
            quotedIntegers.add(maxSpeedIndex);

        }
        if (currentIndex < maxCadenceIndex && step > maxCadenceIndex) {
            quotedIntegers.add(maxSpeedIndex);
            if (!isEqual(maxCadenceIndex, quotedIntegers)) {
                integers.add(maxCadenceIndex);
            }
            quotedIntegers.add(maxCadenceIndex);
        }
        if (currentIndex < maxPowerIndex && step > maxPowerIndex) {
            quotedIntegers.add(maxCadenceIndex);
            if (!isEqual(maxPowerIndex, quotedIntegers)) {
                integers.add(maxPowerIndex);
            }
            quotedIntegers.add(maxPowerIndex);
        }
        if (currentIndex < minAltitudeIndex && step > minAltitudeIndex) {
            quotedIntegers.add(maxPowerIndex);
            if (!isEqual(minAltitudeIndex, quotedIntegers)) {
                integers.add(minAltitudeIndex);
            }
        }
        return integers;
    }

    @Override
    public ISampleResult<ITrackPoint> sample(double xTotalData, List<? extends ITrackPoint> dataSource, int sampleSize) {
        // Without an earlier findExtremePoint call every index is -1, which no window contains, so
        // only the stepped points are kept.
        sampleData(xTotalData, dataSource, sampleSize);
        TrackPointSampleResult result = new TrackPointSampleResult();
        result.setDistanceList(getSampledDistance());
        result.setSampleDataSourceList(getSampleDataSource());
        return result;
    }

}
