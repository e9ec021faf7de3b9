/*
 * Presenter contract adding a request to load a workout's slope points.
 */
package im.xingzhe.activity.slope;

import im.xingzhe.mvp.presetner.workout.BasePresenter;

public interface SlopeChartPresenter extends BasePresenter {

    void loadSlopePoint(long workoutId);
}
