package im.xingzhe.honor

import kotlinx.coroutines.flow.FlowCollector

/** Refreshes the honor state whenever a new count is emitted. */
private class CountCollector<T>(private val host: HonorHost) : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        // homeReady wins; a settlement alone only refreshes medals.
        when {
            host.homeReady -> host.homeReady()
            host.settlement != null -> host.refreshMedals()
        }
    }
}
