/*
 * Social panel for a workout: it receives likes and comments with their counts, and TrackSegment
 * laps, segment refreshes and point refreshes, and it reports the outcomes of liking and
 * commenting.
 */
package app.contract;

import im.xingzhe.model.json.TrackSegment;
import im.xingzhe.model.json.WorkoutComment;
import im.xingzhe.model.json.WorkoutLike;

import java.util.List;

import dialog.DialogView;
import dialog.RequestDialogView;

public interface WorkoutSocialView extends RequestDialogView, DialogView {
    void loadLike(List<WorkoutLike> likes, int likeCount);

    void loadComment(List<WorkoutComment> comments, int commentCount);

    /**
     * Each of these three callbacks takes a TrackSegment.
     */
    void loadLaps(TrackSegment segment);
    void refreshSegment(TrackSegment trackSegment);
    void refreshPoint(TrackSegment trackSegment);

    void onLikeResult(boolean result);

    void onCommentFinished(boolean result);
}
