/*
 * Collects (used, total) memory pairs that observeMemoryUsage passes in from the device view
 * model's memory usage flow.
 */
package im.xingzhe.mvp.view.fragment

import kotlinx.coroutines.flow.FlowCollector

internal object MemoryUsageCollector : FlowCollector<Pair<Long, Long>> {
    override suspend fun emit(value: Pair<Long, Long>) {
        val (used, total) = value
        // The computed value is not used.
        val estimate = used * 1024L / 30L / 3600L
    }
}
