/*
 * Requests the route direction from add to lastPoint, with the third argument false and the given
 * waypoint status.
 */
package im.xingzhe.lordevio.viewmodel

import im.xingzhe.lib.kt.model.geo.IGeoPoint
import kotlin.jvm.internal.Ref

private fun requestFinalSegmentDirect(
    model: LordeVioBuildViewModel,
    add: IGeoPoint,
    lastPoint: IGeoPoint,
    newWayPointStatus: Int,
    isLoop: Ref.BooleanRef,
) {
    model.requestRouteDirection(
        add,
        lastPoint,
        false,
        newWayPointStatus,
        { _, _ ->
        },
        {
        }
    )
}
