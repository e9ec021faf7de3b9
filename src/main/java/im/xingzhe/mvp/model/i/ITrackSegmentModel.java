/*
 * Declares segment requests that all return void and deliver their results to a passed rx
 * Subscriber.
 */
package im.xingzhe.mvp.model.i;

import im.xingzhe.model.database.ITrackPoint;
import im.xingzhe.model.json.TrackSegment;
import im.xingzhe.model.json.WorkoutLap;

import java.util.List;

import rx.Subscriber;

public interface ITrackSegmentModel {
    void requestSegmentInfo(long userId, long segmentId, Subscriber<TrackSegment> subscriber);

    void requestSegmentMine(int type, int page, Subscriber<List<TrackSegment>> subscriber);

    void loadLocalPoints(TrackSegment segment, Subscriber<List<ITrackPoint>> subscriber);

    /**
     * Results arrive as List<Object>, so this signature does not fix the element type.
     */
    void requestSegmentRank(int type, long userId, int year, int month, long segmentId, Subscriber<List<Object>> subscriber);

    void requestMySegmentGrade(long userId, long segmentId, int year, int month, Subscriber<List<TrackSegment>> subscriber);

    /**
     * Both ids are boxed Long and can be null, unlike the primitive ids in the other methods here.
     */
    void requestWorkoutLap(Long segmentId, Long trackId, Subscriber<List<WorkoutLap>> subscriber);
}
