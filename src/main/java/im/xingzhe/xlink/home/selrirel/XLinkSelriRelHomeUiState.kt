/*
 * Holds one immutable snapshot of everything the Selri Rel home screen renders, including
 * connection, sync, offline and menu state.
 */
package im.xingzhe.xlink.home.selrirel

data class XLinkSelriRelHomeUiState(
    val title: String,
    val deviceImageResId: Int,
    val connectionRow: ConnectionRowState,
    val syncBlock: SyncBlockState,
    val offlineBlock: OfflineBlockState,
    val menuVisible: Boolean,
    val autoSyncEnabled: Boolean,
    val menu: SelriRelMenuState
)
