/*
 * A process-wide registry that routes characteristic values to converters by device type.
 * addConverter files a converter under an int type, and dispatch looks up the device's type and
 * calls convert on each converter in registration order. The map is created on the first
 * addConverter, so dispatch does nothing before any registration. terminate drops the singleton
 * and clears its map; a later getInstance builds a fresh, empty dispatcher. All map access is
 * synchronized on the instance.
 */
package im.xingzhe.devices.ble.base;

import android.bluetooth.BluetoothGattCharacteristic;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

/**
 *
 *  BluetoothGattCharacteristic 数据分发器
 *
 *  按设备类型将特征值分发给已注册的转换器。
 *
 */
public class BleDataDispatcher {

    /**
     * Read and written only under the class lock, in getInstance and terminate.
     */
    private static BleDataDispatcher INSTANCE;

    private SparseArray<List<AbsCharacteristicConverter>> mDataConverterSet;

    /**
     *  单例的线程安全问题，初始化之后 才 返回对象
     */
    public static BleDataDispatcher getInstance() {
        // Taking the class lock on every call keeps the null test and the creation atomic, so no
        // caller sees an instance before init has run.
        synchronized (BleDataDispatcher.class) {
            if (INSTANCE == null) {
                INSTANCE = new BleDataDispatcher();
                INSTANCE.init();
            }
        }
        return INSTANCE;
    }

    private BleDataDispatcher() {}

    private void init() {
    }

    /**
     * Converters run while this instance's lock is held. They must not add or remove converters
     * for the same type from inside convert, because that list is being iterated.
     */
    synchronized void dispatch(IGattClient device, BluetoothGattCharacteristic characteristic) {
        if (mDataConverterSet != null) {
            // 类型 6 的设备共用类型 2 的转换器
            int deviceType = device.getType() == 6 ? 2 : device.getType();
            List<AbsCharacteristicConverter> converterList = mDataConverterSet.get(deviceType);
            if (converterList != null) {
                for (AbsCharacteristicConverter characteristicConverter : converterList) {
                    characteristicConverter.convert(device, characteristic);
                }
            }
        }
    }

    /**
     * Duplicates are not checked, so adding the same converter twice makes it run twice per value.
     */
    public synchronized void addConverter(int deviceType,
                             AbsCharacteristicConverter converter) {
        if (mDataConverterSet == null) {
            mDataConverterSet = new SparseArray<>();
        }
        List<AbsCharacteristicConverter> converterList = mDataConverterSet.get(deviceType);
        if (converterList == null) {
            converterList = new ArrayList<>();
            converterList.add(converter);
            mDataConverterSet.put(deviceType, converterList);
        } else {
            converterList.add(converter);
        }
    }

    public synchronized void removeConverter(int deviceType,
                                AbsCharacteristicConverter converter) {
        if (mDataConverterSet != null) {
            List<AbsCharacteristicConverter> converterList = mDataConverterSet.get(deviceType);
            if (converterList != null) {
                // Removes only the first equal entry; an emptied list stays in the map.
                converterList.remove(converter);
            }
        }
    }

    /**
     * Swaps the singleton out under the class lock, then clears the old map under the instance
     * lock, so a dispatch already running finishes before the converters are dropped.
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
}
