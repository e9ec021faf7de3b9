/*
 * Turns a token integer into a state; from maps 0 through 2 to their states and any other value to
 * Unknown.
 */
package co.lorvodex.xlink.core.model.data

enum class XossTokenState(@JvmField val value: Int) {
    UnBond(0),
    Valid(1),
    Expired(2),
    Unknown(-1);

    companion object {
        @JvmStatic
        fun from(v: Int): XossTokenState = entries.firstOrNull { it.value == v } ?: Unknown
    }
}
