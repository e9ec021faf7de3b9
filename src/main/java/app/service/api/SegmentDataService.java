/*
 * Adds segment requests to WorkoutInteractionService that deliver a segment's workout and track
 * points to Subscribers.
 */
package app.service.api;

import im.xingzhe.model.database.TrackPointOther;
import im.xingzhe.model.database.WorkoutOther;

import java.util.List;

import rx.Subscriber;

/**
 * 分段数据
 */
public interface SegmentDataService extends WorkoutInteractionService {

    /**
     * segmentId is a boxed Long, while workoutId is a primitive long.
     */
    void requestSegmentWorkout(Long segmentId, long workoutId, Subscriber<WorkoutOther> subscriber);

    void requestSegmentPoints(Long segmentId, long workoutId, Subscriber<List<TrackPointOther>> subscriber);

}
