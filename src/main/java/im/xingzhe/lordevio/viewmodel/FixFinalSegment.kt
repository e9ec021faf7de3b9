/*
 * Asks again for directions on the route's last segment between two points and logs the outcome.
 * On failure it clears a flag that the caller shares.
 */
package im.xingzhe.lordevio.viewmodel

import android.util.Log
import im.xingzhe.lib.kt.model.geo.IGeoPoint
import kotlin.jvm.internal.Ref

/**
 * 尝试修复最后一段轨迹
 */
internal suspend fun LordeVioEditViewModel.fixFinalSegment(
    startPoint: IGeoPoint,
    endPoint: IGeoPoint,
    lastSegmentIndex: Int,
    fixValid: Ref.BooleanRef
) {
    this.requestRouteDirection(
        startPoint,
        endPoint,
        false,
        lastSegmentIndex,
        { _, _ ->
            Log.d(
                "LordeVioEditViewModel",
                "Fixed segment $lastSegmentIndex successfully"
            )
        },
        {
            Log.w(
                "LordeVioEditViewModel",
                "Failed to fix segment $lastSegmentIndex"
            )
            // The flag is a Ref, so the caller sees this change. Success never sets it, so its
            // starting value stands.
            fixValid.element = false
        }
    )
}
