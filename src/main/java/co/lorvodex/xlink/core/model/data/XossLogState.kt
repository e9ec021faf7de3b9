/*
 * Maps the device's raw log flag to Off or On; from returns Unknown for any value matching neither
 * entry.
 */
package co.lorvodex.xlink.core.model.data

import kotlin.jvm.JvmField
import kotlin.jvm.JvmStatic

enum class XossLogState(@JvmField val value: Int) {
    Off(0x00),
    On(0x01),
    Unknown(-1);
    companion object {
        @JvmStatic
        fun from(value: Int): XossLogState {
            return entries.find { it.value == value } ?: Unknown
        }
    }
}
