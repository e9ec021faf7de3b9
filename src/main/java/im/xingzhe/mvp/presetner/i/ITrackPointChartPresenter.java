/*
 * Chart data contract for an IWorkout: extra info per TrackSegment, pace data, power estimation
 * from a weight, and track point sampling by map zoom level.
 */
package im.xingzhe.mvp.presetner.i;

import im.xingzhe.model.database.ITrackPoint;
import im.xingzhe.model.database.IWorkout;
import im.xingzhe.model.json.TrackSegment;

import java.util.List;

public interface ITrackPointChartPresenter extends IPresenter {
    void getWorkoutExtraInfo(IWorkout workout, final TrackSegment segment);

    void getPaceViewData(IWorkout workout);

    void getEstimatePowerResult(IWorkout workout, double weight);

    void estimatePower(IWorkout workout, double weight);

    void getSamplePoints(IWorkout workout, double mapZoomLevel, List<ITrackPoint> trackPointList);

    @Override
    void destroy();
}
