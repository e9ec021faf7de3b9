/*
 * Groups the parts of one route file together with a flag recording whether its CRC check passed.
 */
package co.lorvodex.xlink.core.model.data.routebok

import kotlin.jvm.JvmField

data class RoRouteFile(
    @JvmField val header: RoHeader,
    @JvmField val steps: List<RoStep>,
    @JvmField val elevations: List<RoElevationPoint>,
    @JvmField val climbs: List<RoClimb>,
    @JvmField val crcValid: Boolean,
)
