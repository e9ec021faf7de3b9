/*
 * Groups the min and max altitude, a list of Point samples and a list of ClimbX slopes, with every
 * field nullable.
 */
package im.xingzhe.lordevio.bean.detail.chartpoint

import im.xingzhe.lordevio.bean.preview.ClimbX

/**
 * Every property defaults to null, so the class can be built with no arguments and filled in
 * later.
 */
data class ChartPointData(
    var max_altitude: Double? = null,
    var min_altitude: Double? = null,
    var points: List<Point>? = null,
    var slopes: List<ClimbX>? = null
)
