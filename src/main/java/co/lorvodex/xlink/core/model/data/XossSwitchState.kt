/*
 * Turns an on/off integer into a switch state; from maps any value other than 0 or 1 to Unknown.
 */
package co.lorvodex.xlink.core.model.data

enum class XossSwitchState(@JvmField val value: Int) {
    Off(0),
    On(1),
    Unknown(-1);

    companion object {

        @JvmStatic
        fun from(v: Int): XossSwitchState = entries.firstOrNull { it.value == v } ?: Unknown
    }
}
