/*
 * Maps location codes to Off, Locating and Located, with Unknown as the fallback.
 */
package co.lorvodex.xlink.core.model.data

import kotlin.jvm.JvmField
import kotlin.jvm.JvmStatic

enum class XossLocationState(@JvmField val value: Int) {
    Off(0),
    Locating(1),
    Located(2),
    Unknown(-1);

    companion object {

        @JvmStatic
        fun from(value: Int): XossLocationState {
            // For example, 3 matches nothing and yields Unknown.
            return entries.firstOrNull { it.value == value } ?: Unknown
        }
    }
}
