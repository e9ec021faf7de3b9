/*
 * Models a travel-time estimate as one of five states; only Ready holds a forecast, and
 * Unavailable is kept apart from Failed.
 */
package app.lordevio.slope

import im.xingzhe.storage.room.entity.lordevio.LordeVioForecastTimeData

sealed class TimeEstimateState {
    object Idle : TimeEstimateState()
    object Loading : TimeEstimateState()
    data class Ready(val estimate: LordeVioForecastTimeData) : TimeEstimateState()
    object Failed : TimeEstimateState()
    object Unavailable : TimeEstimateState()
}
