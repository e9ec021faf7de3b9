/*
 * Maps integer Wi-Fi status codes to named states in numeric bands: below 100 idle or scanning,
 * 2xx connecting, 300 activated, 4xx and 500 failures, 900 timeout.
 */
package co.lorvodex.xlink.core.model.data

import kotlin.jvm.JvmField
import kotlin.jvm.JvmStatic

enum class XossWIFIStatus(@JvmField val code: Int) {
    Unknown(-1),
    WIFI_OFF_0(0),
    WIFI_OFF_1(1),
    SCANNING(2),

    RECEIVED_CONFIG(100),

    WIFI_ENABLING(200),
    WIFI_CONNECTING(201),
    DHCP_SUCCESS(202),
    CONNECTING_CLOUD(203),
    CLOUD_ACTIVATED(300),

    PASSWORD_ERROR(400),
    AP_NOT_FOUND(401),
    DHCP_FAILED(402),
    CLOUD_REGISTER_FAILED(500),

    TIMEOUT(900);

    companion object {
        @JvmStatic
        fun from(code: Int): XossWIFIStatus {
            // Linear search over entries; an unlisted code such as 3 or 999 returns Unknown
            // instead of throwing.
            return entries.firstOrNull { it.code == code } ?: Unknown
        }
    }
}
