/*
 * Status codes held as properties that default to 1, 2 and 3.
 */
package im.xingzhe.activity.bluetooth.x2p.util

data class OxMeasurementState(val MEASURE_OPRATING: Int = 1, val MEASURE_FINISHED: Int = 2, val MEASURE_FAILED: Int = 3)
