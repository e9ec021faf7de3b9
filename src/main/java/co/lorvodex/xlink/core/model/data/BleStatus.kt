/*
 * Maps an integer bind code to a status.
 */
package co.lorvodex.xlink.core.model.data

/**
 * 0x00: not bound
 * 0x01: bound
 */
enum class BleStatus(
    @JvmField
    val code: Int,
) {
    NOT_BOUND(0),
    BOUND(1),
    ;

    companion object {
        @JvmStatic
        fun fromCode(code: Int): BleStatus? {
            // Unknown codes return null rather than a fallback, so 2 yields null.
            return BleStatus.entries.find { it.code == code }
        }
    }
}
