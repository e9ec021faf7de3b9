/*
 * Posts build state for a final segment, passing the beyond-twenty-km flag unchanged and true as
 * the second argument.
 */
package im.xingzhe.lordevio.viewmodel

import im.xingzhe.storage.room.entity.lordevio.direction.ILordeVioDirection

internal inline fun postFinalSegmentState(
    model: LordeVioBuildViewModel,
    direction: ILordeVioDirection,
    isBeyondTwentyKm: Boolean,
) {
    model.postBuildState(isBeyondTwentyKm, true)
}
