/*
 * Describes one step of a route between two coordinates, with its distance, maneuver and point
 * range.
 */
package co.lorvodex.xlink.core.model.data.routebok

import kotlin.jvm.JvmField

/**
 * The raw maneuver code is kept beside its typed maneuver; bounding coordinates and instruction
 * default to null and points to an empty list.
 */
data class RoStep(
    @JvmField val startCoordinate: RoCoordinate,
    @JvmField val endCoordinate: RoCoordinate,
    @JvmField val distance: Long,
    @JvmField val maneuverRaw: Int,
    @JvmField val maneuver: RoManeuverType,
    @JvmField val amountOfPoints: Int,
    @JvmField val pointsOffset: Long,
    @JvmField val minCoordinate: RoCoordinate? = null,
    @JvmField val maxCoordinate: RoCoordinate? = null,
    @JvmField val instruction: String? = null,
    @JvmField val points: List<RoCoordinate> = emptyList(),
)
