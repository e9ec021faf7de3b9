/*
 * Thins a point list by index: every step-th point is kept, and its x value is the index times
 * xTotalData / size. Extremes lying strictly inside each window from i to i + step are added right
 * after that window's stepped point, in the order getExtremaIndex returns them.
 */
package im.xingzhe.chart.sample;

import im.xingzhe.chart.bean.IPoint;

import java.util.ArrayList;
import java.util.List;

public abstract class LineChartDataIndexSample<T extends IPoint> implements ILineChartDataSampler<T> {

    private List<Double> distanceList;
    private List<T> sampleDataSourceList;

    protected List<T> getSampleDataSource() {
        return sampleDataSourceList;
    }

    protected List<Double> getSampledDistance() {
        return distanceList;
    }

    protected abstract List<Integer> getExtremaIndex(int currentIndex, int step);

    protected void sampleData(double xTotalData, List<? extends T> dataSource, int sampleSize) {

        if (dataSource == null || dataSource.size() == 0) {
            return;
        }

        distanceList = new ArrayList<>();
        sampleDataSourceList = new ArrayList<>();
        double totalDistance = xTotalData;

        int size = dataSource.size();
        // Integer division: 1000 points at sampleSize 100 give a step of 10. With fewer points
        // than sampleSize the step would be 0, so it is raised to 1 and every point is kept.
        int step = size / sampleSize;
        step = step == 0 ? 1 : step;

        double abscissa = totalDistance / size;
        int abscissaIndex = 0;
        for (int i = 0; i < size; i += step) {
            distanceList.add(i * abscissa);
            sampleDataSourceList.add(dataSource.get(i));
            abscissaIndex++;
            List<Integer> extremaIndex = getExtremaIndex(i, i + step);
            if (extremaIndex.size() > 0) {
                for (Integer integer : extremaIndex) {
                    distanceList.add(integer * abscissa);
                    sampleDataSourceList.add(dataSource.get(integer));
                    abscissaIndex++;
                }
            }
        }

    }

}
