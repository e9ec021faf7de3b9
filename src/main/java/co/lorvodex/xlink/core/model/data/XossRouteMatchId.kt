/*
 * Wraps one long identifier in a value type whose equality compares that long.
 */
package co.lorvodex.xlink.core.model.data

data class XossRouteMatchId @JvmOverloads constructor(@JvmField val value: Long)
