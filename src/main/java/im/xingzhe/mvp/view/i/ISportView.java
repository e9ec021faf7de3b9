/*
 * Sport screen contract: dialogs, sound, sport state and type switches, cadence training, SOS and
 * BLE UI updates, and dashboard and compass refresh.
 */
package im.xingzhe.mvp.view.i;

import android.app.Activity;

import im.xingzhe.calc.data.DisplayPoint;

public interface ISportView {

    void showBackgroundSettingDialog();

    void showSportWaitingDialog(int messageResId);

    void onResetUI();

    void onPlaySound(int id);

    void onSwitchSportState(int currentState);

    void onSwitchSportType(int selectType);

    void updateCadenceTrainingState();

    void updateSosState();

    void onRefreshBleUI();

    void closeSportWaitingDialog();

    /**
     * update current display point.
     */
    void onRefreshDashboard(DisplayPoint displayPoint);

    /**
     * The compass heading arrives as a float azimuth.
     */
    void onRefreshCompassUI(float azimuth);

    /**
     * sportId names the unfinished sport the dialog refers to.
     */
    void showUnfinishedDialog(long sportId);

    Activity getActivity();
}
