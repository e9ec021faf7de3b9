/*
 * Merges several workouts through the shared workout repository, and loads workouts with their
 * track points from the local database, both as RxJava streams.
 */
package im.xingzhe.mvp.model;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.activity.workout.upload.WorkoutRepository;
import im.xingzhe.model.WorkoutDatabaseHelper;
import im.xingzhe.model.database.Trackpoint;
import im.xingzhe.model.database.Workout;

import java.util.ArrayList;
import java.util.List;

import app.service.api.WorkoutMergeService;

import rx.Observable;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class WorkoutModel implements WorkoutMergeService {

    @Override
    public Observable<Long> mergeWorkouts(List<Workout> workouts) {
        ArrayList<Long> workoutIds = new ArrayList<>();
        double totalDistance = 0d;

        for (Workout workout : workouts) {
            workoutIds.add(workout.getServerId());
            totalDistance += workout.getDistance();
        }

        if (totalDistance > 10000000) {
            return Observable.error(new IllegalArgumentException(
                    App.getContext().getString(R.string.workout_merge_failed)
            ));
        }


        return WorkoutRepository.Companion.getInstance().mergeWorkouts(workoutIds);
    }

    @Override
    public Observable<Workout> queryWorkout(Long[] workoutIds) {

        // concatMap handles ids one at a time in array order. The first id with no stored workout
        // ends the stream with an error, so later ids are never queried.
        return Observable
                .from(workoutIds)
                .subscribeOn(Schedulers.io())
                .concatMap(new Func1<Long, Observable<Workout>>() {
                    @Override
                    public Observable<Workout> call(Long workoutId) {
                        Workout workout = WorkoutDatabaseHelper.queryWorkoutById(workoutId);

                        if (workout != null) {
                            List<Trackpoint> trackpoints = WorkoutDatabaseHelper.queryTrackPointForMap(workoutId,
                                    workout.getLocSource());

                            // A null track point result is replaced by an empty list, so consumers
                            // always get a non-null list.
                            workout.setTrackPoints(trackpoints == null ? new ArrayList<Trackpoint>() : trackpoints);

                        } else {
                            return Observable.error(new IllegalStateException("Workout not find !"));
                        }

                        return Observable.just(workout);
                    }
                });
    }
}
