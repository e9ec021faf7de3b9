/*
 * Builds XLinkOneCodePassData from a parsed map, a TLV list or raw bytes. Only raw bytes get a CRC
 * check, so the other two inputs leave crcValid null. Encoded strings are decoded to bytes and
 * then go through `parse`, and any failure returns null instead of throwing.
 */
package co.lorvodex.xlink.core.model.data

import android.util.Base64

/**
 * XLink 解析器
 * 负责将 TLV 数据解析为 XLinkOneCodePassData，支持多种输入形式与 CRC16 校验。
 */
object XLinkOneCodePassTagParser {

    // 从已解析的 Map 创建
    @JvmStatic
    fun fromMap(map: Map<Int, TagLengthValue>): XLinkOneCodePassData =
        XLinkOneCodePassData.from(map, null)

    // 从 TLV 列表创建
    @JvmStatic
    fun fromTLVList(list: List<TagLengthValue>): XLinkOneCodePassData =
        XLinkOneCodePassData.from(TLVDataParser.toMap(list), null)

    // 从原始字节解析并可带 CRC 校验
    @JvmStatic
    fun parse(data: ByteArray): XLinkOneCodePassData? {
        if (data.isEmpty()) return null
        // A parse exception ends the call with null.
        val map = try {
            TLVDataParser.parseToMap(data)
        } catch (e: Exception) {
            return null
        }
        // Input that yields no entries returns null rather than a model with every field null.
        if (map.isEmpty()) return null
        // The CRC result does not gate the return, so data with a bad checksum is still returned,
        // with crcValid set to false.
        val crcValid = TLVDataParser.verifyCrc(data)
        return XLinkOneCodePassData.from(map, crcValid)
    }

    // 从 Web 编码（Base64Url）字符串解析
    @JvmStatic
    fun parseFromEncodedData(s: String?): XLinkOneCodePassData? {
        if (s.isNullOrBlank()) return null
        val bytes = try {
            // This converts the URL-safe alphabet to standard Base64; for example "a-_b" becomes
            // "a+/b".
            val std = s.replace('-', '+').replace('_', '/')
            Base64.decode(std, Base64.NO_WRAP)
        } catch (e: Exception) {
            return null
        }
        return parse(bytes)
    }
}
