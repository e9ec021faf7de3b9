package im.xingzhe.honor

/** Flushes confirmations, loads pending medals and seen ids, and refreshes the host for the current account. */
internal suspend fun homeReadyBlock(
    repository: HonorRepository,
    host: HonorHost,
    account: HonorAccount,
) {
    HonorHost.flushConfirmations(repository)
    // A failed pending load is stored as null rather than aborting.
    val pending = honorRequest { repository.pending() }
    val seen = honorRequest { repository.seenIds() } ?: return
    // Results loaded for a switched account are discarded.
    if (host.state.account != account || !account.isCurrent) {
        return
    }
    host.state.seen += seen
    host.pendingMedals = pending
    host.refreshMedals()
    if (host.handledMedalPushCount != HonorHost.medalPushCount) {
        host.activity.window.decorView.post { host.homeReady() }
    }
}
