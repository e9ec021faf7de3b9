/*
 * Passes each phone call state change to the registered IncomingCallExtension. The first broadcast
 * received creates one listener and registers it with TelephonyManager, and later broadcasts find
 * the static field set and skip registration.
 */
package im.xingzhe.devices.ble.bryton.ncs.phone;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

public class IncomingCallReceiver extends BroadcastReceiver {

    private static PhoneStateListener sCallStateListener;

    @Override
    public void onReceive(Context context, Intent intent) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        // The listener is static, so it is created and registered only once per process, however
        // many broadcasts arrive.
        if (sCallStateListener == null) {
        sCallStateListener = new PhoneStateListener(){
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                super.onCallStateChanged(state, incomingNumber);

                // Events are dropped while no extension has initialized.
                IncomingCallExtension icext = MessageManager.getInstance().getExtension();
                if(icext != null){
                    if(TelephonyManager.CALL_STATE_RINGING == state){//来电
                        icext.addNotification(incomingNumber, true);
                    }else{
                        icext.addNotification(incomingNumber, false);
                    }
                }
            }};
        tm.listen(sCallStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }

        Bundle extras=intent.getExtras();
        String phoneNumber=extras.getString("incoming_number");
    }

}
