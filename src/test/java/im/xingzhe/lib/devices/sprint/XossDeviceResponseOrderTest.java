/*
 * Pushes two control-point notifications through the bike computer's GATT callback, then reads the
 * device's response twice. The statuses are expected back in the order they arrived, so successive
 * getResponse calls yield successive notifications rather than only the latest one.
 */
package im.xingzhe.lib.devices.sprint;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import im.xingzhe.lib.devices.api.SmartDevice;
import im.xingzhe.lib.devices.ble.device.XOSSFGDevice;
import im.xingzhe.lib.devices.common.DeviceInfo;

/**
 * Statuses that a bike computer sends in quick succession are read in the order they came, so an
 * idle status followed by the receiving status gives the idle one first.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class XossDeviceResponseOrderTest {

    @Test
    public void statusesAreReadInTheOrderTheyArrive() throws Exception {
        DeviceInfo info = new DeviceInfo();
        info.setAddress("AA:BB:CC:DD:EE:04");
        info.setType(SmartDevice.TYPE_XOSS_G);
        XOSSFGDevice device = new XOSSFGDevice(RuntimeEnvironment.getApplication(), info);
        BluetoothGattCallback callback = device.getBluetoothGattCallback();
        BluetoothGattCharacteristic controlPoint = new BluetoothGattCharacteristic(
                XossDevice.WINGS_CONTROL_POINT, 0, 0);
        // The same characteristic object is reused, so the device must take the bytes when it is
        // notified; had it kept the object, both reads would see the second value.
        controlPoint.setValue(new byte[]{4, 1, 5});
        callback.onCharacteristicChanged(null, controlPoint);
        controlPoint.setValue(new byte[]{8, 1, 9});
        callback.onCharacteristicChanged(null, controlPoint);

        // Each asserted status equals the first byte of its value: 4 from {4, 1, 5}, then 8 from
        // {8, 1, 9}.
        assertEquals(4, device.getResponse().getStatus());
        assertEquals(8, device.getResponse().getStatus());
    }
}
