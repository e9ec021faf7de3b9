/*
 * Wraps BluetoothGatt calls that enable indications or notifications, read a characteristic and
 * write one. Each wrapper first checks the characteristic's property bits and logs each step.
 * Enabling a subscription takes two steps in a fixed order: setCharacteristicNotification
 * registers the characteristic locally, then a write to the client characteristic configuration
 * descriptor tells the remote device to start sending. Int.getWriteType turns a write type
 * constant into a label that is used only in the write logs. The Boolean results come from the
 * Android calls, which report whether an operation was started, not whether the device answered.
 */
package im.xingzhe.lib.devices.utils

import android.annotation.SuppressLint
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.util.Log
import im.xingzhe.lib.devices.core.ble.SpecificationAttributes

/**
 * 一些蓝牙 GATT 操作的封装扩展函数
 */

const val TAG = ""

/**
 * 开启指定特征值的 [Indication]，对应蓝牙规范中的 PROPERTY_INDICATE 标志位
 *
 * @param characteristic 特征值
 *
 * @return 是否成功
 *
 * @see enableNotification
 */
@SuppressLint("MissingPermission")
fun BluetoothGatt.enableIndications(characteristic: BluetoothGattCharacteristic): Boolean {
    // Returns false without touching the device when the indicate bit is absent; for example,
    // properties 0x12 (read and notify) masked with 0x20 gives 0.
    if (characteristic.properties and BluetoothGattCharacteristic.PROPERTY_INDICATE == 0) {
        return false
    }

    Log.d(TAG,"gatt.setCharacteristicNotification(${characteristic.uuid}, true)")
    // The result of this local registration is ignored. Without it, Android would not pass
    // incoming values to the callback even after the descriptor write.
    setCharacteristicNotification(characteristic, true)

    // If the characteristic has no configuration descriptor, the let block is skipped and null ==
    // true is false. The function then returns false, although local registration has already
    // happened.
    return characteristic.getDescriptor(SpecificationAttributes.CLIENT_CHARACTERISTIC_CONFIG2)?.let { descriptor ->
        descriptor.value = BluetoothGattDescriptor.ENABLE_INDICATION_VALUE
        Log.d(TAG,"Enabling indications for ${characteristic.uuid}")
        Log.d(TAG,"gatt.writeDescriptor(${descriptor.uuid}, value=0x02-00)")
        // The descriptor write is asynchronous, so true only means it was started. Completion is
        // reported in onDescriptorWrite, and another GATT operation issued before then may not be
        // accepted.
        writeDescriptor(descriptor)
    } == true
}

/**
 * 开启指定特征值的 [Notification]，对应蓝牙规范中的 PROPERTY_NOTIFY 标志位
 *
 * @param characteristic 特征值
 *
 * @return 是否成功
 */
@SuppressLint("MissingPermission")
fun BluetoothGatt.enableNotification(characteristic: BluetoothGattCharacteristic): Boolean {
    // Same gate as for indications, but on the notify bit 0x10.
    if (characteristic.properties and BluetoothGattCharacteristic.PROPERTY_NOTIFY == 0) {
        return false
    }

    Log.d(TAG,"gatt.setCharacteristicNotification(${characteristic.uuid}, true)")
    setCharacteristicNotification(characteristic, true)

    // Writes the notification enable value, where indications write the indication value; all
    // other steps match enableIndications.
    return characteristic.getDescriptor(SpecificationAttributes.CLIENT_CHARACTERISTIC_CONFIG2)?.let { descriptor ->
        descriptor.value = BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
        Log.d(TAG,"Enabling notifications for ${characteristic.uuid}")
        Log.d(TAG,"gatt.writeDescriptor(${descriptor.uuid}, value=0x01-00)")
        writeDescriptor(descriptor)
    } == true
}

/**
 * 获取写入类型对应的字符串
 */
fun Int.getWriteType(): String {
    // Maps to ATT operation names: the default type is an acknowledged write request and
    // no-response is a write command. Any other value, such as 3, falls through to the else branch
    // and yields "UNKNOWN: 3".
    return when (this) {
        BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT -> "WRITE REQUEST"
        BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE -> "WRITE COMMAND"
        BluetoothGattCharacteristic.WRITE_TYPE_SIGNED -> "WRITE SIGNED"
        else -> "UNKNOWN: $this"
    }
}

/**
 * 读取指定特征值
 */
@SuppressLint("MissingPermission")
fun BluetoothGatt.read(characteristic: BluetoothGattCharacteristic): Boolean {
    // Refuses characteristics without the read bit. The value read arrives later through the GATT
    // callback, not in this return value.
    if (characteristic.properties and BluetoothGattCharacteristic.PROPERTY_READ == 0) {
        return false
    }

    Log.d(TAG,"Reading characteristic ${characteristic.uuid}")
    Log.d(TAG,"gatt.readCharacteristic(${characteristic.uuid})")
    return readCharacteristic(characteristic)
}

/**
 * 写指定特征值
 */
@SuppressLint("MissingPermission")
fun BluetoothGatt.write(characteristic: BluetoothGattCharacteristic): Boolean {
    // Accepts either write bit, so a characteristic that only supports write-without-response
    // passes and is written with whatever writeType it currently holds.
    if (characteristic.properties and (BluetoothGattCharacteristic.PROPERTY_WRITE or BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE) == 0) {
        return false
    }
    Log.d(TAG,"Writing characteristic ${characteristic.uuid} (${characteristic.writeType.getWriteType()})")

    // Sends the value already stored on the characteristic, so callers must set it before calling.
    val result = writeCharacteristic(characteristic)
    Log.d(TAG,"gatt.writeCharacteristic(${characteristic.uuid}) result: $result")

    return result
}

/**
 * 写指定特征值
 * @param writeType 指定写入类型
 */
@SuppressLint("MissingPermission")
fun BluetoothGatt.writeWithOutResponse(characteristic: BluetoothGattCharacteristic, writeType : Int = BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE) {
    if (characteristic.properties and (BluetoothGattCharacteristic.PROPERTY_WRITE or BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE) == 0) {
    }

    characteristic.apply {
        // The write type is stored on the characteristic object, so it stays in effect for later
        // write() calls on the same characteristic.
        this.writeType = writeType
    }

    Log.d(TAG,"Writing characteristic ${characteristic.uuid} (${characteristic.writeType.getWriteType()})")

    // The started-or-not result is discarded, so callers cannot tell whether the write was queued.
    writeCharacteristic(characteristic)

    Log.d(TAG,"gatt.writeCharacteristic(${characteristic.uuid}) without result")
}
