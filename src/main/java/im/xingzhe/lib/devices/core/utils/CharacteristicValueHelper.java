/*
 * Passes GATT characteristic values around the app as broadcasts limited to this package. The
 * static methods send intents carrying a UUID and device address, plus the characteristic and its
 * raw value for value broadcasts. An instance registers a non-exported receiver in its constructor
 * and turns each value broadcast back into a BluetoothGattCharacteristic for its listener. release
 * unregisters that receiver and drops the context.
 */
package im.xingzhe.lib.devices.core.utils;

import android.bluetooth.BluetoothGattCharacteristic;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.ParcelUuid;

import androidx.core.content.ContextCompat;

import java.util.UUID;

/**
 * 通知 characteristic value
 *
 */

public final class CharacteristicValueHelper {

    /**
     * Action and extra keys shared by senders and the receiver; instances listen only for
     * ACTION_CHARACTERISTIC_VALUE.
     */
    public static final String ACTION_READ_CHARACTERISTIC = "action_read_characteristic";
    public static final String ACTION_CHARACTERISTIC_VALUE = "action_characteristic_value";
    public static final String EXTRA_UUID = "extra_uuid";
    public static final String EXTRA_CHARACTERISTIC = "extra_characteristic";
    public static final String EXTRA_VALUE = "extra_value";
    public static final String EXTRA_ADDRESS = "extra_address";

    private OnCharacteristicValueChangedListener onCharacteristicValueChangedListener;

    private Context context;

    /**
     * Registration happens here, so callbacks can arrive as soon as the constructor returns.
     */
    public CharacteristicValueHelper(Context context, OnCharacteristicValueChangedListener onCharacteristicValueChangedListener) {
        this.context = context;
        this.onCharacteristicValueChangedListener = onCharacteristicValueChangedListener;
        register();
    }

    private BroadcastReceiver characteristicValueReceiver;

    /**
     * The value from EXTRA_VALUE is always set on the characteristic, whether it was read from the
     * intent or rebuilt from the UUID with zero properties and permissions. A broadcast with
     * neither extra is dropped, and no listener means nothing is read.
     */
    private void dispatchCharacteristicValue(Intent intent) {
        if (onCharacteristicValueChangedListener != null) {
            BluetoothGattCharacteristic characteristic = intent.getParcelableExtra(EXTRA_CHARACTERISTIC);
            String address = intent.getStringExtra(EXTRA_ADDRESS);

            if (characteristic == null) {
                // 未携带 characteristic 时，按 UUID 重新创建一个
                ParcelUuid parcelUuid = intent.getParcelableExtra(EXTRA_UUID);
                if (parcelUuid == null) {
                    return;
                }
                characteristic = new BluetoothGattCharacteristic(parcelUuid.getUuid(), 0, 0);
            }
            characteristic.setValue(intent.getByteArrayExtra(EXTRA_VALUE));
            onCharacteristicValueChangedListener.onCharacteristicValue(CharacteristicValueHelper.this, address, characteristic);
        }
    }

    /**
     * A null characteristic sends nothing. The UUID and value also go in separate extras so the
     * receiving side can rebuild the characteristic if that extra is absent.
     */
    public static void notifyCharacteristicValue(Context context, String address, BluetoothGattCharacteristic characteristic) {
        if (characteristic == null) {
            return;
        }
        Intent intent = new Intent(ACTION_CHARACTERISTIC_VALUE);
        intent.putExtra(EXTRA_CHARACTERISTIC, characteristic);
        intent.putExtra(EXTRA_UUID, new ParcelUuid(characteristic.getUuid()));
        intent.putExtra(EXTRA_VALUE, characteristic.getValue());
        intent.putExtra(EXTRA_ADDRESS, address);
        // setPackage restricts delivery to receivers in this app.
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    /**
     * Sends only the UUID and address under the read action; no value is included.
     */
    public static void readCharacteristicValue(Context context, String address, UUID uuid) {
        Intent intent = new Intent(ACTION_READ_CHARACTERISTIC);
        intent.putExtra(EXTRA_UUID, new ParcelUuid(uuid));
        intent.putExtra(EXTRA_ADDRESS, address);
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    private void register() {
        // Guard against registering a second receiver; RECEIVER_NOT_EXPORTED keeps other apps from
        // delivering to it.
        if (characteristicValueReceiver != null) {
            return;
        }
        characteristicValueReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (ACTION_CHARACTERISTIC_VALUE.equals(action)) {
                    dispatchCharacteristicValue(intent);
                }
            }
        };

        IntentFilter filter = new IntentFilter(ACTION_CHARACTERISTIC_VALUE);
        ContextCompat.registerReceiver(context, characteristicValueReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    private void unregister() {
        if (characteristicValueReceiver == null) {
            return;
        }

        context.unregisterReceiver(characteristicValueReceiver);
        characteristicValueReceiver = null;
    }

    /**
     * A second call does nothing, because unregister returns on a null receiver before touching
     * the context.
     */
    public void release() {
        unregister();
        context = null;
    }

    public interface OnCharacteristicValueChangedListener {

        void onCharacteristicValue(CharacteristicValueHelper helper, String address, BluetoothGattCharacteristic characteristic);
    }
}
