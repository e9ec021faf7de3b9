/*
 * Maps device request codes 0xA0 to 0xA4 to request types, with Unknown as the fallback for
 * unmatched codes.
 */
package co.lorvodex.xlink.core.model.data

import kotlin.jvm.JvmField
import kotlin.jvm.JvmStatic

enum class XossDeviceRequestType(@JvmField val value: Int) {
    UrlGet(0xA0),
    UrlPost(0xA1),
    WorkoutFitUpload(0xA2),
    RouteDownload(0xA3),
    OfflineEphemerisDownload(0xA4),
    Unknown(-1);

    companion object {

        @JvmStatic
        fun from(value: Int): XossDeviceRequestType {
            // from(-1) also gives Unknown, since Unknown carries -1.
            return entries.firstOrNull { it.value == value } ?: Unknown
        }
    }
}
