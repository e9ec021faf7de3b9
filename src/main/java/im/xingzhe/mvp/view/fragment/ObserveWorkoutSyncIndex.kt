/*
 * Collects the model's workout sync index flow into WorkoutSyncIndexCollector, and returns
 * immediately when the model or flow is null.
 */
package im.xingzhe.mvp.view.fragment

import im.xingzhe.device.fgdevice.device.XossFGDeviceViewModel

internal suspend fun observeWorkoutSyncIndex(model: XossFGDeviceViewModel?) {
    val flow = model?.workoutSyncIndexStateFlow ?: return
    flow.collect(WorkoutSyncIndexCollector)
}
