/*
 * Decides whether a route may be sent to the device by checking connection, busy state and route
 * file, in that order. It returns the first matching failure message, or null when sending may go
 * ahead.
 */
package im.xingzhe.xlink.home.selrirel.lordevio.quicknav

object QuickNavSendGuard {

    fun failureFor(
        isConnected: Boolean,
        isBusy: () -> Boolean, // 仅在已连接时才调用
        hasRouteFile: Boolean,
        messages: QuickNavDeviceSendGuardMessages,
    ): QuickNavResult.Failure? {
        // when stops at the first true branch, so isBusy runs only once the device is connected,
        // and being busy is reported before a missing route file.
        return when {
            !isConnected -> QuickNavResult.Failure(messages.notConnected)
            isBusy() -> QuickNavResult.Failure(messages.busy)
            !hasRouteFile -> QuickNavResult.Failure(messages.routeFileMissing)
            else -> null
        }
    }
}
