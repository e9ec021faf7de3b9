package im.xingzhe.lib.devices.ble.ble.characteristic.hr

import im.xingzhe.lib.kt.bit2Int

// Measurement Status Field Bits
data class HeartRatePLXMeasurementStatusSupport(
    val raw: Int
) {
    /**
     * Measurement Ongoing (Bit 5) True  该设备正在进行一个测量，例如，血压测量开始后计时器的声音。
     */
    val measurementOngoing = (raw.bit2Int(5)) == 1

    /**
     * Early Estimated Data (Bit 6) True 测量数据的质量早已评估，但并未验证或完全合格。
     */
    val earlyEstimatedData = (raw.bit2Int(6)) == 1

    /**
     * Validated Data (Bit 7) True 数据的质量至少被低于最高置信度水平。
     */
    val validatedData = (raw.bit2Int(7)) == 1

    /*
     * Fully Qualified Data (Bit 8) True 数据的质量达到最高的置信度水平。
     */
    val fullyQualifiedData = (raw.bit2Int(8)) == 1

    /**
     * Data from Measurement Storage (Bit 9) True 标识数据是存储在设备上的数据，而不是实时测量数据。
     */
    val dataFromMeasurementStorage = (raw.bit2Int(9)) == 1

    /**
     * Data for Demonstration (Bit 10)   True   设备正在运行演示模式，并返回演示数据。
     */
    val dataForDemonstration = (raw.bit2Int(10)) == 1

    /**
     * Data for Testing (Bit 11)    True    设备正在运行测试模式，并返回测试数据。
     */
    val dataForTesting = (raw.bit2Int(11)) == 1

    /**
     *  Calibration Ongoing    True 设备正在进行校准。
     */
    val calibrationOngoing = (raw.bit2Int(12)) == 1

    /**
     * Measurement Unavailable (Bit 13) True    没有或没有足够的数据来执行测量
     */
    val measurementUnavailable = (raw.bit2Int(13)) == 1

    /**
     * Questionable Measurement Detected (Bit 14) True 这个设备检测到至少一个可疑的连续脉冲。
     */
    val questionableMeasurementDetected = (raw.bit2Int(14)) == 1

    /**
     * Invalid Measurement Detected (Bit 15) True  这个设备检测到至少一个无效的连续脉冲。
     */
    val invalidMeasurementDetected = (raw.bit2Int(15)) == 1
}
