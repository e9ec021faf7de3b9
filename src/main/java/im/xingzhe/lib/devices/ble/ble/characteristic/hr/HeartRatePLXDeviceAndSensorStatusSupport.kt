package im.xingzhe.lib.devices.ble.ble.characteristic.hr

import im.xingzhe.lib.kt.bit2Int

// Device and Sensor Status Field Bits
data class HeartRatePLXDeviceAndSensorStatusSupport(
    val raw: Int
) {

    /**
     * Extended Display Update Ongoing. True 为有扩展的显示屏在进行更新，例如显示动画进度条。
     */
    val extendedDisplayUpdateOngoing = (raw.bit2Int(0)) == 1

    /**
     * Equipment Malfunction Detected. True表示检测到设备故障
     */
    val equipmentMalfunctionDetected = (raw.bit2Int(1)) == 1

    /**
     * Signal Processing Irregularity  Detected  True表示测量数据包括有问题的信号，如多个信号处理器其中一个不能够进行信号处理。
     */
    val signalProcessingIrregularityDetected = (raw.bit2Int(2)) == 1

    /**
     * Inadequate  Signal  Detected  True  检测到一个不足的信号。  False  检测到的信号是足够的。
     */
    val inadequateSignalDetected = (raw.bit2Int(3)) == 1

    /**
     * PoorsignalDetected  True  检测到一个很差的信号。  False  检测到的信号是足够的。
     */
    val poorSignalDetected = (raw.bit2Int(4)) == 1

    /**
     * Lowperfusion  Detected  True  检测到的电平灌注是不可接受的。  False  检测到的电平灌注是可以接受的。
     */
    val lowPerfusionDetected = (raw.bit2Int(5)) == 1


    /**
     * Erratic  Signal  Detected  True 检测到了一个不稳定的信号。  False  检测到的信号是稳定的。
     */
    val erraticSignalDetected = (raw.bit2Int(6)) == 1

    /**
     * Nonpulsatile  Signal  Detected  True  检测到非脉动信号。  False  未检测到非脉动信号。
     */
    val nonpulsatileSignalDetected = (raw.bit2Int(7)) == 1

    /**
     * Questionable  Pulse  Detected  True  检测到疑似脉冲。  False  未检测到可疑的脉冲。
     */
    val questionablePulseDetected = (raw.bit2Int(8)) == 1

    /**
     * Signal  Analysis  Ongoing  True  设备正在进行的信号分析。  False 设备不进行信号分析。
     */
    val signalAnalysisOngoing = (raw.bit2Int(9)) == 1

    /**
     *  Sensor  Interference  Detected  True  检测到正在进行的传感器干扰。  False  没有干扰的探测。
     */
    val sensorInterferenceDetected = (raw.bit2Int(10)) == 1

    /**
     * Sensor Unconnected to User True    传感器与用户没有正确接触。  False 传感器与用户正确地接触，或者不能确定它被连接到用户。
     */
    val sensorUnconnectedToUser = (raw.bit2Int(11)) == 1

    /**
     * Unknown Sensor Connected  True  检测到的传感器是未知和无效的。  False  没有未知的传感器被侦测到，或未知的连接器是不可能的。
     */
    val unknownSensorConnected = (raw.bit2Int(12)) == 1

    /**
     * Sensor Displaced  True  检测到传感器不在其正确位置。  False  传感器在其正确位置，或不可行。
     */
    val sensorDisplaced = (raw.bit2Int(13)) == 1

    /**
     * Sensor Malfunctioning  True  检测到传感器故障。  False  传感器没有故障，或不能确定。
     */
    val sensorMalfunctioning = (raw.bit2Int(14)) == 1

    /**
     * Sensor Disconnected  True  传感器断开连接  False  连接正确，或者连接是不可能侦测
     */
    val sensorDisconnected = (raw.bit2Int(15)) == 1
}
