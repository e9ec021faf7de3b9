/*
 * Immutable snapshot of sync progress, count and last-sync values, where each text has its own
 * visibility flag.
 */
package im.xingzhe.xlink.home.selrirel

data class SyncBlockState(
    val stopRecordingOverlayVisible: Boolean,
    val syncProgressVisible: Boolean,
    val syncProgressPercent: Int,
    val syncCountVisible: Boolean,
    val syncCountText: String,
    val lastSyncVisible: Boolean,
    val lastSyncText: String,
)
