/*
 * Captures a SessionGuard, requests chart point data for the given time through a repository built
 * around that guard's requireCurrent check, and returns the guard and the data together as a pair.
 */
package im.xingzhe.lordevio.viewmodel

import im.xingzhe.mvp.model.SessionGuard
import im.xingzhe.mvvm.lordevio.LordeVioDetailRepository
import im.xingzhe.lordevio.bean.detail.chartpoint.ChartPointData

internal class LordeVioDetailViewModelRequestLordeVioChartPoint(
    private val time: Long,
) {
    suspend operator fun invoke(): Pair<SessionGuard, ChartPointData> {
        // Captured before the request, so the guard reflects the session as it was when the call
        // began.
        val guard = SessionGuard.capture()
        val repository = LordeVioDetailRepository { guard.requireCurrent() }
        val data = repository.requestChartPoint(time, 3000)
        return guard to data
    }
}
