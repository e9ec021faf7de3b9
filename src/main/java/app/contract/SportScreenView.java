/*
 * Contract for the live sport screen: it switches sport type and state, refreshes the dashboard
 * from a DisplayPoint, the compass heading and the Bluetooth UI, plays sound events, and shows
 * waiting, background setting and unfinished-workout dialogs.
 */
package app.contract;

import android.app.Activity;

import androidx.annotation.StringRes;

import im.xingzhe.calc.data.DisplayPoint;

public interface SportScreenView  {
    void onSwitchSportType(int type);

    void onSwitchSportState(int state);

    void onResetUI();

    void updateSosState();

    void updateCadenceTrainingState();

    void onRefreshDashboard(DisplayPoint point);

    void onPlaySound(int soundEvent);

    void onRefreshCompassUI(float heading);

    void onRefreshBleUI();

    void closeSportWaitingDialog();

    void showSportWaitingDialog(@StringRes int resId);

    void showBackgroundSettingDialog();

    void showUnfinishedDialog(long workoutId);

    Activity getActivity();
}
