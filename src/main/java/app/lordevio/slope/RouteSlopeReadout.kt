/*
 * Holds one route point's distance, altitude, optional grade and ARGB color, and formats the grade
 * to one decimal in the default locale.
 */
package app.lordevio.slope

import java.util.Locale

data class RouteSlopeReadout(
    val distanceMeters: Double,
    val altitudeMeters: Double,
    val gradePercent: Double?,
    val colorArgb: Int
) {
    val gradeDisplay: String?
        get() {
            val value = gradePercent?.takeIf { it.isFinite() } ?: return null
            // Grades under 0.05 in magnitude become 0.0, so -0.04 prints "0.0" rather than "-0.0".
            val display = if (kotlin.math.abs(value) < 0.05) {
                0.0
            } else {
                value
            }
            return "%.1f".format(Locale.getDefault(), display)
        }
}
