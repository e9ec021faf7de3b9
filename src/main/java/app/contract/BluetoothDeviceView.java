/*
 * View contract for a Bluetooth device list that takes its DeviceListPresenter through
 * setPresenter and exposes an application Context.
 */
package app.contract;

import android.content.Context;

import im.xingzhe.mvp.presetner.DeviceListPresenter;

import dialog.LoadingToastView;

public interface BluetoothDeviceView extends LoadingToastView {
    Context getApplicationContext();
    void onItemClick(int position);
    void requestEnableBluetooth();
    void refreshStatus();
    void setPresenter(DeviceListPresenter presenter);
}
