/*
 * View contract for a device list: the presenter signals scan start and stop, insertions,
 * per-position updates and failed SmartDevice connections, and uses Activity-style calls such as
 * startActivity, getContext and finish.
 */
package im.xingzhe.mvp.presetner.i;

import android.content.Context;
import android.content.Intent;

import im.xingzhe.lib.devices.api.SmartDevice;
import im.xingzhe.mvp.base.IUIDelegate;

public interface IDeviceListView extends IUIDelegate {
    void onStartScan();

    void onStopScan();

    void startActivity(Intent intent);

    void startActivityForResult(Intent intent, int code);

    Context getContext();

    void finish();

    void notifyDataChanged();

    void notifyInsertedDevice();

    void notifyDeviceUpdate(int position);

    void connectFailed(SmartDevice device);
}
