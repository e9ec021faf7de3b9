/*
 * Decodes the XLink manufacturer payload. Byte 0 packs the advertising version (low nibble) and
 * the protocol version (high nibble). Bytes 1–2 hold the product ID, and the four bytes from index
 * 3 hold the serial as an unsigned 32-bit value.
 */
package co.lorvodex.xlink.core.model.interfaces

import codec.ByteDecoder

data class XLinkAdvertisingData(
    val adVersion: Int? = null,
    val protocolVersion: Int? = null,
    val prodID: Int? = null,
    val sn: Long? = null
) {
	companion object {
		fun fromBytes(bytes: ByteArray?): XLinkAdvertisingData? {
			if (bytes == null) {
				return null
			}

			try {
				var index = 0

				// Both versions share the first byte: low nibble and high nibble
				val recvAdVersion = bytes.isNotEmpty().let {
					ByteDecoder.requireRange(bytes, index, 1)
					bytes[index].toInt() and 0x0F
				}

				val recvProtocolVersion = bytes.isNotEmpty().let {
					ByteDecoder.requireRange(bytes, index, 1)
					// Example: a first byte of 0x21 gives adVersion 1 and protocolVersion 2.
					val proto = (bytes[index].toInt() and 0xFF) shr 4
					index += 1
					proto
				}

				val recvProductId = ByteDecoder.readInt16(bytes, index)
				index += 2

				val recvSn = ByteDecoder.readUInt32(bytes, index)

				return XLinkAdvertisingData(
					adVersion = recvAdVersion,
					protocolVersion = recvProtocolVersion,
					prodID = recvProductId,
					sn = recvSn
				)

			} catch (_: Exception) {
				return null
			}
		}
	}
}
