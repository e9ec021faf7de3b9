/*
 * Maps a raw map view mode value to one of four modes; from returns Unknown for any value none of
 * them carries.
 */
package co.lorvodex.xlink.core.model.data

import kotlin.jvm.JvmField
import kotlin.jvm.JvmStatic

enum class XossMapMode(@JvmField val value: Int) {
    Basic(0x00),
    Terrain(0x01),
    Satellite(0x02),
    Contour(0x03),
    Unknown(-1);

    companion object {
        @JvmStatic
        fun from(value: Int): XossMapMode {
            return entries.find { it.value == value } ?: Unknown
        }
    }
}
