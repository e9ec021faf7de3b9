/*
 * View callbacks for previewing and merging workouts: loaded workouts, merge start, progress as
 * current of count, then finish or cancel.
 */
package im.xingzhe.mvp.view;

import im.xingzhe.model.database.Workout;
import im.xingzhe.mvp.base.IViewInterface;

import java.util.List;

public interface IWorkoutMergePreviewView extends IViewInterface {

    void onWorkoutLoaded(List<Workout> workouts);

    void onMergeFinished(Workout result);

    void onMergeCanceled();

    void onMergeProgress(int current, int count);

    void onStartMerge();
}
