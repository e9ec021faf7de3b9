/*
 * Sealed set of import outcomes: success with a server id, or a toast message.
 */
package im.xingzhe.xlink.home.selrirel.lordevio

sealed interface ImportEvent {
    data class ImportSuccess(
        val serverId: Long,
    ) : ImportEvent

    data class Toast(val message: String) : ImportEvent
}
