/*
 * Base receiver that collects device command, battery, device-information, characteristic-read and
 * Bluetooth adapter state broadcasts, and passes each intent to a subclass's handleBroadcast. When
 * the subclass returns true and the broadcast is ordered, delivery to lower-priority receivers
 * stops. A flag makes repeated registerReceiver calls no-ops until unregisterReceiver succeeds.
 */
package im.xingzhe.lib.devices.utils;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.util.Log;

/**
 * Action 广播接收器
 */
public abstract class DeviceActionReceiver extends BroadcastReceiver {

    private boolean isRegistered;

    @Override
    public void onReceive(Context context, Intent intent) {
        // If handleBroadcast throws before returning, abort stays false and the exception is
        // logged.
        boolean abort = false;
        try {
            abort = handleBroadcast(intent);
        } catch (Exception e) {
            Log.e("DeviceActionReceiver", "handleBroadcast failed", e);
        }

        // Aborting only has an effect during ordered delivery, so for a normal broadcast a true
        // result is ignored.
        if (abort && isOrderedBroadcast()) {
            abortBroadcast();
        }
    }

    /**
     * Return true to stop an ordered broadcast from reaching lower-priority receivers; a thrown
     * exception counts as false.
     */
    protected abstract boolean handleBroadcast(Intent intent);

    public void registerReceiver(Context context) {
        if (isRegistered || context == null) {
            return;
        }

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ACTION_ACTION_SEND_CMD");
        intentFilter.addAction("ACTION_REQUEST_BATTERY");
        intentFilter.addAction("ACTION_HEARTRATE_BODY_LOCATION");
        intentFilter.addAction("ACTION_REQUEST_DEVICE_INFORMATION");
        intentFilter.addAction("ACTION_READ_DEVICE_INFORMATION");
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        intentFilter.addAction("im.xingzhe.action_dfu_modu_setup");
        intentFilter.addAction("action_read_characteristic");

        // Priority 998 puts this receiver ahead of lower-priority receivers for ordered
        // broadcasts; the action added after this line still belongs to the same filter.
        intentFilter.setPriority(998);
        intentFilter.addAction("ACTION_READ_DEVICE_INFORMATION_RESULT");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(this, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(this, intentFilter);
        }

        isRegistered = true;
    }

    public void unregisterReceiver(Context context) {
        if (isRegistered && context != null) {
            context.unregisterReceiver(this);
            isRegistered = false;
        }
    }
}
