/*
 * Pairs a UTC second count and a local second count in one immutable value.
 */
package co.lorvodex.xlink.core.model.data

data class XossTimeStatus @JvmOverloads constructor(
    @JvmField val utcSeconds: Long,
    @JvmField val localSeconds: Long,
)
