/*
 * Maps an integer route-source code to an enum entry.
 */
package co.lorvodex.xlink.core.model.data.routebok

import kotlin.jvm.JvmField
import kotlin.jvm.JvmStatic

enum class RoSource(@JvmField val value: Int) {
    XINGZHE(0),
    XOSS(1),
    UNKNOWN(-1);

    companion object {
        /**
         * Returns the first entry whose value matches; any other code, such as 5, yields UNKNOWN
         * instead of throwing.
         */
        @JvmStatic
        fun from(i: Int): RoSource =
            entries.find { it.value == i } ?: UNKNOWN
    }
}
