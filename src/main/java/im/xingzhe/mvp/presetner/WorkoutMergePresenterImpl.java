package im.xingzhe.mvp.presetner;

import views.MergeView;

/**
 * The name the merge preview screen gives WorkoutMergePresenter.
 */
public class WorkoutMergePresenterImpl extends WorkoutMergePresenter {

    public WorkoutMergePresenterImpl(MergeView mergeView) {
        super(mergeView);
    }
}
