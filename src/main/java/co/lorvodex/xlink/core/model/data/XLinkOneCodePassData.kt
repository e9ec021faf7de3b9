/*
 * Holds device fields decoded from a map of TLV entries keyed by numeric tag. `from` looks up each
 * known tag's number, converts the entries that are present with the TagLengthValue accessors or
 * the status enums' `fromCode`, and leaves absent tags null. The whole input map is kept as
 * `rawMap`, so tags without a dedicated field stay reachable. `crcValid` is passed through
 * unchanged, and it stays null when the caller did no checksum check.
 */
package co.lorvodex.xlink.core.model.data

// 解析后的数据模型
data class XLinkOneCodePassData @JvmOverloads constructor(
    @JvmField val version: Int? = null,
    @JvmField val model: Int? = null,
    @JvmField val serial: Long? = null,
    @JvmField val mac: String? = null,
    @JvmField val manufacturer: String? = null,
    @JvmField val cloud: CloudPlatform? = null,
    @JvmField val wifiStatus: WifiStatus? = null,
    @JvmField val bleStatus: BleStatus? = null,
    @JvmField val tokenStatus: TokenStatus? = null,
    @JvmField val crcValid: Boolean? = null,
    @JvmField val rawMap: Map<Int, TagLengthValue> = emptyMap()
) {
    companion object {
        // 将原始 Map 转换为易读的模型
        @JvmStatic
        internal fun from(map: Map<Int, TagLengthValue>, crcValid: Boolean? = null): XLinkOneCodePassData {
            // The serial is masked to its low 32 bits, so a sign-extended value such as -1 becomes
            // 4294967295 rather than staying negative.
            return XLinkOneCodePassData(
                version = map[XLinkOneCodePassTag.VERSION.value]?.asInt(),
                model = map[XLinkOneCodePassTag.MODEL.value]?.asInt(),
                serial = map[XLinkOneCodePassTag.SERIAL.value]?.asLong()?.and(0xFFFFFFFFL),
                mac = map[XLinkOneCodePassTag.MAC.value]?.asMacAddressString(),
                manufacturer = map[XLinkOneCodePassTag.MANUFACTURER.value]?.asString(),
                cloud = map[XLinkOneCodePassTag.CLOUD.value]?.let { CloudPlatform.fromCode(it.asInt()) },
                wifiStatus = map[XLinkOneCodePassTag.WIFI_STATUS.value]?.let { WifiStatus.fromCode(it.asInt()) },
                bleStatus = map[XLinkOneCodePassTag.BLE_STATUS.value]?.let { BleStatus.fromCode(it.asInt()) },
                tokenStatus = map[XLinkOneCodePassTag.TOKEN_STATUS.value]?.let { TokenStatus.fromCode(it.asInt()) },
                crcValid = crcValid,
                rawMap = map
            )
        }
    }
}
