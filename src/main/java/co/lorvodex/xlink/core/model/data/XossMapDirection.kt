/*
 * Maps a raw map orientation value to NorthUp or ForwardUp; from falls back to Unknown for
 * anything else.
 */
package co.lorvodex.xlink.core.model.data

import kotlin.jvm.JvmField
import kotlin.jvm.JvmStatic

enum class XossMapDirection(@JvmField val value: Int) {
    NorthUp(0x00),
    ForwardUp(0x01),
    Unknown(-1);

    companion object {
        @JvmStatic
        fun from(value: Int): XossMapDirection {
            return entries.find { it.value == value } ?: Unknown
        }
    }
}
