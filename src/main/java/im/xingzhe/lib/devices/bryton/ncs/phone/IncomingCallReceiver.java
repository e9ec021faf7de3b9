/*
 * Forwards telephony call-state changes to whichever IncomingCallExtension MessageManager
 * currently holds. The listener is kept in a static field, so later broadcasts reuse it. Each
 * callback looks the extension up again, so one set after registration is still reached.
 */
package im.xingzhe.lib.devices.bryton.ncs.phone;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

/**
 * The first received broadcast registers one PhoneStateListener, which stays registered.
 */
public class IncomingCallReceiver extends BroadcastReceiver {
    private static PhoneStateListener sCallStateListener;

    @Override
    public void onReceive(Context context, Intent intent) {

        TelephonyManager tm = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        if (sCallStateListener == null) {
        sCallStateListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String phoneNumber) {
                super.onCallStateChanged(state, phoneNumber);
                IncomingCallExtension extension = MessageManager.getInstance().getExtension();
                // State changes that arrive while no extension is registered are dropped.
                if (extension != null) {
                    // Only RINGING counts as an incoming call. Idle and off-hook both take the
                    // removal path, which the extension ignores until it has seen a ring.
                    if (TelephonyManager.CALL_STATE_RINGING == state) {
                        extension.addNotification(phoneNumber,true);
                    } else {
                        extension.addNotification(phoneNumber,false);
                    }
                }
            }
        };
        tm.listen(sCallStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }


        Bundle bundle = intent.getExtras();
        bundle.getString("incoming_number");

    }
}
