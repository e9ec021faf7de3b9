/*
 * Maps each record access control point op code to its one-byte value, and from turns a received
 * byte back into its enum entry.
 */
package im.xingzhe.lib.devices.ble.ble.characteristic.generic

enum class RACPOPCodeField(val value: Short) {

    ReportStoredRecords(0b00000001),

    DeleteStoredRecords(0b00000010),

    AbortOperation(0b00000011),

    ReportNumberOfStoredRecords(0b00000100),

    NumberOfStoredRecordsResponse(0b00000101),

    ResponseCode(0b00000110),

    CombinedReport(0b00000111),

    CombinedReportResponse(0b00001000);

    companion object {
        /**
         * Bytes outside 1 to 8, such as 0 or 9, match no entry, so first throws
         * NoSuchElementException.
         */
        fun from(value: Byte) = values().first { it.value == value.toShort() }
    }
}
