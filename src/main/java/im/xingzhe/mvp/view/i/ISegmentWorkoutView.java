/*
 * Receives a WorkoutOther for workout and point refreshes, and a boolean liked state.
 */
package im.xingzhe.mvp.view.i;

import im.xingzhe.model.database.WorkoutOther;
import im.xingzhe.mvp.base.IView;

public interface ISegmentWorkoutView extends IView {

    void refreshWorkout(WorkoutOther workout);

    void refreshPoint(WorkoutOther workout);

    void onLikeResult(boolean hasLiked);
}
