/*
 * Immutable data holding one drop-down entry's text, icon and value.
 */
package im.xingzhe.util.ui

data class DropDownItem(
    val text: String,
    val icon: Int,
    val value: Int,
)
