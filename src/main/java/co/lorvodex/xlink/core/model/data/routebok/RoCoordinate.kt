/*
 * A position stored as integer microdegrees, with decimal degrees derived on demand.
 */
package co.lorvodex.xlink.core.model.data.routebok

import kotlin.jvm.JvmField

/**
 * 经纬度统一使用微度精度（1e-6 度）。
 */
data class RoCoordinate(
    @JvmField val latitudeMicroDegrees: Int,
    @JvmField val longitudeMicroDegrees: Int,
) {
    /**
     * This is recomputed on every read rather than stored, so 31230416 microdegrees gives
     * 31.230416 degrees.
     */
    val latitudeDegrees: Double
        get() = latitudeMicroDegrees / MICRO_DEGREES_UNIT

    val longitudeDegrees: Double
        get() = longitudeMicroDegrees / MICRO_DEGREES_UNIT

    private companion object {
        private const val MICRO_DEGREES_UNIT = 1_000_000.0
    }
}
