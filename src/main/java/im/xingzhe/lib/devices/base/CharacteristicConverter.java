/*
 * Callback that BleDataDispatcher invokes for each notified characteristic, once per converter
 * registered under the sending client's type.
 */
package im.xingzhe.lib.devices.base;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothGattCharacteristic;
import android.os.Build;

import im.xingzhe.lib.devices.core.ble.IGattClient;

@TargetApi(value = Build.VERSION_CODES.JELLY_BEAN_MR2)
public interface CharacteristicConverter {

    /**
     * 根据设备和特征值解析数据
     * @param device
     * @param characteristic 特征值必须是已经发送了通知
     */
    void convert(IGattClient device,
                        BluetoothGattCharacteristic characteristic);
}
