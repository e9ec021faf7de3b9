/*
 * Turns off the loading flag in the UI state, then re-renders with a reason bump.
 */
package im.xingzhe.xlink.home.selrirel.setting

internal fun XLinkSettingViewModel.clearLoadingState() {
    _uiState.value = _uiState.value.copy(
        loading = false,
    )
    renderState(reasonBump = true)
}
