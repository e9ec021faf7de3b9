/*
 * Wraps a fragment, map and request id as a no-argument Boolean function that asks isCurrent about
 * those three values.
 */
package im.xingzhe.workout.detail

import com.amap.api.maps.AMap

internal class CurrentSnapshotCheck(
    private val fragment: WorkoutMapFragment,
    private val map: AMap,
    private val requestId: Long
) : () -> Boolean {
    override fun invoke(): Boolean =
        isCurrent(
            fragment,
            map,
            requestId
        )
}
