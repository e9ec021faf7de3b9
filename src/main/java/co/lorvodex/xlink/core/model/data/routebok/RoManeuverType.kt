/*
 * Maps integer maneuver codes to enum constants, with UNKNOWN standing in for any code not listed.
 */
package co.lorvodex.xlink.core.model.data.routebok

import kotlin.jvm.JvmField
import kotlin.jvm.JvmStatic

enum class RoManeuverType(@JvmField val value: Int) {
    DEFAULT(0),
    TURN_SLIGHT_LEFT(1),
    TURN_LEFT(2),
    TURN_SHARP_LEFT(3),
    TURN_SLIGHT_RIGHT(4),
    TURN_RIGHT(5),
    TURN_SHARP_RIGHT(6),
    RAMP_LEFT(7),
    RAMP_RIGHT(8),
    MERGE(9),
    STRAIGHT(10),
    UTURN_LEFT(11),
    UTURN_RIGHT(12),
    ROUNDABOUT_LEFT(13),
    ROUNDABOUT_RIGHT(14),
    FORK_LEFT(15),
    FORK_RIGHT(16),
    FINISH(17),
    UNKNOWN(-1);

    companion object {
        @JvmStatic
        fun from(code: Int): RoManeuverType {
            // Scans entries in order and returns the first match: from(5) gives TURN_RIGHT, while
            // from(99) finds no match and falls back to UNKNOWN.
            return entries.firstOrNull { it.value == code } ?: UNKNOWN
        }
    }
}
