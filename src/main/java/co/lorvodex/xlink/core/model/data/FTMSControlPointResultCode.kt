/*
 * Maps a result byte to an entry by comparing each entry's value cut to a byte, and returns
 * UnKnown when no entry matches.
 */
package co.lorvodex.xlink.core.model.data

import kotlin.jvm.JvmField
import kotlin.jvm.JvmStatic

enum class FTMSControlPointResultCode(@JvmField val value: Short) {
    Reserved(0x00),
    Success(0x01),
    OpCodeNotSupported(0x02),
    InvalidParameter(0x03),
    OperationFailed(0x04),
    ControlNotPermitted(0x05),
    UnKnown(0xff.toShort());

    companion object {
        @JvmStatic
        fun from(b: Byte): FTMSControlPointResultCode =
            entries.firstOrNull { it.value.toByte() == b } ?: UnKnown
    }
}
