/*
 * Subscribes to a standard heart rate measurement characteristic and forwards each notified value,
 * with the device type and address, to DataNotifier.
 */
package im.xingzhe.lib.devices.ble.device;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;

import im.xingzhe.lib.devices.api.SmartDevice;
import im.xingzhe.lib.devices.base.SimpleBluetoothGattCallbackCompat;
import im.xingzhe.lib.devices.core.ble.AbsBleDevice;
import im.xingzhe.lib.devices.core.provider.DataNotifier;

import java.util.UUID;

@TargetApi(18)
public class StandardHeartrateDevice extends AbsBleDevice {

    public final static UUID BLE_HEART_RATE_SERVICE = UUID.fromString("0000180d-0000-1000-8000-00805f9b34fb");
    public final static UUID BLE_HEART_RATE_MEASUREMENT = UUID.fromString("00002a37-0000-1000-8000-00805f9b34fb");

    public StandardHeartrateDevice(Context context, SmartDevice dbModel) {
        super(dbModel);
        init(context, dbModel.getAddress(), new HeartateBluetoothGattCallback(this));
    }

    /**
     * Requests notifications first, lets the base class finish discovery, and only then issues one
     * read of the measurement.
     */
    @Override
    public void onServicesDiscovering() {

        BluetoothGattService service = mBluetoothGatt.getService(BLE_HEART_RATE_SERVICE);
        BluetoothGattCharacteristic characteristic = service.getCharacteristic(BLE_HEART_RATE_MEASUREMENT);
        setCharacteristicNotification(characteristic, true);
        super.onServicesDiscovering();
        mBluetoothGatt.readCharacteristic(characteristic);
    }

    /**
     * Only onCharacteristicChanged is overridden here, so heart rate values are parsed from
     * notifications.
     */
    private static class HeartateBluetoothGattCallback extends SimpleBluetoothGattCallbackCompat<StandardHeartrateDevice> {
        HeartateBluetoothGattCallback(StandardHeartrateDevice client) {
            super(client);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            super.onCharacteristicChanged(gatt, characteristic);

            UUID currUUID = characteristic.getUuid();
            int deviceType =  mClientRef.getType();
            if (BLE_HEART_RATE_MEASUREMENT.equals(currUUID)) {
                int heartRate;
                // Bit 0 of the flags byte chooses the width: clear reads one byte at offset 1, set
                // reads a little-endian 16-bit value there. For example, 00 48 gives 72 and 01 2C
                // 01 gives 300.
                int flag = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 0);
                if ((flag &1) == 0) {
                    heartRate = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 1);
                } else {
                    heartRate = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT16, 1);
                }

                DataNotifier.notifyHeartrateData(deviceType, mClientRef.getAddress(), heartRate);
            }
        }
    }
}
