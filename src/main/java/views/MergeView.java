package views;

import java.util.List;

import dialog.DialogView;
import im.xingzhe.model.database.Workout;

/**
 * The workout merge screen, as WorkoutMergePresenter drives it: the chosen workouts loaded, the
 * merge started, finished (with the merged workout's server id) or failed, or dropped because the
 * signed-in session changed meanwhile.
 */
public interface MergeView extends DialogView {

    void onWorkoutLoaded(List<Workout> workouts);

    void onStartMerge();

    void onMergeFinished(long serverId);

    void onMergeFailed(Throwable t);

    void onMergeSessionChanged();
}
