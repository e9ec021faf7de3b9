/*
 * A base receiver for device commands and Bluetooth state changes. registerReceiver subscribes it
 * to a fixed set of actions at high priority, and onReceive hands each Intent to the subclass's
 * handleBroadcast. When the subclass reports the Intent handled, an ordered broadcast is aborted.
 */
package im.xingzhe.devices.ble.base;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

/**
 *  子类 实现不同的监听动作
 */
public abstract class DeviceActionReceiver extends BroadcastReceiver {

    /**
     * An exception from the subclass is logged and counted as not handled, so an ordered broadcast
     * goes on to lower-priority receivers in that case.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        boolean handled = false;
        try {
            handled = handleBroadcast(intent);
        } catch (Exception e) {
            Log.e("DeviceActionReceiver", "handleBroadcast failed", e);
        }
        // Only ordered broadcasts can be aborted, so the abort is limited to them.
        if (handled && isOrderedBroadcast()) {
            abortBroadcast();
        }
    }

    public void registerReceiver(Context context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction("ACTION_ACTION_SEND_CMD");
        filter.addAction("ACTION_REQUEST_BATTERY");
        filter.addAction("ACTION_REQUEST_DEVICE_INFORMATION");
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.addAction("im.xingzhe.action_dfu_modu_setup");
        // Priority affects only ordered broadcasts; together with the abort above, a handled
        // command stops lower-priority receivers from seeing it.
        filter.setPriority(998);
        context.registerReceiver(this, filter);
    }

    public void unregisterReceiver(Context context) {
        // Throws IllegalArgumentException if this receiver is not registered with the context, so
        // each call must pair with registerReceiver.
        context.unregisterReceiver(this);
    }

    /**
     * 处理广播
     */
    protected abstract boolean handleBroadcast(Intent intent);

}
