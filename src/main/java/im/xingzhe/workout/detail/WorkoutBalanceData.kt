/*
 * Carries a list of WorkoutBalancePlot values in one object.
 */
package im.xingzhe.workout.detail

data class WorkoutBalanceData(val filters: List<WorkoutBalancePlot>)
