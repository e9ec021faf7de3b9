/*
 * Maps the operator bytes 0x00 through 0x06 to named entries.
 */
package co.lorvodex.xlink.core.model.data

import kotlin.jvm.JvmField
import kotlin.jvm.JvmStatic

enum class RACPOperatorField(@JvmField val value: Short) {
    Null(0x0000),
    AllRecords(0x0001),
    LessThanOrEqualTo(0x0002),
    GreaterThanOrEqualTo(0x0003),
    WithinRangeOf(0x0004),
    FirstRecord(0x0005),
    LastRecord(0x0006);

    companion object {
        @JvmStatic
        fun from(value: Byte): RACPOperatorField = values().first { it.value == value.toShort() }
    }
}
