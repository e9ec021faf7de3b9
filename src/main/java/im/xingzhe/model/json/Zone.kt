/*
 * Describes one numbered zone by its min and max bounds, with an optional index.
 */
package im.xingzhe.model.json

data class Zone(
    val max : Double,
    val min : Double,
    val zone : Int,
    val index: Int? = null
)
