/*
 * Enumerates live data opcodes; matching and encoding use only the low byte of each value.
 */
package co.lorvodex.xlink.core.model.data

enum class XossRemoteLiveDataOpCode(
    @JvmField
    val value: Short,
) {
    sendWorkoutData(0),

     sendQuateFen(1),

    sendOverlayData(2),

    sendDynamicWorkoutData(3),

    /**
     * 实时导航
     */
    sendDynamicQuateFen(4),

    /**
     * 信息push
     */
    sendNotificationData(5),

    sendDfuData(0xdf.toShort()),
    ;

    companion object {
        @JvmStatic
        fun from(value: Byte): XossRemoteLiveDataOpCode {
            // Unmatched bytes fall back to sendWorkoutData. 0xdf matches because the Short 223 and
            // the byte -33 share the same low byte.
            return entries.find { it.value.toByte() == value } ?: sendWorkoutData
        }
    }
}
