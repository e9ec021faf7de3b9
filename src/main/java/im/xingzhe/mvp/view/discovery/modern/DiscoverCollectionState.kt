/*
 * Immutable collection status with a flag, a count, and an updating flag that defaults to false.
 */
package im.xingzhe.mvp.view.discovery.modern

data class DiscoverCollectionState(
    val collected: Boolean,
    val count: Int,
    val updating: Boolean = false
)
