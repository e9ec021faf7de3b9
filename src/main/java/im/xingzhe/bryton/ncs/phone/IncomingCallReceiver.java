/*
 * Forwards phone call-state changes to the IncomingCallExtension held by MessageManager. A ringing
 * state is reported as a call start and every other state as a call end. The listener is created
 * and registered with TelephonyManager only once for the whole process.
 */
package im.xingzhe.bryton.ncs.phone;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

/**
 * The first broadcast registers one call-state listener that forwards every state change to the extension
 * held by MessageManager.
 */
public class IncomingCallReceiver extends BroadcastReceiver {
    /**
     * Static, because each broadcast may be handled by a new receiver object, and a per-instance
     * field would register another listener every time.
     */
    private static PhoneStateListener sCallStateListener;

    @Override
    public void onReceive(final Context context, Intent intent) {
        
        TelephonyManager telephony = (TelephonyManager) 
            context.getSystemService(Context.TELEPHONY_SERVICE);
        if (sCallStateListener == null) {
        sCallStateListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String phoneNumber) {
                super.onCallStateChanged(state, phoneNumber);

                // The extension is fetched on each event rather than captured once, so one
                // registered later is still used; while none is set, events are dropped.
                IncomingCallExtension incomingCallExtension = MessageManager.getInstance().getExtension();
                if (incomingCallExtension == null) {
                    return;
                }
                if (state == TelephonyManager.CALL_STATE_RINGING) {
                    // Phone is ringing: report the incoming call
                    incomingCallExtension.reportCallState(phoneNumber, true);
                } else {
                    // Idle and off-hook both count as an end. The extension ignores an end that
                    // has no earlier ring.
                    incomingCallExtension.reportCallState(phoneNumber, false);
                }
            }
        };
        telephony.listen(sCallStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }

        Bundle bundle = intent.getExtras();
        String number = bundle.getString(TelephonyManager.EXTRA_INCOMING_NUMBER);
    }
}
