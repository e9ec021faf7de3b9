/*
 * A process-wide singleton that routes notified GATT characteristics to converters registered by
 * client type. getInstance creates it lazily, and addConverter creates the type-to-list table on
 * first use. dispatch looks up the list for the client's type, with types 6 and 19 folded into 2,
 * and calls each converter in the order it was registered. terminate detaches the singleton and
 * empties its table, so the next getInstance starts with no converters. The instance methods
 * synchronize on the instance, so a registration never interleaves with a dispatch.
 */
package im.xingzhe.lib.devices.base;

import android.bluetooth.BluetoothGattCharacteristic;
import android.util.SparseArray;

import im.xingzhe.lib.devices.core.ble.IGattClient;

import java.util.ArrayList;
import java.util.List;

public class BleDataDispatcher {

    private static BleDataDispatcher INSTANCE = null;
    private SparseArray<List<CharacteristicConverter>> mDataConverterSet;

    public static BleDataDispatcher getInstance() {
        synchronized (BleDataDispatcher.class) {
            if (INSTANCE == null) {
                INSTANCE = new BleDataDispatcher();
                INSTANCE.init();
            }
        }
        return INSTANCE;
    }

    private BleDataDispatcher() {

    }

    private void init() {

    }

    /**
     * INSTANCE is swapped out under the class lock, but the table is cleared under the instance
     * lock. A dispatch already in progress therefore finishes before its converters disappear.
     */
    public static void terminate() {
        BleDataDispatcher instance;
        synchronized (BleDataDispatcher.class) {
            instance = INSTANCE;
            INSTANCE = null;
        }
        if (instance != null) {
            synchronized (instance) {
                if (instance.mDataConverterSet != null) {
                    instance.mDataConverterSet.clear();
                    instance.mDataConverterSet = null;
                }
            }
        }
    }

    /**
     * Duplicates are not filtered: registering the same converter twice makes it run twice for
     * each dispatch.
     */
    public synchronized void addConverter(int type, CharacteristicConverter converter) {
        if (mDataConverterSet == null) {
            mDataConverterSet = new SparseArray<>();
        }
        List<CharacteristicConverter> converterList = mDataConverterSet.get(type);
        if (converterList == null) {
            converterList = new ArrayList<>();
            converterList.add(converter);
            mDataConverterSet.put(type, converterList);
        } else {
            converterList.add(converter);
        }
    }


    /**
     * Returns quietly when nothing has been registered, or when no list exists for the mapped
     * type.
     */
    public synchronized void dispatch(IGattClient gattClient, BluetoothGattCharacteristic characteristic) {

        if (mDataConverterSet == null) {
            return;
        }
        // types 6 and 19 are handled by the converters registered for type 2
        int type = gattClient.getType();
        if (type == 6) {
            type = 2;
        }
        if (gattClient.getType() == 19) {
            type = 2;
        }
        List<CharacteristicConverter> converterList = mDataConverterSet.get(type);
        if (converterList != null) {
            for (CharacteristicConverter converter : converterList) {
                converter.convert(gattClient, characteristic);
            }
        }
    }

    /**
     * Removes only one occurrence per call and leaves an emptied list in the table.
     */
    public synchronized void removeConverter(int type, CharacteristicConverter converter) {
        if (mDataConverterSet != null) {
            List<CharacteristicConverter> converterList = mDataConverterSet.get(type);
            if (converterList != null) {
                converterList.remove(converter);
            }
        }
    }

}
