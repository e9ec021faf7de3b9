/*
 * Registers one speed listener and one cadence listener with the providers from DataProviders. It
 * then pushes two CSC measurement notifications through a StandardCadenceDevice's GATT callback
 * and checks the raw values each listener received. Only the raw callbacks record anything. The
 * listeners are removed in finally, so a failed assertion cannot leave them attached to the shared
 * providers.
 */
package im.xingzhe.lib.devices.ble.device;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import im.xingzhe.lib.devices.api.SmartDevice;
import im.xingzhe.lib.devices.api.provider.CadenceProvider;
import im.xingzhe.lib.devices.api.provider.SpeedProvider;
import im.xingzhe.lib.devices.common.DeviceInfo;
import im.xingzhe.lib.devices.core.provider.DataProviders;

/**
 * A cadence/speed sensor's CSC measurement reaches the app's speed and cadence listeners: the
 * flags decide which of the wheel and crank fields are present, and so where the crank fields lie.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CadenceSensorTest {

    @Test
    public void flagsPickWheelAndCrankFields() {
        DeviceInfo info = new DeviceInfo();
        info.setAddress("AA:BB:CC:DD:EE:01");
        info.setType(SmartDevice.TYPE_CADENCE);
        StandardCadenceDevice sensor = new StandardCadenceDevice(RuntimeEnvironment.getApplication(), info);
        List<String> seen = new ArrayList<>();
        SpeedProvider.SpeedDataListener speed = new SpeedProvider.SpeedDataListener() {
            public void onRawSpeedData(int event, long time, long count) { seen.add("wheel " + event + " " + time + " " + count); }
            public void onCalculatedSpeedData(int rpm, int count) {}
        };
        CadenceProvider.CadenceDataListener cadence = new CadenceProvider.CadenceDataListener() {
            public void onRawCadenceData(int event, long time, long count) { seen.add("crank " + event + " " + time + " " + count); }
            public void onCalculatedCadenceData(int rpm, int count) {}
        };
        DataProviders.getSpeedProvider().registerDataListener(speed);
        DataProviders.getCadenceProvider().registerDataListener(cadence);
        try {
            BluetoothGattCallback callback = sensor.getBluetoothGattCallback();
            BluetoothGattCharacteristic measurement = new BluetoothGattCharacteristic(
                    StandardCadenceDevice.BLE_CADENCE_MEASUREMENT, 0, 0);
            // wheel and crank: 1000 wheel revolutions at 1024, 50 crank revolutions at 2048
            measurement.setValue(new byte[]{0x03, (byte) 0xE8, 0x03, 0x00, 0x00, 0x00, 0x04, 0x32, 0x00, 0x00, 0x08});
            // Flags 0x03 set bits 0 and 1, so wheel data comes first: a uint32 count (E8 03 00 00
            // = 1000) and a uint16 time (00 04 = 1024). The crank count 0x0032 = 50 and time
            // 0x0800 = 2048 follow. All values are little-endian.
            callback.onCharacteristicChanged(null, measurement);
            // crank only: its fields follow the flags directly
            measurement.setValue(new byte[]{0x02, 0x33, 0x00, 0x00, 0x0C});
            // Flags 0x02 set only bit 1, so the crank count 0x0033 = 51 and time 0x0C00 = 3072
            // start right after the flags byte, and no wheel event is reported.
            callback.onCharacteristicChanged(null, measurement);
        } finally {
            DataProviders.getSpeedProvider().unregisterDataListener(speed);
            DataProviders.getCadenceProvider().unregisterDataListener(cadence);
        }
        // Counts and times arrive exactly as read from the bytes, unconverted, in the order the
        // fields appear.
        assertEquals(List.of("wheel 2 1024 1000", "crank 2 2048 50", "crank 2 3072 51"), seen);
    }
}
