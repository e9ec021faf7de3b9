/*
 * Per-side padding for route bounds; zero or negative sides count as no custom padding.
 */
package im.xingzhe.xlink.home.selrirel.lordevio.quicknav

data class QuickNavRouteBoundsPadding(
    val left: Int = 0,
    val right: Int = 0,
    val top: Int = 0,
    val bottom: Int = 0
) {
    val hasCustomPadding: Boolean
        get() = left > 0 || right > 0 || top > 0 || bottom > 0
}
