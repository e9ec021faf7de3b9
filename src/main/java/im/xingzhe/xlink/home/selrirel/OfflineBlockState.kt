/*
 * Immutable value of three boolean flags, compared field by field.
 */
package im.xingzhe.xlink.home.selrirel

data class OfflineBlockState(
    val helpVisible: Boolean,
    val reconnectVisible: Boolean,
    val firmwareUpdateVisible: Boolean,
)
