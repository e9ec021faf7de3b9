package im.xingzhe.lib.devices.bryton.ncs.phone;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.telephony.TelephonyManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The phone-state broadcasts that the manifest's IncomingCallReceiver gets bring each call state
 * to the IncomingCallExtension held by MessageManager, which sends it on to the Bryton device.
 */
@RunWith(RobolectricTestRunner.class)
public class IncomingCallReceiverTest {

    private int rings;

    @After
    public void forgetExtension() {
        MessageManager.getInstance().setExtension(null);
    }

    @Test
    public void aRingIsSentOnceWhateverTheBroadcastsBeforeIt() {
        Application app = RuntimeEnvironment.getApplication();
        MessageManager.getInstance().setExtension(new IncomingCallExtension() {
            @Override
            public void addNotification(String phoneNumber, boolean isEvent) {
                if (isEvent) {
                    rings++;
                }
            }
        });
        IncomingCallReceiver receiver = new IncomingCallReceiver();
        // the broadcasts of an earlier call: ringing, then idle
        receiver.onReceive(app, new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING));
        receiver.onReceive(app, new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_IDLE));
        rings = 0;

        shadowOf(app.getSystemService(TelephonyManager.class)).setCallState(TelephonyManager.CALL_STATE_RINGING, "10086");

        assertEquals(1, rings);
    }
}
