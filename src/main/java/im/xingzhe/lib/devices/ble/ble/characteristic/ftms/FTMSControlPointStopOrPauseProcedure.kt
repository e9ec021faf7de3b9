/*
 * Names the parameter byte of a stop or pause request: 1 is Stop and 2 is Pause. from returns
 * Reserved for 0 and UnKnown for any other byte.
 */
package im.xingzhe.lib.devices.ble.ble.characteristic.ftms

/**
 * Stop or Pause procedure Parameter values
 */
enum class FTMSControlPointStopOrPauseProcedure(val value: Short) {
    Reserved(0x00),
    Stop(0x01),
    Pause(0x02),
    UnKnown( 0xffu.toShort());

    companion object {
        fun from(value: Byte): FTMSControlPointStopOrPauseProcedure {
            return FTMSControlPointStopOrPauseProcedure.values().find { it.value.toByte() == value } ?: UnKnown
        }
    }
}
