/*
 * Posts the final build state, valid only if both checks pass.
 */
package im.xingzhe.lordevio.viewmodel

import im.xingzhe.storage.room.entity.lordevio.direction.ILordeVioDirection

internal suspend fun LordeVioEditViewModel.finishFinalSegment(mapDirection: ILordeVioDirection, fixValid: Boolean) {
    // When fixValid is false, the value check is skipped.
    val finalValid = fixValid && calculateEachWaypointValue()
    postBuildState(finalValid, true)
}
