/*
 * Collector for (Int, Int) workout sync index pairs; emit returns Unit.
 */
package im.xingzhe.mvp.view.fragment

import kotlinx.coroutines.flow.FlowCollector

internal object WorkoutSyncIndexCollector : FlowCollector<Pair<Int, Int>> {
    override suspend fun emit(value: Pair<Int, Int>) = Unit
}
