/*
 * Wraps one XossWIFIStatus value, exposed to Java as a plain field.
 */
package co.lorvodex.xlink.core.model.data

import kotlin.jvm.JvmField

data class XossWifiStatusData(
    @JvmField val xossWIFIStatus: XossWIFIStatus
)
