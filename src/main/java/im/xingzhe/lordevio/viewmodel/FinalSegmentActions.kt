package im.xingzhe.lordevio.viewmodel

import im.xingzhe.lib.kt.model.geo.IGeoPoint
import im.xingzhe.storage.room.entity.lordevio.direction.ILordeVioDirection
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope

/**
 * FinalSegmentValidation's steps: re-plans one earlier segment; a failure clears the shared flag.
 */
class SegmentFixAction(
    private val model: LordeVioBuildViewModel,
    private val start: IGeoPoint,
    private val end: IGeoPoint,
    private val index: Int,
    private val canUseRouteAPI: Ref.BooleanRef
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        model.requestRouteDirection(start, end, false, index, { _, _ ->
            requestFinalSegment(index)
        }, {
            requestFinalSegment(index, canUseRouteAPI)
        })
    }
}

/**
 * Requests the final segment once the earlier ones were checked.
 */
class FinalSegmentRouteAction(
    private val canUseRouteAPI: Ref.BooleanRef,
    private val model: LordeVioBuildViewModel,
    private val start: IGeoPoint,
    private val end: IGeoPoint,
    private val index: Int
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        requestFinalSegmentChecked(canUseRouteAPI, model, start, end, index)
    }
}

/**
 * The final segment's result when the validation itself failed: posted unchecked.
 */
class ResumeStateAction(private val model: LordeVioBuildViewModel) :
    suspend (CoroutineScope, ILordeVioDirection, Boolean) -> Unit {
    override suspend fun invoke(scope: CoroutineScope, direction: ILordeVioDirection, isBeyondTwentyKm: Boolean) {
        finalSegmentUnvalidatedState(model, direction, isBeyondTwentyKm)
    }
}

/**
 * The final segment failed after a failed validation: the selected waypoint is reset.
 */
class ConsumeWayPointAction(private val model: LordeVioBuildViewModel) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        finalSegmentRejected(model)
    }
}
