/*
 * One climb record that keeps the category both as its raw code and as the parsed enum, with its
 * length, grade, offsets and distances.
 */
package co.lorvodex.xlink.core.model.data.routebok

import kotlin.jvm.JvmField

data class RoClimb(
    @JvmField val index: Int,
    @JvmField val categoryRaw: Int,
    @JvmField val category: RoClimbCategory,
    @JvmField val distanceMeters: Long,
    @JvmField val grade: Int,
    @JvmField val startOffset: Long,
    @JvmField val endOffset: Long,
    @JvmField val startDistanceMeters: Long,
    @JvmField val endDistanceMeters: Long,
)
