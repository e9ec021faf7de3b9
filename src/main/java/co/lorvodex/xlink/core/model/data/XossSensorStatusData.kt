/*
 * Carries one sensor connection state as an immutable value compared by that state.
 */
package co.lorvodex.xlink.core.model.data

data class XossSensorStatusData @JvmOverloads constructor(@JvmField val state: XossSensorConnectionState)
