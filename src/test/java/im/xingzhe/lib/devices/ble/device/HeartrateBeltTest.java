/*
 * Sends two Heart Rate Measurement notifications, identified by the standard 0x2A37 characteristic
 * UUID, to a StandardHeartrateBeltDevice's GATT callback. It records what a listener registered
 * with the shared heart-rate provider receives. The first byte's flags decide how wide the value
 * is, and the expected list covers both widths along with the address each report carries. The
 * listener is removed in finally so that later tests receive no values.
 */
package im.xingzhe.lib.devices.ble.device;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import im.xingzhe.lib.devices.api.SmartDevice;
import im.xingzhe.lib.devices.api.provider.HeartRateProvider;
import im.xingzhe.lib.devices.common.DeviceInfo;
import im.xingzhe.lib.devices.core.provider.DataProviders;

/** A heart-rate belt's measurements, 8-bit and 16-bit, reach the app's heart-rate listeners. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HeartrateBeltTest {

    @Test
    public void measurementFlagSelectsValueWidth() {
        DeviceInfo info = new DeviceInfo();
        info.setAddress("AA:BB:CC:DD:EE:FF");
        info.setType(SmartDevice.TYPE_HEARTRATE_BELT);
        StandardHeartrateBeltDevice belt = new StandardHeartrateBeltDevice(RuntimeEnvironment.getApplication(), info);
        List<String> seen = new ArrayList<>();
        HeartRateProvider.HeartRateDataListener listener = new HeartRateProvider.HeartRateDataListener() {
            public void onInitHeartRateBelt(boolean success, int address) {}
            public void onHeartRate(int type, String address, int heartRate) { seen.add(type + " " + address + " " + heartRate); }
            public void onSetHeartRateWarnStatus(boolean on) {}
            public void onCloseHeartRateWarn(boolean off) {}
        };
        DataProviders.getHeartrateProvider().registerDataListener(listener);
        try {
            BluetoothGattCallback callback = belt.getBluetoothGattCallback();
            BluetoothGattCharacteristic measurement = new BluetoothGattCharacteristic(
                    UUID.fromString("00002a37-0000-1000-8000-00805f9b34fb"), 0, 0);
            // Flags 0x00 leave bit 0 clear, so the value is one unsigned byte: 0x48 = 72.
            measurement.setValue(new byte[]{0x00, 0x48});
            callback.onCharacteristicChanged(null, measurement);
            // Flags 0x01 set bit 0, so the value is a little-endian uint16: 0x012C = 300, which
            // one byte could not hold.
            measurement.setValue(new byte[]{0x01, 0x2c, 0x01});
            callback.onCharacteristicChanged(null, measurement);
        } finally {
            DataProviders.getHeartrateProvider().unregisterDataListener(listener);
        }
        // Both reports carry type 16 and the address from the belt's DeviceInfo.
        assertEquals(List.of("16 AA:BB:CC:DD:EE:FF 72", "16 AA:BB:CC:DD:EE:FF 300"), seen);
    }
}
