/*
 * Parses one spot-check value: a flags byte, then SpO2 and pulse rate, then the optional
 * timestamp, measurement status, device and sensor status and pulse amplitude index, each read
 * only when its flag is set.
 */
package im.xingzhe.lib.devices.ble.ble.characteristic.hr

import im.xingzhe.lib.kt.util.ByteReadHelper

import java.util.Date

/**
 * 血氧数据，包含心跳和血氧浓度
 */
class HeartRatePLXSpotCheckMeasurement(byteArray: ByteArray) {
    /**
     * Property initializers run in declaration order and share this reader, so moving one property
     * changes which bytes the later fields get.
     */
    val helper = ByteReadHelper(byteArray)
    val flags = HeartRatePLXSpotCheckFlags(helper.readUInt8())
    /**
     * 血氧浓度
     */
    val spO2 = helper.readSFloatLE()
    /**
     * 心率
     */
    val pulseRate = helper.readSFloatLE()
    val timestamp: Date? = if (flags.timestampPresent) helper.getDateTime() else null

    val measurementStatus = if (flags.measurementStatusPresent) {
        HeartRatePLXSpotCheckMeasurementStatus(helper.readUInt16LE())
    } else null

    val deviceAndSensorStatus = if (flags.deviceAndSensorStatusPresent) {
        HeartRatePLXSpotCheckDeviceAndSensorStatus(helper.readUInt24LE().toInt())
    } else null
    /**
     * 脉冲振幅指数
     */
    val pulseAmplitudeIndex = if (flags.pulseAmplitudeIndexFieldPresent) {
        helper.readSFloatLE()
    } else null

    val deviceClockIsSet = flags.deviceClockSet
}
