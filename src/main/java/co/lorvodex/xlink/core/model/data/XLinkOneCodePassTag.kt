/*
 * Names the numeric TLV tags; `fromValue` maps any number without a matching entry to UNKNOWN.
 */
package co.lorvodex.xlink.core.model.data

/** TLV Tag 枚举 */
enum class XLinkOneCodePassTag(@JvmField val value: Int) {
    VERSION(0x01),
    MODEL(0x02),
    SERIAL(0x03),
    MAC(0x04),
    MANUFACTURER(0x05),
    CLOUD(0x06),
    WIFI_STATUS(0x07),
    BLE_STATUS(0x08),
    TOKEN_STATUS(0x09),
    CRC16(0xFE),

    UNKNOWN(-1);

    companion object {
        /**
         * Does a linear scan of the entries, so the first entry with an equal value wins.
         */
        @JvmStatic
        fun fromValue(value: Int): XLinkOneCodePassTag =
            entries.firstOrNull { it.value == value } ?: UNKNOWN
    }
}
