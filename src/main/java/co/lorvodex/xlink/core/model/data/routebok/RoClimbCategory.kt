/*
 * Climb categories keyed by integer code, with HC as code 5.
 */
package co.lorvodex.xlink.core.model.data.routebok

import kotlin.jvm.JvmField
import kotlin.jvm.JvmStatic

enum class RoClimbCategory(@JvmField val value: Int) {
    CATEGORY_1(1),
    CATEGORY_2(2),
    CATEGORY_3(3),
    CATEGORY_4(4),
    HC(5),
    UNKNOWN(-1);

    companion object {
        @JvmStatic
        fun from(value: Int): RoClimbCategory {
            // Codes with no matching entry, such as 0 or 6, give UNKNOWN instead of throwing.
            return entries.firstOrNull { it.value == value } ?: UNKNOWN
        }
    }
}
