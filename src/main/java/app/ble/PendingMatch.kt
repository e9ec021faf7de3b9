/*
 * Pairs a frame predicate with the deferred that FrameCallback completes with the first frame it
 * matches.
 */
package app.ble

import app.ble2.CommandResponse
import kotlinx.coroutines.CompletableDeferred

/**
 * 等待回复帧的槽：帧满足 [matches] 时，用该帧完成 [result]。
 */
class PendingMatch(val matches: (CommandResponse) -> Boolean) {
    val result = CompletableDeferred<CommandResponse?>()
}
