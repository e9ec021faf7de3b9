/*
 * Maps device state codes to named states; Error uses 255 rather than the value after Busy.
 */
package co.lorvodex.xlink.core.model.data

import kotlin.jvm.JvmField
import kotlin.jvm.JvmStatic

enum class XossDeviceState(@JvmField val value: Int) {
    Idle(0),
    Recording(1),
    Transfer(2),
    Busy(3),
    Error(255),
    Unknown(-1);

    companion object {

        @JvmStatic
        fun from(value: Int): XossDeviceState {
            // Unmatched codes such as 4 yield Unknown.
            return entries.firstOrNull { it.value == value } ?: Unknown
        }
    }
}
