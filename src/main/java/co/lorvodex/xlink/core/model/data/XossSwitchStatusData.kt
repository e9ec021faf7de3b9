/*
 * Carries one switch state as an immutable value compared by that state.
 */
package co.lorvodex.xlink.core.model.data

data class XossSwitchStatusData @JvmOverloads constructor(@JvmField val state: XossSwitchState)
