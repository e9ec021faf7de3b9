/*
 * BLE device for a radar that uses one GATT service. When services are found, it enables
 * notifications on the notify characteristic and reads the battery, then lets the base class
 * continue. Each changed characteristic goes through a RadarConverter. Every list the converter
 * produces is broadcast within the app's own package, with action ACTION_RADAR and extra
 * EXTRA_RADAR.
 */
package im.xingzhe.lib.devices.ble.device;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import im.xingzhe.lib.devices.api.SmartDevice;
import im.xingzhe.lib.devices.base.SimpleBluetoothGattCallbackCompat;
import im.xingzhe.lib.devices.base.converter.RadarConverter;
import im.xingzhe.lib.devices.core.ble.AbsBleDevice;

import java.util.ArrayList;
import java.util.UUID;

public class RadarDevice extends AbsBleDevice {
    public static final UUID BLE_RADAR_SERVICE = UUID.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca9e");
    public static final UUID BLE_RADAR_ORDER = UUID.fromString("6e400004-b5a3-f393-e0a9-e50e24dcca9e");
    public static final UUID BLE_RADAR_NOTIFY = UUID.fromString("6e400003-b5a3-f393-e0a9-e50e24dcca9e");

    public RadarDevice(Context context, SmartDevice device) {
        super(device);
        // The GATT callback is given both the context and this device, so converted radar data can
        // be broadcast under the app's package name.
        init(context, device.getAddress(), new RadarBluetoothGattCallback(context, this));
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public void onServicesDiscovering() {
        BluetoothGattService service = mBluetoothGatt.getService(BLE_RADAR_SERVICE);
        BluetoothGattCharacteristic notify = service.getCharacteristic(BLE_RADAR_NOTIFY);
        // Notifications must be enabled here, otherwise onCharacteristicChanged never receives
        // radar frames to convert.
        setCharacteristicNotification(notify, true);
        readBattery();
        super.onServicesDiscovering();
    }

    public class RadarBluetoothGattCallback extends SimpleBluetoothGattCallbackCompat<RadarDevice> {
        Context context;
        RadarConverter radarConverter = new RadarConverter();

        public RadarBluetoothGattCallback(final Context context, RadarDevice device) {
            super(device);
            this.context = context;
            // The listener is set in the constructor, so lists are already broadcast for the very
            // first notification.
            radarConverter.setOnRadarDataListener(new RadarConverter.OnRadarDataListener() {
                @Override
                public void onRadarData(ArrayList arrayList) {
                    Log.d("RadarBluetooth", "size==" + arrayList.size());

                    Intent intent = new Intent();
                    intent.setAction("ACTION_RADAR");
                    intent.putExtra("EXTRA_RADAR", arrayList);
                    // Setting the package limits delivery to receivers inside this app.
                    intent.setPackage(context.getPackageName());
                    context.sendBroadcast(intent);
                }
            });
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            super.onCharacteristicChanged(gatt, characteristic);
            // super runs first so the base handling still takes place. The converter gets null as
            // its first argument, only the characteristic, and it reports results through the
            // listener set above.
            radarConverter.convert(null, characteristic);
        }
    }
}
