/*
 * Carries one route-match state as an immutable value compared by that state.
 */
package co.lorvodex.xlink.core.model.data

data class XossRouteMatchStatusData @JvmOverloads constructor(@JvmField val state: XossRouteMatchState)
