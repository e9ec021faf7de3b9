package im.xingzhe.lib.devices.ble.ble.characteristic.ftms

/**
 * Stop or pause target; values not listed map to [unkown].
 */
enum class TargetStopOrPause(val value: Short) {
    stop(0x01),
    pause(0x02),
    unkown(0x03);// 未知

    companion object {
        fun from(b: Byte): TargetStopOrPause {
            return TargetStopOrPause.values().firstOrNull {
                // Only the low byte of value is compared; any byte not listed falls back to
                // unkown.
                it.value.toByte() == b
            } ?:  TargetStopOrPause.unkown
        }
    }
}
