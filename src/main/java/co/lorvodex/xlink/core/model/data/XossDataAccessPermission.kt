/*
 * Maps raw permission codes to named access levels, with Unknown as the fallback for codes that
 * match no entry.
 */
package co.lorvodex.xlink.core.model.data

import kotlin.jvm.JvmField
import kotlin.jvm.JvmStatic

enum class XossDataAccessPermission(@JvmField val value: Int) {
    Inaccessible(0x00),
    ReadOnly(0x01),
    WriteOnly(0x02),
    ReadWrite(0x03),
    Unknown(-1);

    companion object {

        @JvmStatic
        fun from(value: Int): XossDataAccessPermission {
            // Any unlisted code, such as 0x04, yields Unknown.
            return entries.firstOrNull { it.value == value } ?: Unknown
        }
    }
}
