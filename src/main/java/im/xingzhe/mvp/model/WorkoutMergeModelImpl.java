/*
 * Loads each requested workout, together with its map track points, from the local database on the
 * io scheduler and emits the workouts one at a time. A workout that is missing, or has no stored
 * track points, ends the stream with an IllegalStateException, and no later ids are emitted.
 */
package im.xingzhe.mvp.model;

import im.xingzhe.model.WorkoutDatabaseHelper;
import im.xingzhe.model.database.Trackpoint;
import im.xingzhe.model.database.Workout;
import im.xingzhe.mvp.model.i.IWorkoutMergeModel;

import java.util.List;

import rx.Observable;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class WorkoutMergeModelImpl implements IWorkoutMergeModel {

    @Override
    public Observable<Workout> queryWorkout(Long[] workoutIds) {
        return Observable.from(workoutIds)
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<Long, Observable<Workout>>() {
                    @Override
                    public Observable<Workout> call(Long workoutId) {
                        Workout workout = WorkoutDatabaseHelper.queryWorkoutById(workoutId);
                        if (workout == null) {
                            return Observable.error(new IllegalStateException("Workout not find !"));
                        }
                        // Points are queried with the workout's own location source, so the
                        // workout has to be loaded first.
                        List<Trackpoint> trackpoints = WorkoutDatabaseHelper.queryTrackPointForMap(workoutId, workout.getLocSource());
                        if (trackpoints == null || trackpoints.isEmpty()) {
                            return Observable.error(new IllegalStateException("workout point not found, please download first !"));
                        }
                        workout.setTrackPoints(trackpoints);
                        return Observable.just(workout);
                    }
                });
    }

}
