/*
 * Feeds the bike computer's GATT callback two characteristic reads directly, with no real
 * connection. It then checks both the values kept on the device and the broadcasts those reads
 * sent. The receiver turns each broadcast into one string: the action, the device type, the
 * address, and then either the battery level or the information text. A single list comparison
 * therefore checks the content and the order of both broadcasts.
 */
package im.xingzhe.lib.devices.sprint;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothGattCallback;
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

import im.xingzhe.lib.devices.api.SmartDevice;
import im.xingzhe.lib.devices.ble.device.XOSSFGDevice;
import im.xingzhe.lib.devices.common.DeviceInfo;
import im.xingzhe.lib.devices.core.ble.SpecificationAttributes;

/**
 * A bike computer's battery and firmware reads are kept on the device and reach the device
 * screens' receivers (ACTION_BATTERY, ACTION_DEVICE_INFORMATION), the firmware without its
 * trailing zero bytes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class XossDeviceInfoTest {

    @Test
    public void batteryAndFirmwareReadsReachTheScreens() {
        Context context = RuntimeEnvironment.getApplication();
        DeviceInfo info = new DeviceInfo();
        info.setAddress("AA:BB:CC:DD:EE:03");
        info.setType(SmartDevice.TYPE_XOSS_G);
        XOSSFGDevice device = new XOSSFGDevice(context, info);
        List<String> seen = new ArrayList<>();
        IntentFilter filter = new IntentFilter("ACTION_BATTERY");
        filter.addAction("ACTION_DEVICE_INFORMATION");
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                // A battery broadcast is told apart by its battery extra; any other broadcast
                // contributes its information string instead.
                seen.add(intent.getAction() + " " + intent.getIntExtra("EXTRA_DEVICE_TYPE", -1) + " "
                        + intent.getStringExtra("EXTRA_DEVICE_ADDRESS") + " "
                        + (intent.hasExtra("EXTRA_BATTERY") ? intent.getIntExtra("EXTRA_BATTERY", -1)
                        : intent.getStringExtra("EXTRA_DEVICE_INFORMATION")));
            }
        }, filter, Context.RECEIVER_NOT_EXPORTED);

        BluetoothGattCallback callback = device.getBluetoothGattCallback();
        BluetoothGattCharacteristic battery = new BluetoothGattCharacteristic(
                SpecificationAttributes.BLE_BATTERY_CHARACTERISTIC, 0, 0);
        // 200 does not fit a signed byte and is stored as -56, so the expected level of 200 holds
        // only if the battery byte is read as unsigned.
        battery.setValue(new byte[]{(byte) 200});
        callback.onCharacteristicRead(null, battery, 0);
        BluetoothGattCharacteristic firmware = new BluetoothGattCharacteristic(
                SpecificationAttributes.BLE_DEVICE_INFORMATION_FIRMWARE_CHARACTERISTIC, 0, 0);
        // Eight bytes, the last two of them zero; the expected "V1.0.5" holds just the six
        // readable characters.
        firmware.setValue(new byte[]{'V', '1', '.', '0', '.', '5', 0, 0});
        callback.onCharacteristicRead(null, firmware, 0);
        // Drained before the assertions so that broadcasts queued on the main looper reach the
        // receiver.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(200, device.getBattery());
        assertEquals("V1.0.5", device.getFirmwareVersion());
        assertEquals(List.of("ACTION_BATTERY 17 AA:BB:CC:DD:EE:03 200",
                "ACTION_DEVICE_INFORMATION 17 AA:BB:CC:DD:EE:03 V1.0.5"), seen);
    }
}
