package im.xingzhe.xlink.home.selrirel.lordevio.quicknav

object QuickNavSendGuard {

    fun failureFor(
        isConnected: Boolean,
        isBusy: () -> Boolean, // 仅在已连接时才调用
        hasRouteFile: Boolean,
        messages: QuickNavDeviceSendGuardMessages,
    ): PlanResult.Failure? {
        // The order matters. isBusy is invoked only when connected, and the first failed check
        // decides the message.
        return when {
            !isConnected -> PlanResult.Failure(messages.notConnected)
            isBusy() -> PlanResult.Failure(messages.busy)
            !hasRouteFile -> PlanResult.Failure(messages.routeFileMissing)
            else -> null
        }
    }
}
