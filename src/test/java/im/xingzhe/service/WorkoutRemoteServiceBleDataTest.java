package im.xingzhe.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Intent;

import java.nio.ByteBuffer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import im.xingzhe.ble.cmd.CyclingCMD;
import im.xingzhe.calc.data.CadencePoint;
import im.xingzhe.calc.data.GpsPoint;
import im.xingzhe.calc.manager.SourcePointManager;

/**
 * While the workout service runs, a Bici's cycling data that BleService broadcasts
 * (ACTION_BICI_COMMAND_CYCING) reaches the workout through the service's WorkoutBleDatasReceive:
 * the Bici source point that the service's Bici display point is computed from carries its cadence
 * and distance.
 */
@RunWith(RobolectricTestRunner.class)
public class WorkoutRemoteServiceBleDataTest {

    @Test
    public void biciCyclingBroadcastReachesTheWorkout() throws Exception {
        ServiceController<WorkoutRemoteService> service = Robolectric.buildService(WorkoutRemoteService.class).create();

        // id 5, version 16, crank and wheel entry: wheel sum 100, crank sum 40, crank 750 ms, wheel 500 ms,
        // 600 s, distance 1000 (in wheel turns of 1.593 m)
        ByteBuffer data = ByteBuffer.allocate(25).put((byte) 5).put((byte) 16).put((byte) 1).putShort((short) 20)
                .putInt(100).putInt(40).putShort((short) 750).putShort((short) 500).putInt(600).putInt(1000);
        Intent intent = new Intent("ACTION_BICI_COMMAND_CYCING").putExtra("EXTRA_BICI_COMMAND", new CyclingCMD(data.array()));
        // Android hands a registered receiver the context that registered it (here the service);
        // Robolectric hands it the sender's, so the test delivers the broadcast as Android does.
        for (BroadcastReceiver receiver : shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(intent)) {
            receiver.onReceive(service.get(), intent);
        }
        CadencePoint point = SourcePointManager.getInstance().getBiciSourcePoint().getCadencePoint();
        service.destroy();

        assertEquals(80, point.getCadence());
        assertEquals(100, point.getSumWheel());
        assertEquals(1593, point.getSumDistance());
    }

    @Test
    public void biciLocationKeepsLatitudeAndLongitude() throws Exception {
        ServiceController<WorkoutRemoteService> service = Robolectric.buildService(WorkoutRemoteService.class).create();

        // the crank and wheel entry above, then a location entry: longitude 116.4 and latitude 39.9
        // (in millionths of a degree), altitude 50 m, device date, speed
        ByteBuffer data = ByteBuffer.allocate(48).put((byte) 5).put((byte) 16).put((byte) 1).putShort((short) 20)
                .putInt(100).putInt(40).putShort((short) 750).putShort((short) 500).putInt(600).putInt(1000)
                .put((byte) 2).putShort((short) 20).putInt(116400000).putInt(39900000).putInt(5000).putInt(0).putInt(0);
        Intent intent = new Intent("ACTION_BICI_COMMAND_CYCING").putExtra("EXTRA_BICI_COMMAND", new CyclingCMD(data.array()));
        for (BroadcastReceiver receiver : shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(intent)) {
            receiver.onReceive(service.get(), intent);
        }
        GpsPoint point = SourcePointManager.getInstance().getBiciSourcePoint().getGpsPoint();
        service.destroy();

        assertEquals(39.9, point.getLatitude(), 1e-9);
        assertEquals(116.4, point.getLongitude(), 1e-9);
    }
}
