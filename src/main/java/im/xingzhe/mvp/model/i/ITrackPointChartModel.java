/*
 * Declares chart data loading for a workout: sampling its track points at a given distance,
 * reading climb information for a segment, estimating power, and building pace data, each as an
 * RxJava Observable.
 */
package im.xingzhe.mvp.model.i;

import im.xingzhe.calc.PaceHelper;
import im.xingzhe.chart.sample.result.i.ISampleResult;
import im.xingzhe.model.database.ITrackPoint;
import im.xingzhe.model.database.IWorkout;
import im.xingzhe.model.json.TrackSegment;
import im.xingzhe.model.json.WorkOutEstPower;
import im.xingzhe.model.json.WorkoutExtraInfo;

import java.util.List;

import rx.Observable;

public interface ITrackPointChartModel {

    /**
     * 加载图表采样数据
     * @param workout
     * @param sampleDistance 采样精度
     */
    Observable<ISampleResult<ITrackPoint>> getSamplePoints(IWorkout workout, double sampleDistance, List<ITrackPoint> pointList);

    /**
     * 加载爬坡信息
     * @param workout
     * @param segment
     */
    Observable<WorkoutExtraInfo> getWorkoutExtraInfo(IWorkout workout, TrackSegment segment);

    /**
     * 加载功率
     * @param workout
     * @return
     */
    Observable<WorkOutEstPower> getEstimatePower(IWorkout workout, double speed);

    /**
     * Unlike getEstimatePower, which emits a WorkOutEstPower for a speed, this emits a single
     * Integer for a sample point value.
     */
    Observable<Integer> estimatePower(IWorkout workout, double samplePoint);


    /**
     * 加载Pace
     * @param workout
     */
    Observable<PaceHelper> getPaceViewData(final IWorkout workout);
}
