/*
 * Wraps one location state as a status value.
 */
package co.lorvodex.xlink.core.model.data

import kotlin.jvm.JvmField

data class XossLocationStatusData(
    @JvmField val state: XossLocationState
)
