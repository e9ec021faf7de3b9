/*
 * Holds one tire choice from the asset: an integer length and its description.
 */
package im.xingzhe.util

data class TireOption(
    val lenMm: Int,
    val desc: String,
)
