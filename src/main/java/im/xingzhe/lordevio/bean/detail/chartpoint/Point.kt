/*
 * Pairs an altitude with a distance; both are nullable and start as null.
 */
package im.xingzhe.lordevio.bean.detail.chartpoint

data class Point(
    var altitude: Double? = null,
    var distance: Double? = null
)
