/*
 * Loads segment data: a segment's local points, segment info, the user's segments and grades,
 * workout laps and rankings. Every method returns nothing and delivers its result to an RxJava
 * Subscriber.
 */
package app.service.api;

import im.xingzhe.model.database.ITrackPoint;
import im.xingzhe.model.json.TrackSegment;
import im.xingzhe.model.json.WorkoutLap;

import java.util.List;

import rx.Subscriber;

/**
 * 分段Service
 */
public interface SegmentService {

    /**
     * 读取本地点
     */
    void loadLocalPoints(TrackSegment segment, Subscriber<List<ITrackPoint>> subscriber);

    /**
     * 请求分段信息
     */
    void requestSegmentInfo(long segmentId, long userId, Subscriber<TrackSegment> subscriber);

    /**
     * 加载
     */
    void requestSegmentMine(int page, int pageSize, Subscriber<List<TrackSegment>> subscriber);

    /**
     * Paged by page and pageSize, like requestSegmentMine, but also scoped to a user id and a
     * segment id.
     */
    void requestMySegmentGrade(long userId, long segmentId, int page ,int pageSize,
                               Subscriber<List<TrackSegment>> subscriber);
    /**
     * 分段lap信息
     */
    void requestWorkoutLap(Long segmentId, Long userId, Subscriber<List<WorkoutLap>> subscriber);

    /**
     * 排行榜
     */
    void requestSegmentRank(int type, long minutes, int pageIndex, int pageSize,
                            long userId, Subscriber<List<Object>> subscriber);
}
