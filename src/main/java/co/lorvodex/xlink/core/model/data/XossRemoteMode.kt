/*
 * Maps codes 0 to 2 onto remote modes; from returns null, not a fallback, for any other code.
 */
package co.lorvodex.xlink.core.model.data

enum class XossRemoteMode(
    @JvmField
    val bit: Int,
) {
    OFF(0),
    ON(1),
    CUSTOM(2),
    ;

    companion object {
        @JvmStatic
        fun from(bit: Int): XossRemoteMode? {
            return entries.find { it.bit == bit }
        }
    }
}
