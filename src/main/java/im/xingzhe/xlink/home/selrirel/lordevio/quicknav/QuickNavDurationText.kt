/*
 * Pairs a duration string with the unit that says which clock fields it shows.
 */
package im.xingzhe.xlink.home.selrirel.lordevio.quicknav

internal data class QuickNavDurationText(
    val value: String,
    val unit: QuickNavDurationUnit,
)
