/*
 * Holds a route file's header values as an immutable data class, with @JvmField exposing each
 * property to Java as a public field instead of getters.
 */
package co.lorvodex.xlink.core.model.data.routebok

import kotlin.jvm.JvmField

data class RoHeader(
    @JvmField val magic: String,
    @JvmField val routeId: Long,
    @JvmField val fileSize: Long,
    @JvmField val version: Int,
    @JvmField val amountOfSteps: Int,
    @JvmField val elevationDataOffset: Long,
    @JvmField val elevationPointCount: Long,
    @JvmField val minCoordinate: RoCoordinate? = null,
    @JvmField val maxCoordinate: RoCoordinate? = null,
    @JvmField val stepInstructionsOffset: Long? = null,
    @JvmField val gain: Long? = null,
    @JvmField val distance: Long? = null,
    @JvmField val sourceRaw: Int? = null,
    @JvmField val source: RoSource? = null,
    @JvmField val gradeClimb: Int? = null,
    @JvmField val name: String? = null,
    @JvmField val pointCount: Long? = null,
    @JvmField val climbsOffset: Long? = null,
    @JvmField val climbsCount: Int? = null,
    @JvmField val fileSupportRaw: Int? = null,
    @JvmField val fileSupport: RoFileSupport? = null,
    @JvmField val reserved: Int? = null
)
