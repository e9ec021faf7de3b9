package app.service.api;

import im.xingzhe.model.database.Workout;

import java.util.List;

import rx.Observable;

/**
 * queryWorkout takes many ids, but its Observable is typed to single Workout values.
 */
public interface WorkoutMergeService {

    /**
     * 查询Workout对象
     */
    Observable<Workout> queryWorkout(Long[] workoutIds);

    /**
     * 合并运动
     * @return merge workout's server id
     */
    Observable<Long> mergeWorkouts(List<Workout> workouts);
}
