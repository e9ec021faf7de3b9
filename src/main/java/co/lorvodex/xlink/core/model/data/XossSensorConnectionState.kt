/*
 * Turns a sensor connection integer into a state; from maps 0 through 3 to their states and any
 * other value to Unknown.
 */
package co.lorvodex.xlink.core.model.data

enum class XossSensorConnectionState(@JvmField val value: Int) {
    Idle(0),
    ConnectedInactive(1),
    Active(2),
    LowBattery(3),
    Unknown(-1);

    companion object {
        @JvmStatic
        fun from(v: Int): XossSensorConnectionState = entries.firstOrNull { it.value == v } ?: Unknown
    }
}
