/*
 * Pairs an interval with its list of WorkoutKilometer markers.
 */
package im.xingzhe.workout.detail

data class WorkoutKilometers(val interval: Int, val markers: List<WorkoutKilometer>)
