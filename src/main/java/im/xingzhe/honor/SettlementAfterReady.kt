/*
 * Returns the repository's settlement for one workout, the same call as fetchSettlement.
 */
package im.xingzhe.honor

private suspend fun settlementAfterReady(
    repository: HonorRepository,
    workoutId: Long
): WorkoutHonors? = repository.settlement(workoutId)
