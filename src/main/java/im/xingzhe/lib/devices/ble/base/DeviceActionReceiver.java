/*
 * Receives the app's command broadcasts and Bluetooth adapter state changes, and passes each
 * intent to the subclass through handleBroadcast. When the subclass reports the event consumed, an
 * ordered broadcast is stopped so receivers with lower priority never see it. The isRegistered
 * flag makes registerReceiver and unregisterReceiver safe to call repeatedly, as long as both run
 * on the same receiver instance.
 */
package im.xingzhe.lib.devices.ble.base;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.util.Log;

/**
 *
 * 负责接收来自APP层面的命令.
 */
public abstract class DeviceActionReceiver extends BroadcastReceiver {

    /**
     * Prevents double registration and prevents unregistering a receiver that was never
     * registered, which Context.unregisterReceiver rejects with IllegalArgumentException.
     */
    private boolean isRegistered = false;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Defaults to false so that if handleBroadcast throws, the exception is logged and an
        // ordered broadcast still reaches receivers with lower priority.
        boolean isConsumed = false;
        try {
            isConsumed = handleBroadcast(intent);
        } catch (Exception e) {
            Log.e("DeviceActionReceiver", "handleBroadcast failed", e);
        }
        // The ordered check means abortBroadcast is only called when there is a receiver chain to
        // stop.
        if (isConsumed && isOrderedBroadcast()) {
            abortBroadcast();
        }
    }

    /**
     * 处理发送过来的广播.
     *
     * @param intent 从App传过来的信息
     * @return 是否处理了 true为处理了该事件，不允许被手环单独处理.
     */
    protected abstract boolean handleBroadcast(Intent intent);

    public void registerReceiver(Context context) {
        if (isRegistered || context == null) {
            return;
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction("ACTION_ACTION_SEND_CMD");
        filter.addAction("ACTION_REQUEST_BATTERY");
        filter.addAction("ACTION_REQUEST_DEVICE_INFORMATION");
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.addAction("im.xingzhe.action_dfu_modu_setup");
        // Priority 998 puts this receiver ahead of lower-priority receivers for ordered broadcasts
        // of these actions, so a consumed command can be aborted before they get it.
        filter.setPriority(998);

        // From Android 13 a runtime receiver must declare whether it is exported;
        // RECEIVER_NOT_EXPORTED limits delivery to the app's own broadcasts and system ones.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(this, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(this, filter);
        }

        isRegistered = true;
    }

    public void unregisterReceiver(Context context) {
        if (!isRegistered || context == null) {
            return;
        }

        context.unregisterReceiver(this);
        isRegistered = false;
    }
}
