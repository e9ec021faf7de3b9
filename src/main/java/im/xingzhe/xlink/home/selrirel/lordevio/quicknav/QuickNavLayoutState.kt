/*
 * Immutable snapshot of which quick-nav panels and top-bar controls are shown, along with the
 * bottom-sheet peek height, drag and expand flags, and the map-control margin in dp. As a data
 * class, snapshots compare by value.
 */
package im.xingzhe.xlink.home.selrirel.lordevio.quicknav

data class QuickNavLayoutState(
    val searchPanelVisible: Boolean,
    val destinationPanelVisible: Boolean,
    val previewPanelVisible: Boolean,
    val topNavigationPanelVisible: Boolean,
    val topBackVisible: Boolean,
    val topSearchBarVisible: Boolean,
    val topNavigationSpacerVisible: Boolean,
    val topCloseVisible: Boolean,
    val searchPanelBackground: Boolean,
    val bottomSheetPeekDp: Int,
    val bottomSheetDraggable: Boolean,
    val bottomSheetExpanded: Boolean,
    val mapControlPanelVisible: Boolean,
    val mapControlBottomMarginDp: Int,
    val destinationClickEnabled: Boolean
)
