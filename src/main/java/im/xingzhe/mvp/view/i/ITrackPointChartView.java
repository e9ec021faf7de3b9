/*
 * Callbacks that deliver chart data for a track: sampled ITrackPoint lists with durations, pace
 * data, workout extra info, estimated power status and data, and a refresh-complete signal.
 */
package im.xingzhe.mvp.view.i;

import im.xingzhe.calc.PaceHelper;
import im.xingzhe.model.database.ITrackPoint;
import im.xingzhe.model.json.WorkOutEstPower;
import im.xingzhe.model.json.WorkoutExtraInfo;

import java.util.List;

public interface ITrackPointChartView {

    void onSampleDataResult(List<ITrackPoint> samples, List<Double> duration);

    void getPaceData(PaceHelper paceHelper);

    void refreshComplete();

    void onRequestWorkoutExtraInfoResult(WorkoutExtraInfo workoutExtraInfo);

    /**
     * status is a boxed Integer, so it can be null.
     */
    void onEstPowerStatus(Integer status, String message);

    void onEstPowerDataResult(WorkOutEstPower workOutEstPower);
}
