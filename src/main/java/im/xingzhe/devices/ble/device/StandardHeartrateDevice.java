/*
 * Connects to a heart rate sensor through the generic callback. After service discovery it reads
 * the heart rate measurement once and then turns on notifications for it.
 */
package im.xingzhe.devices.ble.device;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;

import im.xingzhe.devices.base.Device;
import im.xingzhe.devices.ble.BLEAttributes;
import im.xingzhe.devices.ble.base.AbsBleDevice;
import im.xingzhe.devices.ble.base.SimpleBluetoothGattCallback;

import java.util.UUID;

@TargetApi(18)
public class StandardHeartrateDevice extends AbsBleDevice {

    public final static UUID BLE_HEART_RATE_SERVICE
                                = UUID.fromString(BLEAttributes.BLE_HEART_RATE_SERVICE);
    public final static UUID BLE_HEART_RATE_MEASUREMENT
                                = UUID.fromString(BLEAttributes.BLE_HEART_RATE_MEASUREMENT);

    public StandardHeartrateDevice(Context appContext, Device device) {
        super(device);
        // SimpleBluetoothGattCallback is used with no override, so incoming values are handled
        // only by that shared class.
        init(appContext, device.getAddress(), new SimpleBluetoothGattCallback<>(this));
    }

    @Override
    protected void onServicesDiscovered() {
        BluetoothGattService service = mBluetoothGatt.getService(BLE_HEART_RATE_SERVICE);
        BluetoothGattCharacteristic heartRateCharacteristic = service.getCharacteristic(BLE_HEART_RATE_MEASUREMENT);
        // The read fetches a value straight away; the notification enabled next delivers the later
        // ones.
        mBluetoothGatt.readCharacteristic(heartRateCharacteristic);
        setCharacteristicNotification(heartRateCharacteristic, true);
    }
}
