/*
 * Connects to a speed and cadence sensor over GATT, subscribes to its measurement characteristic
 * and turns each notification into raw wheel, crank, pressure and temperature values for
 * DataNotifier. After discovery, onServicesDiscovering posts one task to the device handler. That
 * task subscribes to the measurement, reads the feature characteristic and reads the device
 * information values, with 100 ms pauses between steps. CadenceGattCallback receives the results
 * and reaches the device through its inherited mClientRef. The feature value is cached in
 * mCSCFeatures and, through updateCSCFeature, also written to the SmartDevice model, saved and
 * broadcast to the app.
 */
package im.xingzhe.lib.devices.ble.device;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.content.Intent;

import im.xingzhe.lib.devices.api.SmartDevice;
import im.xingzhe.lib.devices.base.DeviceContext;
import im.xingzhe.lib.devices.base.SimpleBluetoothGattCallbackCompat;
import im.xingzhe.lib.devices.core.ble.AbsBleDevice;
import im.xingzhe.lib.devices.core.provider.DataNotifier;
import im.xingzhe.lib.devices.sprint.Commands;
import im.xingzhe.lib.devices.sprint.Response;

import java.util.UUID;

/**
 * 标准单车踏频器
 */
@TargetApi(18)
public class StandardCadenceDevice extends AbsBleDevice {

    public static UUID BLE_CADENCE_SERVICE = UUID.fromString("00001816-0000-1000-8000-00805f9b34fb");
    public static UUID BLE_CADENCE_MEASUREMENT = UUID.fromString("00002A5B-0000-1000-8000-00805f9b34fb");
    public static UUID BLE_CADENCE_CSC_FEATURE = UUID.fromString("00002A5C-0000-1000-8000-00805f9b34fb");

    /**
     * Last feature bitfield seen. A notification is compared against it so an unchanged value is
     * not saved or broadcast again, while a read always passes through updateCSCFeature.
     */
    private int mCSCFeatures;

    /**
     * Unlike the other two constructors, this one never calls init, so no address or GATT callback
     * is set up here.
     */
    public StandardCadenceDevice(SmartDevice dbModel) {
        super(dbModel);
    }

    public StandardCadenceDevice(Context context, SmartDevice dbModel) {
        super(dbModel);
        init(context, dbModel.getAddress(), new CadenceGattCallback(this));
    }

    /**
     * The given callback replaces CadenceGattCallback, so the parsing below applies only when the
     * supplied callback is one.
     */
    public StandardCadenceDevice(Context context, SmartDevice dbModel, BluetoothGattCallback mBluetoothGattCallback) {
        super(dbModel);
        init(context, dbModel.getAddress(), mBluetoothGattCallback);
    }

