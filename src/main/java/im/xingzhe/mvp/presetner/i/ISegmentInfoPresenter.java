/*
 * Segment info contract: data by workout and local workout id, laps per TrackSegment, paged
 * comments, likes and replies; it does not extend IPresenter.
 */
package im.xingzhe.mvp.presetner.i;

import im.xingzhe.model.json.TrackSegment;

public interface ISegmentInfoPresenter {

    void loadData(long workoutId, long localWorkoutId);

    void loadLap(TrackSegment segment);

    void getWorkoutComment(long serverId, int lastId, final int size);

    void workoutLike(long serverId, boolean isLiked);

    void sendComment(long serverId, String commentContent, String repliedUserName, long repliedId);

    void refreshLocalComment(long workoutId);
}
