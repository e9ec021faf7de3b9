/*
 * Maps raw deviation codes 0x00 to 0x05 to named states, with Unknown for anything else.
 */
package co.lorvodex.xlink.core.model.data

import kotlin.jvm.JvmField
import kotlin.jvm.JvmStatic

enum class XossDeviationState(@JvmField val value: Int) {
    None(0x00),
    Yaw(0x01),
    ReplanToDestination(0x02),
    ReplanToRoute(0x03),
    ReplanToNearestWaypoint(0x04),
    ReplanToNearestTeammate(0x05),
    Unknown(-1);

    companion object {

        @JvmStatic
        fun from(value: Int): XossDeviationState {
            // Scans the entries in order; for example, 0x06 matches none and yields Unknown.
            return entries.firstOrNull { it.value == value } ?: Unknown
        }
    }
}
