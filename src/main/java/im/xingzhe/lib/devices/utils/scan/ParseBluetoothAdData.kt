/*
 * Parses a raw BLE advertising payload, which is a run of length-type-data structures, into an
 * AdData holding service UUIDs, manufacturer bytes, the local name and the appearance. parse walks
 * the payload with a little-endian ByteBuffer, decodes each known type, then jumps to the next
 * structure by its declared length, so unknown types and leftover bytes are skipped. Length and
 * type bytes go through byteToUnsignInt, and appearance bytes are rendered as hex text. matchUUID
 * then searches a parsed UUID list by substring.
 */
package im.xingzhe.lib.devices.utils.scan

import im.xingzhe.lib.kt.readStringLE
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.UUID

class ParseBluetoothAdData {
    companion object {
        /**
         * Example: byte 0xC8 is -56 as an Int, and adding 256 gives 200.
         */
        fun byteToUnsignInt(b: Byte): Int {
            val value = b.toInt()
            return if (value < 0) value + 256 else value
        }


        fun matchUUID(uuidList: ArrayList<UUID>, uuidString: String): Boolean {
            if (uuidList != null && uuidList.isEmpty()) {
                return false
            }
            for (uuid in uuidList) {
                // The match is a case-insensitive substring test, so a short value such as "180D"
                // matches the expanded form 0000180d-0000-1000-8000-00805f9b34fb.
                if (uuid.toString().contains(uuidString, true)) {
                    return true
                }
            }
            return false
        }

        /**
         * UUIDs gathers every UUID structure found; name, manufacturerByte and appearance keep the
         * last occurrence if a type repeats.
         */
        class AdData(
            val UUIDs: ArrayList<UUID>, val manufacturerByte: ByteArray?, val name: String?, var appearance: String?
        )

        fun parse(bytes: ByteArray): AdData {
            val uuids = ArrayList<UUID>()
            var manufacturerByte: ByteArray? = null
            var name: String? = null
            var appearance: String? = null

            val buffer = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN)
            while (buffer.hasRemaining()) {
                val length = byteToUnsignInt(buffer.get())
                // A zero length is treated as end of data. A length larger than the bytes left
                // means a truncated structure, and parsing stops instead of reading past the end.
                if (length == 0 || length > buffer.remaining()) break

                // Computed before the type byte is read, because the length counts the type byte.
                // For example, at position 1 with length 3, the next structure starts at position
                // 4.
                val nextPosition = buffer.position() + length
                val type = byteToUnsignInt(buffer.get())
                var len = length - 1
                // When only the type byte was present, the buffer already sits at nextPosition, so
                // skipping the realignment is harmless.
                if (len == 0) {
                    continue
                }
                when (type) {
                    // 16-bit UUID
                    0x02, 0x03, 0x14 -> {
                        while (len >= 2) {
                            // buffer.short reads two little-endian bytes, so 0D 18 gives 0x180d. A
                            // negative Short prints as its unsigned 16-bit hex value.
                            val uuid16 = String.format("0000%04x-0000-1000-8000-00805f9b34fb", buffer.short)
                            uuids.add(UUID.fromString(uuid16))
                            len -= 2
                        }
                    }

                    // 32-bit UUID
                    0x04, 0x05 -> {
                        while (len >= 4) {
                            // Same as the 16-bit case: four little-endian bytes fill the first
                            // UUID group, for example 78 56 34 12 gives
                            // 12345678-0000-1000-8000-00805f9b34fb.
                            val uuid32 = String.format("%08x-0000-1000-8000-00805f9b34fb", buffer.int)
                            uuids.add(UUID.fromString(uuid32))
                            len -= 4
                        }
                    }

                    // 128-bit UUID
                    0x06, 0x07, 0x15 -> {
                        while (len >= 16) {
                            // 128-bit UUIDs arrive least significant byte first, so the first
                            // little-endian long is the low half and the second is the high half
                            // for UUID(most, least).
                            val l = buffer.long
                            val m = buffer.long
                            uuids.add(UUID(m, l))
                            len -= 16
                        }
                    }

                    // 设备名称
                    0x08, 0x09 -> {
                        val data = ByteArray(len)
                        buffer.get(data)
                        // Decoded with the platform default charset; the bytes are not checked for
                        // validity.
                        name = String(data)
                    }

                    // 厂商数据
                    0xFF -> {
                        manufacturerByte = ByteArray(len)
                        // Keeps the raw bytes, including the leading two-byte company identifier.
                        buffer.get(manufacturerByte)
                    }

                    // 外观
                    0x19 -> {
                        val data = ByteArray(len)
                        buffer.get(data)
                        appearance = printlnByteArrayToUnsignHexString(data)
                    }

                    else -> {
                        // 其他类型的 AD Structure 可以在此处处理
                    }
                }
                // Realigns to the declared boundary, so a leftover odd byte in a UUID list or an
                // unhandled type cannot shift later structures.
                buffer.position(nextPosition)
            }
            return AdData(uuids, manufacturerByte, name, appearance)
        }

        fun printlnByteArrayToUnsignHexString(data: ByteArray?): String? {
            if (data == null) {
                return null
            }
            return data.readStringLE(offset = 0, length = data.size, formatString = "hex", upperCase = false)
        }

    }
}
