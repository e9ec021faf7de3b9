package im.xingzhe.test;

import im.xingzhe.activity.workout.upload.WorkoutRepository;
import im.xingzhe.model.database.Workout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The engineering screen's merge: the server joins the workouts, in the order they were ridden,
 * into one. Runs the request on the calling thread (a background one) and returns when the server
 * has answered.
 */
public final class WorkoutMerger {

    private WorkoutMerger() {
    }

    /**
     * Returns the merged workout's server id. Throws what the request throws (RuntimeException
     * around a network or server error).
     */
    public static Long mergeWorkouts(List<Workout> workouts) {
        List<Workout> ordered = new ArrayList<>(workouts);
        Collections.sort(ordered, new Comparator<Workout>() {
            @Override
            public int compare(Workout a, Workout b) {
                return Long.compare(a.getStartTime(), b.getStartTime());
            }
        });
        List<Long> serverIds = new ArrayList<>(ordered.size());
        for (Workout workout : ordered) {
            serverIds.add(workout.getServerId());
        }
        return WorkoutRepository.Companion.getInstance().mergeWorkouts(serverIds).toBlocking().single();
    }
}
