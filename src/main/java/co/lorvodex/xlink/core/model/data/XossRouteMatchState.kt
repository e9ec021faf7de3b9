/*
 * Turns a route-match integer into a state; from maps any value other than 0 or 1 to Unknown.
 */
package co.lorvodex.xlink.core.model.data

enum class XossRouteMatchState(@JvmField val value: Int) {
    NotMatch(0),
    Matching(1),
    Unknown(-1);

    companion object {
        @JvmStatic
        fun from(v: Int): XossRouteMatchState = entries.firstOrNull { it.value == v } ?: Unknown
    }
}
