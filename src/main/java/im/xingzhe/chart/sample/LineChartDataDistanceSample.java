/*
 * Thins a point list by cumulative distance so that the kept points spread along the x axis.
 * sampleData first builds a running total of segment distances. It takes them from
 * measuredDistanceAxis when that returns an array, and otherwise from GeoDistance between
 * neighbouring coordinates. Short lists are kept whole. Longer ones keep the first point, the
 * last, the subclass's extremes, and one point each time the total reaches the next threshold.
 */
package im.xingzhe.chart.sample;

import im.xingzhe.chart.bean.IPoint;
import im.xingzhe.util.GeoDistance;

import java.util.ArrayList;
import java.util.List;

public abstract class LineChartDataDistanceSample<T extends IPoint> implements ILineChartDataSampler<T> {

    /**
     * Parallel to sampleDataSourceList: entry k is the x value of kept point k. Both lists are
     * replaced on each call, unless the input is null or empty.
     */
    private List<Double> distanceList;
    private List<T> sampleDataSourceList;

    protected List<T> getSampleDataSource() {
        return sampleDataSourceList;
    }

    protected List<Double> getSampledDistance() {
        return distanceList;
    }

    /**
     * 返回用于累计距离的距离轴; 返回 null 时按相邻点经纬度计算距离.
     * @param dataSource  原始轨迹数据
     * @return 距离轴, 或 null
     */
    protected double[] measuredDistanceAxis(List<? extends T> dataSource) {
        return null;
    }

    /**
     * Return true to add nothing for the segment ending at now; both sampling loops then move past
     * that index without keeping it.
     */
    protected abstract boolean ignoreDistance(T lastPoint, T now);

    protected void sampleData(double xTotalData, List<? extends T> dataSource, int sampleSize) {

        if (dataSource == null || dataSource.size() == 0) {
            return;
        }

        distanceList = new ArrayList<>();
        sampleDataSourceList = new ArrayList<>();
        double totalDistance;

        int size = dataSource.size();
        double[] measuredDistance = measuredDistanceAxis(dataSource);
        double[] sumDistanceArray = new double[size];

        {   // 距离处理
            T lastPoint;
            T point;
            for (int i = 1; i < size; i++) {
                lastPoint = dataSource.get(i - 1);
                point = dataSource.get(i);

                // Carry the previous total forward so that an ignored segment adds zero;
                // sumDistanceArray[0] stays 0.
                sumDistanceArray[i] = sumDistanceArray[i - 1];
                if (!ignoreDistance(lastPoint, point)) {
                    sumDistanceArray[i]  += measuredDistance != null
                            ? measuredDistance[i] - measuredDistance[i-1]
                            : GeoDistance.get(lastPoint.getLatitude(), lastPoint.getLongitude(),
                                      point.getLatitude(), point.getLongitude());

                }
            }
        }

        // Short path with no thinning: the x values are raw totals, not scaled to xTotalData, and
        // points that end an ignored segment are dropped.
        if (size <= sampleSize) {
            distanceList.add(0d);
            sampleDataSourceList.add(dataSource.get(0));
            for (int i = 1; i < dataSource.size(); i++) {
                T lastPoint = dataSource.get(i - 1);
                T point = dataSource.get(i);
                if (ignoreDistance(lastPoint, point)) {
                    continue;
                }
                sampleDataSourceList.add(point);
                distanceList.add(sumDistanceArray[i]);
            }
            return;
        }

        int last = size - 1;
        totalDistance = sumDistanceArray[last];

        // Both guards return with empty lists; a zero total would otherwise make scale infinite.
        if (!Double.isFinite(totalDistance)) {
            return;
        }
        if (totalDistance <= 0) {
            return;
        }

        findExtremePoint(dataSource);   // 找极值点

        // Maps raw distance to chart x: with xTotalData 100 and a total of 5000, scale is 0.02, so
        // a point at 2500 lands at x 50.
        double scale = xTotalData / totalDistance;

        T currPoint;        // 当前点
        T lastPoint;        // 上一个点

        // Threshold spacing: xTotalData 100 with sampleSize 50 gives thresholds 2, 4, 6 and so on.
        // Each kept point moves expectSum on by one spacing, and it is compared with the raw
        // totals in sumDistanceArray.
        double removeDistance = xTotalData / sampleSize;
        double expectSum = removeDistance;

        lastPoint = dataSource.get(0);
        sampleDataSourceList.add(lastPoint);
        distanceList.add(0d);

        for (int i = 1; i < size; i++) {

            currPoint = dataSource.get(i);

            if (ignoreDistance(lastPoint, currPoint)) {
                lastPoint = currPoint;
                continue;
            }

            // Extremes and the last point are kept whatever the threshold, unless their segment
            // was ignored above.
            if (isExtremaIndex(i) || i == last) {
                distanceList.add(sumDistanceArray[i] * scale);
                sampleDataSourceList.add(currPoint);
                expectSum += removeDistance;
                lastPoint = currPoint;
            } else {

                lastPoint = currPoint;
                double sumDistance = sumDistanceArray[i];

                // One point is kept per index, so a jump that crosses several thresholds moves
                // expectSum on only once.
                if (sumDistance >= expectSum) {
                    distanceList.add(sumDistance * scale);
                    sampleDataSourceList.add(currPoint);
                    expectSum += removeDistance;
                } else if (sumDistance <= expectSum) {

                    double nextSumDistance = sumDistanceArray[i + 1];
                    if (expectSum > nextSumDistance) {
                        continue;
                    }

                    // 取当前点与下一个点中离期望距离更近的一个
                    double diffSum1 = expectSum - sumDistance;
                    double diffSum2 = nextSumDistance - expectSum;

                    // Keep whichever of this point and the next lies closer to the threshold,
                    // preferring this one on a tie. Totals 8 and 12 with threshold 10 give gaps of
                    // 2 and 2, so the current point is kept.
                    if (diffSum1 <= diffSum2) {
                        sampleDataSourceList.add(currPoint);
                        distanceList.add(sumDistanceArray[i] * scale);
                        expectSum += removeDistance;
                    } else {
                        sampleDataSourceList.add(dataSource.get(i + 1));
                        distanceList.add(sumDistanceArray[i + 1] * scale);
                        expectSum += removeDistance;
                        lastPoint = dataSource.get(i + 1);
                        // Skip the next index, which was just kept, and use it as the reference
                        // for the next ignoreDistance check.
                        i++;
                    }

                }
            }

        }

    }

    /**
     * 判断索引是否为极值点.
     */
    protected abstract boolean isExtremaIndex(int currIndex);

}
