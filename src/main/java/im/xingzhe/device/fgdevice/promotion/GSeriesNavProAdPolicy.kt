/*
 * Pure rule for whether the Nav Pro ad may appear: not muted, at least two connections, fewer than
 * three impressions, and none yet today.
 */
package im.xingzhe.device.fgdevice.promotion

object GSeriesNavProAdPolicy {

    const val MIN_CONNECTION_COUNT = 2
    const val MAX_IMPRESSION_COUNT = 3

    fun canShow(state: GSeriesNavProAdState, todayDayKey: Int): Boolean {
        return !state.permanentlyDisabled &&
                state.connectionCount >= MIN_CONNECTION_COUNT &&
                state.impressionCount < MAX_IMPRESSION_COUNT &&
                state.lastImpressionDay != todayDayKey
    }
}
