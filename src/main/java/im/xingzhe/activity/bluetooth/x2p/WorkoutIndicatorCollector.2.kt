package im.xingzhe.activity.bluetooth.x2p

import im.xingzhe.R
import kotlinx.coroutines.flow.FlowCollector

/**
 * 训练记录指示文字收集器
 */
private class WorkoutIndicatorCollector(private val activity: XossHeartRateX2ProActivity) :
    FlowCollector<Pair<Int, Int>> {
    override suspend fun emit(value: Pair<Int, Int>) {
        // Does nothing without a binding. The pair fills the indicator string's two placeholders
        // in order.
        activity.binding?.run {
            deviceActionTvIndicatorWorkout?.setText(activity.getString(R.string.st_workout_indicator, value.first, value.second))
        }
    }

}
