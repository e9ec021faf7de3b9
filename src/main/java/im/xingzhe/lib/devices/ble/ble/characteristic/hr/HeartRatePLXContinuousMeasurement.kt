package im.xingzhe.lib.devices.ble.ble.characteristic.hr

import im.xingzhe.lib.kt.util.ByteReadHelper

/*
00002a5f-0000-1000-8000-00805f9b34fb
 */
class HeartRatePLXContinuousMeasurement(byteArray: ByteArray) {
    // 一个与byteArray绑定的读取辅助类
    val helper = ByteReadHelper(byteArray)

    /*
    长度  说明
    8bit   flag位
     */
    val falgs = HeartRatePLXContinuousMeasurementFlags(helper.readUInt8())
    /*
    长度
    16bit
     */
    val spO2 = helper.readSFloatLE()
    /*
    长度
    16bit
     */
    val pulseRate = helper.readSFloatLE()
    /*
    长度
    16bit
     */
    val spO2_fast =  if (falgs.spO2PRFast) helper.readSFloatLE() else null
    /*
    长度
    16bit
     */
    val pulseRate_fast = if (falgs.spO2PRFast) helper.readSFloatLE() else null
    /*
    长度
    16bit
     */
    val spO2_slow = if (falgs.spO2PRSlow) helper.readSFloatLE() else null
    /*
    长度
    16bit
     */
    val pulseRate_slow = if (falgs.spO2PRSlow) helper.readSFloatLE() else null
    /*
    长度
    16bit
     */
    val measurementStatus =if (falgs.measurementStatus) HeartRatePLXSpotCheckMeasurementStatus(helper.readUInt16LE()) else null
    /*
    长度
    24bit
     */
    val deviceAndSensorStatus = if (falgs.deviceAndSensorStatus) HeartRatePLXSpotCheckDeviceAndSensorStatus(helper.readUInt24LE().toInt()) else null
    /*
    长度
    16bit
     */
    val pulseAmplitudeIndex = if (falgs.pulseAmplitudeIndex) helper.readSFloatLE() else null
}
