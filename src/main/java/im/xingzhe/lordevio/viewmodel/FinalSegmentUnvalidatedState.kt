/*
 * Posts build state with the beyond-twenty-km flag as given, unchecked, and the second argument
 * true.
 */
package im.xingzhe.lordevio.viewmodel

import im.xingzhe.storage.room.entity.lordevio.direction.ILordeVioDirection

internal inline fun finalSegmentUnvalidatedState(
    model: LordeVioBuildViewModel,
    direction: ILordeVioDirection,
    isBeyondTwentyKm: Boolean,
) {
    model.postBuildState(isBeyondTwentyKm, true)
}
