/*
 * Wraps one device state as a status value.
 */
package co.lorvodex.xlink.core.model.data

import kotlin.jvm.JvmField

data class XossDeviceStatus(
    @JvmField val state: XossDeviceState
)
