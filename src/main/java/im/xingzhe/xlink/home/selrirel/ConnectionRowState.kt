/*
 * Immutable value pairing a status string with three boolean flags.
 */
package im.xingzhe.xlink.home.selrirel

data class ConnectionRowState(
    val statusText: String,
    val connectedDotVisible: Boolean,
    val connectingProgressVisible: Boolean,
    val cancelSyncVisible: Boolean,
)
