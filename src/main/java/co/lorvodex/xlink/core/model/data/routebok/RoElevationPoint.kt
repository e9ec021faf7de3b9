/*
 * One elevation sample: an altitude in whole meters at a distance in meters.
 */
package co.lorvodex.xlink.core.model.data.routebok

import kotlin.jvm.JvmField

data class RoElevationPoint(
    @JvmField val altitudeMeters: Int,
    @JvmField val distanceMeters: Long,
)
