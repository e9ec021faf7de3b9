package im.xingzhe.activity.bluetooth.x2p

/**
 * XossHeartRateBBPActivity 的 syncStorageInfo 扩展——
 * viewModel.storageInfoFlow.value 非空时交给 updateStorageInfo(it)。
 */
internal fun XossHeartRateBBPActivity.syncStorageInfo() {
    // This reads the current value once. Nothing happens while it is null.
    viewModel.storageInfoFlow.value?.let { updateStorageInfo(it) }
}
