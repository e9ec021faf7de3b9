/*
 * Extends BaseSportPresenter with dashboard work: view setup, loading and saving data types, sport
 * type switching, theme refresh, and resuming an unfinished workout.
 */
package im.xingzhe.mvp.presetner.workout;

import sport.dashboard.DashboardSlot;
import im.xingzhe.model.sport.BleConnectionState;

public interface SportDashboardPresenter extends BasePresenter, BaseSportPresenter {

    /** 初始化各种设置. */
    void initView();


    void loadDashboard();

    void saveDataTypes();

    BleConnectionState getBleConnectionState();

    void switchSportType(int sportType);

    DashboardSlot newDefault(int newCount);

    int getSportType();

    void refreshDashboardThemeStyle(boolean needSetStyle);

    /**
     * 恢复上次未结束的骑行.
     */
    void requestContinueWorkout();

    void confirmContinueWorkout(long workoutId);

    void checkSportState();

    /**
     * 检查是否需要恢复上次未完成的骑行.
     */
    void checkLastWorkout();

    /**
     * onResume and onPause are redeclared with the same signatures as in BaseSportPresenter, so
     * implementers still write one method for each.
     */
    @Override
    void onResume();

    @Override
    void onPause();
}
