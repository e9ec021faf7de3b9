/*
 * Immutable snapshot of one device's connection and sync state; `busy` defaults to `motion ||
 * syncing` when the object is built, and `copy()` keeps the old `busy` unless it is passed
 * explicitly.
 */
package im.xingzhe.mine

data class MineDevice(
    val address: String,
    val name: String,
    val type: Int,
    val xlink: Boolean,
    val connected: Boolean,
    val connecting: Boolean,
    val motion: Boolean = false,
    val syncing: Boolean = false,
    val progress: Int? = null,
    val syncText: String? = null,
    val storage: MineDeviceStorage? = null,
    val lastSync: Long? = null,
    val completed: Boolean = false,
    val busy: Boolean = motion || syncing
)
