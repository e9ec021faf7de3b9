/*
 * Holds three measurement status codes as properties defaulting to 1, 2 and 3.
 */
package app.measure

data class OxMeasurementState constructor(
    val MEASURE_OPRATING: Int = 1,
    val MEASURE_FINISHED: Int = 2,
    val MEASURE_FAILED: Int = 3
)
