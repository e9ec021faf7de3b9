package im.xingzhe.workout.detail

/**
 * Returns whatever prepareWorkoutBalance produces, including null.
 */
internal suspend fun refreshBalanceResult(
    balances: List<BalancePoint>,
    buckets: List<WorkoutChartBucket>
): WorkoutBalanceData? =
    prepareWorkoutBalance(
        balances = balances,
        buckets = buckets
    )
