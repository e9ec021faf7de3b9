/*
 * Provides its Activity and receives a LaunchBanner once data is ready.
 */
package im.xingzhe.mvp.view.i;

import android.app.Activity;

import im.xingzhe.model.database.LaunchBanner;

public interface ILaunchView {

    Activity getActivity();

    void onDataReady(LaunchBanner launchBanner);
}
