/*
 * Declares the view side of a device scan: scan start and stop callbacks, list refresh by index or
 * in full, a failed-connection callback, and Activity-style navigation methods.
 */
package im.xingzhe.mvp.presetner.workout;

import android.content.Context;
import android.content.Intent;

import im.xingzhe.lib.devices.api.SmartDevice;

import dialog.LoadingToastView;

public interface DeviceScanView extends LoadingToastView {

    void connectFailed(SmartDevice connectingDevice);

    void notifyDeviceUpdate(int index);

    void onStartScan();

    void onStopScan();

    void notifyDataChanged();

    /** 有新的设备插入. */
    void notifyInsertedDevice();

    Context getContext();

    void startActivity(Intent intent);

    void finish();

    void startActivityForResult(Intent intent, int requestCode);
}
