/*
 * Presenter contract that loads slope point data for a workout by its id.
 */
package im.xingzhe.activity.slope;

import im.xingzhe.mvp.presetner.i.IPresenter;

public interface ISlopeChartPresenter extends IPresenter {
    /**
     * 获取海拔分布数据
     */
    void loadSlopePoint(long workoutId);
}
