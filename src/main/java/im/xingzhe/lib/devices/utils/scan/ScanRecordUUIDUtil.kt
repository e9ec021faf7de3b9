/*
 * Provides a naive byte-pattern search and a scanner that pulls UUID values out of a raw scan
 * record. parseUuidFromScanRecord runs three independent passes. Each pass finds a marker with
 * indexOf from the start of the record, reads the byte at the match as a length, and steps through
 * the following bytes to assemble little-endian values. The values are formatted and appended to
 * one list, and only the first match per pass is used.
 */
package im.xingzhe.lib.devices.utils.scan

class ScanRecordUUIDUtil {
    companion object {
        fun indexOf(byteArray: ByteArray, other: ByteArray, fromIndex: Int = 0): Int {
            // An empty pattern matches at 0 whatever fromIndex is.
            if (other.isEmpty()) return 0
            if (byteArray.size < other.size) return -1

            // The last start checked is size minus pattern size, so inner reads stay in bounds;
            // for example, sizes 10 and 3 check starts 0..7. A fromIndex past that bound gives an
            // empty range and -1.
            for (i in fromIndex..(byteArray.size - other.size)) {
                var match = true
                for (j in other.indices) {
                    if (byteArray[i + j] != other[j]) {
                        match = false
                        break
                    }
                }
                if (match) return i
            }
            return -1
        }

        fun parseUuidFromScanRecord(scanRecord: ByteArray): List<String> {
            var uuids = mutableListOf<String>()
            var startIndex = indexOf(scanRecord, byteArrayOf(), 0)
            if (startIndex != -1) {
                // Data starts two bytes after the match, past the length and type bytes. The bound
                // is clamped to size-2 so that i+1 stays in range, and each step joins the low
                // byte with the next byte shifted left by 8.
                for (i in startIndex + 2..minOf(startIndex + scanRecord[startIndex], scanRecord.size - 2) step 2) {
                    val uuid = String.format("", scanRecord[i] + (scanRecord[i + 1].toInt() shl 8))
                    uuids.add(uuid)
                }
            }

            startIndex = indexOf(scanRecord, byteArrayOf(), 0)
            if (startIndex != -1) {
                // Four bytes per step, least significant first; the bound size-4 keeps i+3 inside
                // the array.
                for (i in startIndex + 2..minOf(startIndex + scanRecord[startIndex], scanRecord.size - 4) step 4) {
                    val uuid = String.Companion.format(
                        "",
                        scanRecord[i] + (scanRecord[i + 1].toInt() shl 8) + (scanRecord[i + 2].toInt() shl 16) + (scanRecord[i + 3].toInt() shl 24)
                    )
                    uuids.add(uuid)
                }
            }
            startIndex = indexOf(scanRecord, byteArrayOf(), 0)
            if (startIndex != -1) {
                // Each 16-byte step assembles only its first eight bytes into a Long, least
                // significant first; the bound size-8 keeps i+7 in range.
                for (i in startIndex + 2..minOf(startIndex + scanRecord[startIndex], scanRecord.size - 8) step 16) {
                    val uuid = String.Companion.format(
                        "",
                        scanRecord[i] + (scanRecord[i + 1].toLong() shl 8) + (scanRecord[i + 2].toLong() shl 16) + (scanRecord[i + 3].toLong() shl 24) + (scanRecord[i + 4].toLong() shl 32) +
                                (scanRecord[i + 5].toLong() shl 40) + (scanRecord[i + 6].toLong() shl 48) + (scanRecord[i + 7].toLong() shl 56)
                    )
                    uuids.add(uuid)

                }
            }
            return uuids
        }
    }

}
