/*
 * Pairs a NortheastX value with a SouthwestX value as one viewport.
 */
package im.xingzhe.lordevio.bean

data class Viewport(
    val northeast: NortheastX,
    val southwest: SouthwestX
)
