/*
 * Collects upload confirmations for the current account, handing the server id to the host's
 * upload callback on a match and re-running home readiness when no medals are pending.
 */
package im.xingzhe.honor

import kotlinx.coroutines.flow.FlowCollector

/** Reacts to uploads confirmed for the current account. */
private class ConfirmationCollector<T>(private val host: HonorHost) : FlowCollector<HonorHost.Companion.Upload?> {
    override suspend fun emit(value: HonorHost.Companion.Upload?) {
        if (value == null || !value.account.isCurrent) {
            return
        }
        // A zero or negative uploadId never matches, so no callback fires.
        if (host.uploadId > 0L && value.localId == host.uploadId) {
            host.uploadCallback?.accept(value.serverId)
        }
        if (host.homeReady && host.pendingMedals == null) {
            host.homeReady()
        }
    }
}
