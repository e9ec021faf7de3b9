/*
 * Maps numeric Wi-Fi status codes to enum values; fromCode returns null for unknown codes.
 */
package co.lorvodex.xlink.core.model.data

enum class WifiStatus(@JvmField val code: Int) {
    NOT_CONFIGURED(0),
    CONFIGURED_NOT_CONNECTED(1),
    CONNECTED(2),
    NEW_CONFIG(3);

    companion object {
        @JvmStatic
        fun fromCode(code: Int) = WifiStatus.entries.find { it.code == code }
    }
}
