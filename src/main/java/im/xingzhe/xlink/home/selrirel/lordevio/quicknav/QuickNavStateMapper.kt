/*
 * Turns a quick-nav phase, plus whether a route is already loaded, into plain flags and dp sizes
 * for the screen layout and for the status dialog. layoutFor first works out three panel flags,
 * then builds every other field from them and from sheetPeekFor, sheetOffsetFor and
 * isDestinationEditable. statusFor looks at the phase alone. No state is kept between calls, so
 * the same inputs always give the same result.
 */
package im.xingzhe.xlink.home.selrirel.lordevio.quicknav

object QuickNavStateMapper {
    const val SEARCH_PANEL_PEEK_DP = 306
    const val SEARCH_PANEL_EXPANDED_OFFSET_DP = 86
    const val DESTINATION_PANEL_PEEK_DP = 150
    const val PREVIEW_PANEL_PEEK_DP = 288
    const val MAP_CONTROL_SHEET_GAP_DP = 14

    fun layoutFor(phase: QuickNavPhase, routeLoaded: Boolean): QuickNavLayoutState {
        // True in SELECT_DESTINATION, and also in the destination phases once a route is loaded.
        // It is never true in PREVIEW, SENDING or SENT.
        val searchPanelVisible = (phase == QuickNavPhase.SELECT_DESTINATION || routeLoaded) &&
                phase != QuickNavPhase.PREVIEW &&
                phase != QuickNavPhase.SENDING &&
                phase != QuickNavPhase.SENT
        val destinationPanelVisible = phase == QuickNavPhase.DESTINATION_SELECTED ||
                phase == QuickNavPhase.PLANNING ||
                phase == QuickNavPhase.PLAN_SUCCESS
        val previewPanelVisible = phase == QuickNavPhase.PREVIEW ||
                phase == QuickNavPhase.SENDING ||
                phase == QuickNavPhase.SENT
        // SELECT_DESTINATION always shows the search panel, so back is on exactly when the search
        // panel is off. For example, PREVIEW gives back on and search panel off.
        val topBackVisible = !searchPanelVisible && phase != QuickNavPhase.SELECT_DESTINATION
        val topSearchBarVisible = !searchPanelVisible && destinationPanelVisible
        // From the two rules above, back or the search panel is on in every phase, so this comes
        // out true for every input.
        val topNavigationPanelVisible = topBackVisible || topSearchBarVisible || searchPanelVisible
        val sheetPeekDp = sheetPeekFor(phase, previewPanelVisible)
        val sheetOffsetDp = sheetOffsetFor(phase)

        return QuickNavLayoutState(
            searchPanelVisible = searchPanelVisible,
            destinationPanelVisible = destinationPanelVisible && !(phase == QuickNavPhase.SELECT_DESTINATION || routeLoaded),
            previewPanelVisible = previewPanelVisible,
            topNavigationPanelVisible = topNavigationPanelVisible,
            topBackVisible = topBackVisible,
            topSearchBarVisible = topSearchBarVisible,
            topNavigationSpacerVisible = !topSearchBarVisible,
            topCloseVisible = searchPanelVisible,
            searchPanelBackground = searchPanelVisible,
            bottomSheetPeekDp = sheetPeekDp,
            bottomSheetDraggable = (phase == QuickNavPhase.SELECT_DESTINATION || routeLoaded) && !previewPanelVisible,
            bottomSheetExpanded = (phase == QuickNavPhase.SELECT_DESTINATION || routeLoaded) && !previewPanelVisible && routeLoaded,
            mapControlPanelVisible = !routeLoaded,
            mapControlBottomMarginDp = sheetOffsetDp,
            destinationClickEnabled = isDestinationEditable(phase, routeLoaded)
        )
    }

    fun statusFor(phase: QuickNavPhase): QuickNavStatusState {
        // The dialog covers planning, sending and their two result states. Only SENDING gets a
        // percent and a close button, and the check takes the spinner's place in PLAN_SUCCESS and
        // SENT.
        val dialogVisible = phase == QuickNavPhase.PLANNING ||
                phase == QuickNavPhase.PLAN_SUCCESS ||
                phase == QuickNavPhase.SENDING ||
                phase == QuickNavPhase.SENT
        return QuickNavStatusState(
            dialogVisible = dialogVisible,
            progressVisible = phase == QuickNavPhase.PLANNING || phase == QuickNavPhase.SENDING,
            percentVisible = phase == QuickNavPhase.SENDING,
            checkVisible = phase == QuickNavPhase.PLAN_SUCCESS || phase == QuickNavPhase.SENT,
            closeVisible = phase == QuickNavPhase.SENDING
        )
    }

    /**
     * The preview check wins over the phase check, and routeLoaded plays no part. After the first
     * two branches, only SELECT_DESTINATION reaches the 306 dp default.
     */
    private fun sheetPeekFor(phase: QuickNavPhase, previewActive: Boolean): Int {
        return when {
            previewActive -> PREVIEW_PANEL_PEEK_DP
            phase == QuickNavPhase.DESTINATION_SELECTED ||
                phase == QuickNavPhase.PLANNING ||
                phase == QuickNavPhase.PLAN_SUCCESS -> DESTINATION_PANEL_PEEK_DP
            else -> SEARCH_PANEL_PEEK_DP
        }
    }

    private fun sheetOffsetFor(phase: QuickNavPhase): Int {
        // Keeps the map controls MAP_CONTROL_SHEET_GAP_DP above the sheet's peek: 288 + 14 = 302
        // dp in the preview phases and 150 + 14 = 164 dp in the destination phases. The when has
        // no else, so adding a QuickNavPhase stops this from compiling until the new phase gets a
        // branch.
        return when (phase) {
            QuickNavPhase.PREVIEW,
            QuickNavPhase.SENDING,
            QuickNavPhase.SENT -> PREVIEW_PANEL_PEEK_DP + MAP_CONTROL_SHEET_GAP_DP
            QuickNavPhase.DESTINATION_SELECTED,
            QuickNavPhase.PLANNING,
            QuickNavPhase.PLAN_SUCCESS -> DESTINATION_PANEL_PEEK_DP + MAP_CONTROL_SHEET_GAP_DP
            // A literal value, not built from SEARCH_PANEL_PEEK_DP.
            QuickNavPhase.SELECT_DESTINATION -> 318
        }
    }

    private fun isDestinationEditable(phase: QuickNavPhase, routeLoaded: Boolean): Boolean {
        // A loaded route locks the destination in every phase. Without one, the destination can be
        // tapped only before planning starts.
        if (routeLoaded) return false
        return phase == QuickNavPhase.SELECT_DESTINATION ||
            phase == QuickNavPhase.DESTINATION_SELECTED
    }
}
