package co.lorvodex.xlink.core.model.data

import kotlin.jvm.JvmField
import byteutil.readUint16
import byteutil.readUint8

data class XossDeviceRequest(
    @JvmField val type: XossDeviceRequestType,
    @JvmField val payload: ByteArray, // PAYLOAD 原始数据
) {
    /**
     * Every type except OfflineEphemerisDownload, Unknown included, decodes the payload as UTF-8
     * text; an empty payload gives "".
     */
    @JvmField val text = if (type == XossDeviceRequestType.OfflineEphemerisDownload) {
        null
    } else {
        payload.toString(Charsets.UTF_8)
    }
    // provider id is read as uint16 when at least two bytes are present, else as uint8
    @JvmField val offlineEphemerisProvider = if (type == XossDeviceRequestType.OfflineEphemerisDownload && payload.isNotEmpty()) {
        val providerValue = if (payload.size >= 2) {
            payload.readUint16(0)
        } else {
            payload.readUint8(0)
        }
        XossOfflineEphemerisProvider.from(providerValue)
    } else {
        null
    }
}
