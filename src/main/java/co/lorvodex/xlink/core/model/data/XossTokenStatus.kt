/*
 * Carries one token state as an immutable value compared by that state.
 */
package co.lorvodex.xlink.core.model.data

data class XossTokenStatus @JvmOverloads constructor(@JvmField val state: XossTokenState)
