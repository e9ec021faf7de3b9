/*
 * Feeds a battery characteristic straight into the belt's GATT callback, as if it had been
 * notified, and checks that the belt keeps the value as its notified battery level.
 */
package im.xingzhe.lib.devices.ble.device;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.bluetooth.BluetoothGattCharacteristic;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import im.xingzhe.lib.devices.common.DeviceInfo;

/** The X2 Pro belt's standard battery level notification sets that belt's battery. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class XossHeartrateX2ProDeviceTest {

    @Test
    public void batteryNotificationSetsThisBeltsLevel() {
        DeviceInfo info = new DeviceInfo();
        info.setAddress("AA:BB:CC:DD:EE:0A");
        info.setType(30);
        XossHeartrateX2ProDevice belt = new XossHeartrateX2ProDevice(RuntimeEnvironment.getApplication(), info);
        BluetoothGattCharacteristic battery = new BluetoothGattCharacteristic(
                XossHeartrateX2ProDevice.BLE_BATTERY_MEASUREMENT, 0, 0);
        // The single byte 85 is the whole payload, and the assertion below expects that same
        // number back.
        battery.setValue(new byte[]{85});

        // No connection exists, so the callback is invoked directly with a null BluetoothGatt and
        // the characteristic built above.
        belt.getBluetoothGattCallback().onCharacteristicChanged(null, battery);

        assertEquals(85, belt.getNotifyBattery());
    }
}
