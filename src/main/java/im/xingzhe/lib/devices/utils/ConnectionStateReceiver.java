/*
 * Receives in-app broadcasts that carry a device's connection state and forwards each one to a
 * single listener. A caller registers with a context and a listener, which installs this receiver
 * for the one state-change action. Each matching broadcast then hands its device, state and error
 * extras to the listener. Unregistering clears both the flag and the listener, so a second
 * register call succeeds only after unregister.
 */
package im.xingzhe.lib.devices.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import im.xingzhe.lib.devices.api.ConnectionListener;
import im.xingzhe.lib.devices.api.SmartDevice;

public class ConnectionStateReceiver extends BroadcastReceiver {

    public static final String ACTION_CONNECTION_STATE_CHANGE = "action_connection_state_change";

    public static final String EXTRA_SMART_DEVICE = "extra_smart_device";

    public static final String EXTRA_CONNECTION_STATE = "action_connection_state";

    public static final String EXTRA_CONNECTION_ERROR = "extra_connection_error";

    private ConnectionListener mListener;

    private boolean mIsRegistered;

    public ConnectionStateReceiver() {

    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (ACTION_CONNECTION_STATE_CHANGE.equals(action)) {
            SmartDevice smartDevice = intent.getParcelableExtra(EXTRA_SMART_DEVICE);
            // A missing state extra yields -1 and a missing error extra yields 0, and the listener
            // receives these defaults unchanged.
            int connectionState = intent.getIntExtra(EXTRA_CONNECTION_STATE, -1);

            int connectionError = intent.getIntExtra(EXTRA_CONNECTION_ERROR, 0);

            // The field is read once, so the null check and the call always use the same listener.
            ConnectionListener listener = mListener;
            if (listener != null) {
                listener.onConnectionStateChanged(smartDevice, connectionState, connectionError);
            }
        }

    }

    public boolean register(Context context, ConnectionListener connectionListener) {
        // An existing registration is kept along with its listener; a null context also returns
        // false.
        if (context == null || mIsRegistered) {
            return false;
        }

        mListener = connectionListener;
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_CONNECTION_STATE_CHANGE);
        // From API 33, runtime receivers must say whether they are exported; not exporting limits
        // senders to this app and the system.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(this, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(this, intentFilter);
        }

        mIsRegistered = true;
        return true;
    }

    public void unregister(Context context) {
        if (context != null && mIsRegistered) {
            context.unregisterReceiver(this);
        }
        mIsRegistered = false;
        mListener = null;
    }
}