    @Override
    public void onServicesDiscovering() {
        // The work runs on the handler, so the Thread.sleep gaps block that handler's thread
        // rather than the caller. Any exception, including an interrupted sleep, is printed and
        // ends the remaining steps.
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                BluetoothGattService service = null;
                BluetoothGattCharacteristic characteristic = null;
                try {
                    service = mBluetoothGatt.getService(BLE_CADENCE_SERVICE);
                    // Without the cadence service only the subscription and feature read are
                    // skipped; handleServicesDiscovered and the device information reads still
                    // run.
                    if (service != null) {
                        characteristic = service.getCharacteristic(BLE_CADENCE_MEASUREMENT);
                        setCharacteristicNotification(characteristic, true);
                        // Each pause gives the previous GATT operation time to finish, since the
                        // platform client runs one operation at a time.
                        Thread.sleep(100);
                        characteristic = service.getCharacteristic(BLE_CADENCE_CSC_FEATURE);
                        readCharacteristic(characteristic);
                    }
                    handleServicesDiscovered(0, 8);
                    Thread.sleep(100);
                    readFirmwareVersion();
                    Thread.sleep(100);
                    readManufacturer();
                    Thread.sleep(100);
                    readModel();
                    Thread.sleep(100);
                    readSerial();
                    Thread.sleep(100);
                    readHardware();

                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        });
    }

    public static class CadenceGattCallback extends SimpleBluetoothGattCallbackCompat<StandardCadenceDevice> {

        public CadenceGattCallback(StandardCadenceDevice client) {
            super(client);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            super.onCharacteristicChanged(gatt, characteristic);
            int cscFeatures;
            UUID currUUID = characteristic.getUuid();
            // A notified feature value only changes state when it differs from the cache. For
            // example, cached 3 with notified 3 does nothing, while notified 1 saves and
            // broadcasts.
            if (BLE_CADENCE_CSC_FEATURE.equals(characteristic.getUuid())) {
                cscFeatures = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 0);
                if (mClientRef.mCSCFeatures != cscFeatures) {
                    mClientRef.updateCSCFeature(cscFeatures);
                    mClientRef.d("CSCFeatures: " + cscFeatures);
                }

            }
            int deviceType =  mClientRef.getType();
            if (BLE_CADENCE_MEASUREMENT.equals(characteristic.getUuid())) {
                int sumWheel = -1;
                int wheelTime = -1;
                int sumCadence = -1;
                int cadenceTime = -1;
                int pressure = -1;
                int temperature = -1;

                // Bits of the first byte say which field groups follow, and offset moves past each
                // group present so the next one starts right after it. With flags 3 the wheel
                // count sits at 1, wheel time at 5, crank count at 7 and crank time at 9, 11 bytes
                // in all. With flags 2 the crank count moves to 1 and its time to 3.
                int flags = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 0);
                int offset = 1;   //偏移1字节

                if ((flags & 1) > 0) {
                    sumWheel = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT32, offset);  //4字节
                    offset += 4;
                    wheelTime = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT16, offset);  //2字节
                    offset += 2;
                }
                if ((flags & 2) > 0) {
                    sumCadence = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT16, offset);  //2字节
                    offset += 2;
                    cadenceTime = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT16, offset);  //2字节
                    offset += 2;
                }

                if ((flags & 4) > 0) {
                    pressure = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT32, offset);  //4字节
                    offset += 4;
                    temperature = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_SINT16, offset);  //2字节
                }

                // -1 marks a field missing from this packet, so each value is passed on only when
                // its flag bit caused it to be read.
                if (sumWheel != -1 || wheelTime != -1) {
                    DataNotifier.notifyRawSpeedCadenceData(deviceType, wheelTime, sumWheel);
                }

                if (sumCadence != -1 || cadenceTime != -1) {
                    DataNotifier.notifyRawCadenceData(deviceType, cadenceTime, sumCadence);
                }

                if (pressure != -1) {
                    DataNotifier.notifyPressureData(deviceType, pressure);
                }

                if (temperature != -1) {
                    DataNotifier.notifyTemperatureData(deviceType, temperature);
                }

                mClientRef.d("onCadenceData: sumWheel = " + sumWheel + ", wheelTime = " + wheelTime
                        + ", sumCadence = " + sumCadence + ", cadenceTime = " + cadenceTime
                        + ", pressure = " + pressure + ", temperature = " + temperature);

            }
            //解析命令回传响应
            UUID xossData = UUID.fromString("6e400003-b5a3-f393-e0a9-e50e24dcca9e");
            // Replies on this fixed vendor characteristic are decoded by Commands.createResponse
            // and only logged here.
            if (xossData.equals(currUUID)) {
                Response mRspCmd = Commands.createResponse(characteristic.getValue());
                mClientRef.d("Response: " + mRspCmd+"");
            }
        }

        /**
         * Unlike a notification, a read result always goes to updateCSCFeature, even when it
         * matches the cache, so every read saves the model and sends the broadcast.
         */
        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicRead(gatt, characteristic, status);
            int cscFeatures;
            if (BLE_CADENCE_CSC_FEATURE.equals(characteristic.getUuid())) {
                cscFeatures = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 0);
                mClientRef.updateCSCFeature(cscFeatures);

                mClientRef.d("CSCFeatures: " + cscFeatures);
            }
        }

    }

    /**
     * Caches the bitfield, copies it into the SmartDevice flags and persists the model. It then
     * broadcasts the type, feature value and address in an intent limited to the app's own
     * package.
     */
    private void updateCSCFeature(int cscFeatures) {
        mCSCFeatures = cscFeatures;
        SmartDevice model = getDevice();
        model.setFlags(cscFeatures);
        DeviceContext.save(model);

        Context context = DeviceContext.getApplicationContext();

        Intent msg = new Intent("ACTION_DEVICE_INFORMATION");
        msg.putExtra("EXTRA_DEVICE_TYPE", getType());
        msg.putExtra("EXTRA_CSC_FUTURE", cscFeatures);
        msg.putExtra("EXTRA_DEVICE_ADDRESS", getAddress());
        msg.setPackage(DeviceContext.getApplicationContext().getPackageName());
        context.sendBroadcast(msg);
    }
}
