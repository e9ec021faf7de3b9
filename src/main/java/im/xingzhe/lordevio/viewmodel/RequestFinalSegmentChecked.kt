/*
 * Requests the route direction from add to lastPoint and picks the result handlers by whether the
 * route is a loop. On success, loop routes also check waypoint values, while open routes post the
 * flag unchanged. On failure, both branches reach the shared final-segment reset.
 */
package im.xingzhe.lordevio.viewmodel

import im.xingzhe.lib.kt.model.geo.IGeoPoint
import kotlin.jvm.internal.Ref

internal fun requestFinalSegmentChecked(
    isLoop: Ref.BooleanRef,
    model: LordeVioBuildViewModel,
    add: IGeoPoint,
    lastPoint: IGeoPoint,
    newWayPointStatus: Int,
) {
    // isLoop is read once, when the request is made, so a later change to the shared Ref does not
    // switch the handlers.
    if (isLoop.element) {
        model.requestRouteDirection(
            add,
            lastPoint,
            false,
            newWayPointStatus,
            { direction, isBeyondTwentyKm ->
                finalSegmentValidated(model, direction, isBeyondTwentyKm)
            },
            {
                resetFinalSegmentState(model)
            }
        )
    } else {
        model.requestRouteDirection(
            add,
            lastPoint,
            false,
            newWayPointStatus,
            { direction, isBeyondTwentyKm ->
                postFinalSegmentState(model, direction, isBeyondTwentyKm)
            },
            {
                resetFinalSegmentAfterFailure(model)
            }
        )
    }
}
