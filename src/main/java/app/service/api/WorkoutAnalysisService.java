/*
 * Derives analysis data from an IWorkout: sampled track points, estimated power from a cda value,
 * pace view data, and extra info for a TrackSegment. Each result comes as an Observable.
 */
package app.service.api;

import im.xingzhe.calc.PaceHelper;
import im.xingzhe.chart.sample.result.i.ISampleResult;
import im.xingzhe.model.database.ITrackPoint;
import im.xingzhe.model.database.IWorkout;
import im.xingzhe.model.json.TrackSegment;
import im.xingzhe.model.json.WorkOutEstPower;
import im.xingzhe.model.json.WorkoutExtraInfo;

import java.util.List;

import rx.Observable;

public interface WorkoutAnalysisService {

    /**
     * 获取采样点
     */
    Observable<ISampleResult<ITrackPoint>> getSamplePoints(IWorkout workout, double length,
                                                           List<ITrackPoint> trackPoints);


    /**
     * 计算功率
     */
    Observable<Integer> estimatePower(IWorkout workout, double cda);

    Observable<PaceHelper> getPaceViewData(IWorkout workout);

    Observable<WorkoutExtraInfo> getWorkoutExtraInfo(IWorkout workout, TrackSegment trackSegment);

    /**
     * Takes the same inputs as estimatePower but emits a WorkOutEstPower object instead of an
     * Integer.
     */
    Observable<WorkOutEstPower> getEstimatePower(IWorkout workout, double cda);
}
