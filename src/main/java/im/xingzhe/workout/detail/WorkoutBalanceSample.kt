/*
 * One reading pairing a right-side percentage with a power in watts.
 */
package im.xingzhe.workout.detail

data class WorkoutBalanceSample(val rightPercent: Double, val powerWatts: Double)
