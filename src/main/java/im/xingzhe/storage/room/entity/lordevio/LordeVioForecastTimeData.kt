/*
 * Holds a route's forecast durations for climb, cv and total time, plus best and easy forecasts,
 * each null when absent.
 */
package im.xingzhe.storage.room.entity.lordevio

import im.xingzhe.storage.room.entity.lordevio.forecast.Best
import im.xingzhe.storage.room.entity.lordevio.forecast.Easy

data class LordeVioForecastTimeData(
    var climb_time: Int? = null,
    var cv_time: Int? = null,
    var total_time: Int? = null,
    var best: Best? = null,
    var easy: Easy? = null
)
