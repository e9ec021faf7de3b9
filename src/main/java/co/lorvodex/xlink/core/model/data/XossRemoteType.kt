/*
 * Turns an integer into a remote kind; from returns null when no entry's bit matches.
 */
package co.lorvodex.xlink.core.model.data

// 0:Glass 1:Camera  2:Display
enum class XossRemoteType(@JvmField val bit: Int) {
    Glass(0), Camera(1), Display(2);

    companion object {
        @JvmStatic
        fun from(v: Int): XossRemoteType? = entries.firstOrNull { it.bit == v }
    }
}
