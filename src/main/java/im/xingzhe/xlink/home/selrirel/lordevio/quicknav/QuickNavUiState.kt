/*
 * Immutable snapshot of the quick-navigation screen, starting at destination selection with no
 * points, route or progress.
 */
package im.xingzhe.xlink.home.selrirel.lordevio.quicknav

data class QuickNavUiState(
    val phase: QuickNavPhase = QuickNavPhase.SELECT_DESTINATION,
    val start: QuickNavPoint? = null,
    val destination: QuickNavPoint? = null,
    val routePackage: QuickNavRoutePackage? = null,
    val progress: Int = 0,
)
