/*
 * Extends IWorkoutModel with two segment requests whose results go to a passed rx Subscriber; each
 * takes a boxed Long segmentId, which can be null.
 */
package im.xingzhe.mvp.model.i;

import im.xingzhe.model.database.TrackPointOther;
import im.xingzhe.model.database.WorkoutOther;

import java.util.List;

import rx.Subscriber;

public interface ISegmentWorkoutModel extends IWorkoutModel {

    void requestSegmentPoints(Long segmentId, long workoutId, Subscriber<List<TrackPointOther>> subscriber);

    void requestSegmentWorkout(Long segmentId, long workoutId, Subscriber<WorkoutOther> subscriber);
}
