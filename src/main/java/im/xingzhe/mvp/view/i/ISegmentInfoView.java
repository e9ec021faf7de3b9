/*
 * Receives a TrackSegment for segment, point and lap refreshes, like and comment lists each with
 * an int index, and outcomes of commenting and liking.
 */
package im.xingzhe.mvp.view.i;

import im.xingzhe.model.json.TrackSegment;
import im.xingzhe.model.json.WorkoutComment;
import im.xingzhe.model.json.WorkoutLike;
import im.xingzhe.mvp.base.IView;
import im.xingzhe.mvp.base.IViewInterface;

import java.util.List;

public interface ISegmentInfoView extends IView, IViewInterface {

    void refreshSegment(TrackSegment workout);

    void refreshPoint(TrackSegment segment);

    void loadLaps(TrackSegment segment);

    /**
     * loadLike and loadComment share the same list-plus-index shape.
     */
    void loadLike(List<WorkoutLike> dataList, int index);

    void loadComment(List<WorkoutComment> dataList, int index);

    void onCommentFinished(boolean isSuccess);

    void onLikeResult(boolean hasLiked);
}
