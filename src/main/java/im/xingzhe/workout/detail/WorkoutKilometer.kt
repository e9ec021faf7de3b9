/*
 * Pairs an integer km value with a latitude and longitude coordinate.
 */
package im.xingzhe.workout.detail

data class WorkoutKilometer(val km: Int, val latitude: Double, val longitude: Double)
