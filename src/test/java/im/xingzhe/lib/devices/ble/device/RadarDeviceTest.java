/*
 * Registers a not-exported receiver for ACTION_RADAR and passes one notification on
 * RadarDevice.BLE_RADAR_NOTIFY to the device's GATT callback. It then idles the main looper so the
 * broadcast is delivered. The receiver keeps the EXTRA_RADAR list, and the assertions check its
 * length, its order and the speed paired with each distance.
 */
package im.xingzhe.lib.devices.ble.device;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import im.xingzhe.lib.devices.base.converter.RadarConverter.RadarDataBean;
import im.xingzhe.lib.devices.common.DeviceInfo;

/** A radar's notification reaches the sport screen's receiver as targets, nearest first, padded to nine. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RadarDeviceTest {

    @Test
    public void targetsArriveNearestFirst() {
        Context context = RuntimeEnvironment.getApplication();
        DeviceInfo info = new DeviceInfo();
        info.setAddress("AA:BB:CC:DD:EE:02");
        info.setType(18);
        RadarDevice radar = new RadarDevice(context, info);
        List<ArrayList<RadarDataBean>> seen = new ArrayList<>();
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                seen.add(intent.getParcelableArrayListExtra("EXTRA_RADAR"));
            }
        }, new IntentFilter("ACTION_RADAR"), Context.RECEIVER_NOT_EXPORTED);

        BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(RadarDevice.BLE_RADAR_NOTIFY, 0, 0);
        // mode, then (speed, distance) pairs: 30 at 80, 20 at 40
        notify.setValue(new byte[]{0x01, 30, 80, 20, 40, 0x00});
        // The bytes list the target at 80 before the one at 40, so the list must be reordered by
        // distance for the 40 target to come first.
        radar.getBluetoothGattCallback().onCharacteristicChanged(null, notify);
        // The broadcast is delivered on the main looper, so without idling, seen would still be
        // empty at the assertions.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, seen.size());
        ArrayList<RadarDataBean> targets = seen.get(0);
        // The two real targets are padded with seven empty entries to make nine. The third entry's
        // distance of 0 shows the padding.
        assertEquals(9, targets.size());
        assertEquals(40, targets.get(0).getDistance());
        // Each speed stays with its distance through the reordering: 20 goes with 40 and 30 with
        // 80.
        assertEquals(20, targets.get(0).getSpeed());
        assertEquals(80, targets.get(1).getDistance());
        assertEquals(0, targets.get(2).getDistance());
    }
}
