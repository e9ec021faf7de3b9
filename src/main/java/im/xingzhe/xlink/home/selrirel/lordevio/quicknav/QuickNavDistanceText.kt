/*
 * Pairs a formatted distance number with its unit text for separate display.
 */
package im.xingzhe.xlink.home.selrirel.lordevio.quicknav

internal data class QuickNavDistanceText(
    val value: String,
    val unit: String,
)
