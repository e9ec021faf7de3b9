/*
 * Workout chart view that receives a PaceHelper, sampled track points with their slope values,
 * extra workout info, and the status and data of estimated power.
 */
package app.contract;

import im.xingzhe.calc.PaceHelper;
import im.xingzhe.model.database.ITrackPoint;
import im.xingzhe.model.json.WorkOutEstPower;
import im.xingzhe.model.json.WorkoutExtraInfo;

import java.util.List;

public interface PaceDataView {
    void refreshComplete();
    void getPaceData(PaceHelper paceHelper);
    void onSampleDataResult(List<ITrackPoint> sampledPoints, List<Double> slope);
    void onRequestWorkoutExtraInfoResult(WorkoutExtraInfo workoutExtraInfo);
    /**
     * The status arrives as a boxed Integer, so it may be null, together with a path string.
     */
    void onEstPowerStatus(Integer initState, String path);
    void onEstPowerDataResult(WorkOutEstPower result);
}
