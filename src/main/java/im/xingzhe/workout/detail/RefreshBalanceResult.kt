/*
 * Forwards the balance samples and chart buckets to prepareWorkoutBalance and returns its possibly
 * null result.
 */
package im.xingzhe.workout.detail

internal suspend fun refreshBalanceResult(
    balances: List<WorkoutBalanceSample>,
    buckets: List<WorkoutChartBucket>
): WorkoutBalanceData? =
    prepareWorkoutBalance(
        samples = balances,
        buckets = buckets
    )
