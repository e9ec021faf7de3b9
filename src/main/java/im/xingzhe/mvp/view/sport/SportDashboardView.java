/*
 * Declares the callbacks a sport dashboard screen receives: refreshed display points, BLE device
 * state, the last workout, the watch face list and theme refreshes. It also re-declares the
 * inherited reset and sport-state calls.
 */
package im.xingzhe.mvp.view.sport;

import im.xingzhe.calc.data.DisplayPoint;
import im.xingzhe.model.database.Workout;
import im.xingzhe.model.sport.BleConnectionState;
import sport.dashboard.DashboardSlot;

import java.util.List;

import app.contract.SportStateView;

public interface SportDashboardView extends SportStateView {

    void onRefreshDashboard(DisplayPoint displayPoint);

    void onRefreshBleDevice(BleConnectionState state);

    void onLastWorkout(Workout workout);

    void onLoadDashboard(List<DashboardSlot> watchFaces);

    void onRefreshThemeStyle(List<DashboardSlot> watchFaces, boolean forceRefresh);

    /**
     * Has a default that does nothing, so implementers need not handle a continued workout.
     */
    default void onContinueWorkout(Workout workout) {}

    @Override
    void onResetUI();

    @Override
    void onSwitchSportState(int state);

}
