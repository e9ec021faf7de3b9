/*
 * Posts build state after a validated final segment, with the second argument true.
 */
package im.xingzhe.lordevio.viewmodel

import im.xingzhe.storage.room.entity.lordevio.direction.ILordeVioDirection

internal fun finalSegmentValidated(
    model: LordeVioBuildViewModel,
    direction: ILordeVioDirection,
    isBeyondTwentyKm: Boolean,
) {
    // Because && short-circuits, calculateEachWaypointValue runs only when isBeyondTwentyKm is
    // true.
    model.postBuildState(isBeyondTwentyKm && model.calculateEachWaypointValue(), true)
}
