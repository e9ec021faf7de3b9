/*
 * Connects to a cycling speed-and-cadence sensor and subscribes to its measurement characteristic
 * once services are discovered. The default callback reads the first byte of every measurement.
 * When that byte differs from the last one seen, it stores the byte in mCSCFeatures, copies it
 * into the Device's flags and saves the Device through DeviceContext. The constructors that take a
 * context call init with either that callback or one the caller supplies; the single-argument
 * constructor skips init.
 */
package im.xingzhe.devices.ble.device;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;

import im.xingzhe.devices.base.Device;
import im.xingzhe.devices.base.DeviceContext;
import im.xingzhe.devices.ble.BLEAttributes;
import im.xingzhe.devices.ble.base.AbsBleDevice;
import im.xingzhe.devices.ble.base.SimpleBluetoothGattCallback;

import java.util.UUID;

@TargetApi(18)
public class StandardCadenceDevice extends AbsBleDevice {

    public static UUID BLE_CADENCE_SERVICE = UUID.fromString(BLEAttributes.BLE_CADENCE_SERVICE);
    public static UUID BLE_CADENCE_MEASUREMENT = UUID.fromString(BLEAttributes.BLE_CADENCE_MEASUREMENT);
    public static UUID BLE_CADENCE_CSC_FEATURE = UUID.fromString(BLEAttributes.BLE_CADENCE_CSC_FEATURE);

    /**
     * Last first-byte value seen, starting at 0, so a first notification whose byte is 0 triggers
     * no save.
     */
    private int mCSCFeatures;

    /**
     * Calls no init, so this constructor attaches no context, address or GATT callback.
     */
    public StandardCadenceDevice(Device device) {
        super(device);
    }

    public StandardCadenceDevice(Context appContext, Device device) {
        super(device);
        init(appContext, device.getAddress(), new CadenceGattCallback(this));
    }

    /**
     * A caller-supplied callback replaces CadenceGattCallback, so this instance does not run that
     * callback's feature tracking.
     */
    public StandardCadenceDevice(Context appContext, Device device, BluetoothGattCallback callback) {
        super(device);
        init(appContext, device.getAddress(), callback);
    }

    @Override
    protected void onServicesDiscovered() {
        BluetoothGattService service = mBluetoothGatt.getService(BLE_CADENCE_SERVICE);
        BluetoothGattCharacteristic measurement = service.getCharacteristic(BLE_CADENCE_MEASUREMENT);
        setCharacteristicNotification(measurement, true);
    }

    private static class CadenceGattCallback extends SimpleBluetoothGattCallback<StandardCadenceDevice> {

        public CadenceGattCallback(StandardCadenceDevice standardCadenceDevice) {
            super(standardCadenceDevice);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            super.onCharacteristicChanged(gatt, characteristic);

            // Byte 0 is read as unsigned, giving 0 to 255, whatever the rest of the value holds.
            int feature = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 0);
            // Saving only on change keeps the Device from being written on every notification:
            // with 0 stored, a byte of 3 saves once, and later 3s do nothing.
            if (mClientRef.mCSCFeatures != feature) {
                // 特征改变，更新特征
                mClientRef.updateCSCFeature(feature);
            }
        }
    }

    /**
     * Runs on the GATT callback path, so the field, the Device flags and the saved record are all
     * updated there in that order.
     */
    private void updateCSCFeature(int feature) {
        mCSCFeatures = feature;
        Device device = getDevice();
        device.setFlags(feature);
        DeviceContext.save(device);
    }
}
