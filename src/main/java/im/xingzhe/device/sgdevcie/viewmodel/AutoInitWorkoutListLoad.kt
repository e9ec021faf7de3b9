/*
 * Waits 100 ms, then calls getWorkoutList(true) to load workouts.
 */
package im.xingzhe.device.sgdevcie.viewmodel

import kotlinx.coroutines.delay

internal suspend fun XossSGDeviceViewModel.autoInitWorkoutListLoad() {
    delay(100)
    getWorkoutList(true)
}
