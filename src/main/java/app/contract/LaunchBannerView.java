/*
 * Receives a LaunchBanner once it is ready, and exposes an Activity.
 */
package app.contract;

import android.app.Activity;

import im.xingzhe.model.database.LaunchBanner;

public interface LaunchBannerView {
    void onDataReady(LaunchBanner banner);
    Activity getActivity();
}
