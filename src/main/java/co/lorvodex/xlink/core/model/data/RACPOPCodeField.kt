/*
 * Maps the op code bytes 0x01 through 0x08 to named entries.
 */
package co.lorvodex.xlink.core.model.data

import kotlin.jvm.JvmField
import kotlin.jvm.JvmStatic

enum class RACPOPCodeField(@JvmField val value: Short) {
    ReportStoredRecords(0x01),
    DeleteStoredRecords(0x02),
    AbortOperation(0x03),
    ReportNumberOfStoredRecords(0x04),
    NumberOfStoredRecordsResponse(0x05),
    ResponseCode(0x06),
    CombinedReport(0x07),
    CombinedReportResponse(0x08);

    companion object {
        @JvmStatic
        fun from(value: Byte): RACPOPCodeField = values().first { it.value == value.toShort() }
    }
}
