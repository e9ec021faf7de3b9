package im.xingzhe.mvp.presetner.workout;

/**
 * The name the merge presenter gives WorkoutMergePresenter.
 */
public interface IWorkoutMergePresenter extends WorkoutMergePresenter {
}
