package im.xingzhe.honor

import kotlinx.coroutines.flow.FlowCollector

/** Reacts to uploads confirmed for the current account. */
private class ConfirmationCollector<T>(private val host: HonorHost) : FlowCollector<HonorHost.Companion.Upload?> {
    override suspend fun emit(batch: HonorHost.Companion.Upload?) {
        // Null batches and uploads from other accounts are ignored.
        if (batch == null || !batch.account.isCurrent) {
            return
        }
        // A non-positive uploadId matches nothing, so only a tracked upload fires the callback.
        if (host.uploadId > 0L && batch.localId == host.uploadId) {
            host.uploadCallback?.accept(batch.serverId)
        }
        if (host.homeReady && host.pendingMedals == null) {
            host.homeReady()
        }
    }
}
