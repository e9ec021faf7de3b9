/*
 * Decodes a stop-or-pause parameter byte by matching each entry's value cut to a byte; unmatched
 * bytes give UnKnown.
 */
package co.lorvodex.xlink.core.model.data

import kotlin.jvm.JvmField
import kotlin.jvm.JvmStatic

enum class FTMSControlPointStopOrPauseProcedure(@JvmField val value: Short) {
    Reserved(0x00),
    Stop(0x01),
    Pause(0x02),
    UnKnown(0xff.toShort());

    companion object {
        @JvmStatic
        fun from(b: Byte): FTMSControlPointStopOrPauseProcedure =
            entries.firstOrNull { it.value.toByte() == b } ?: UnKnown
    }
}
