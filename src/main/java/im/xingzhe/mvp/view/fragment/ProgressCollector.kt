/*
 * Converts each progress number to Float for fragment.progressUpdate, whatever its numeric type.
 */
package im.xingzhe.mvp.view.fragment

import kotlinx.coroutines.flow.FlowCollector

internal class ProgressCollector(private val fragment: MineFragment) : FlowCollector<Number> {
    override suspend fun emit(value: Number) {
        fragment.progressUpdate(value.toFloat())
    }
}
