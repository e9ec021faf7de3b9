/*
 * Returns the repository's settlement for one workout, passing a null result straight through.
 */
package im.xingzhe.honor

private suspend fun fetchSettlement(
    repository: HonorRepository,
    workoutId: Long
): WorkoutHonors? = repository.settlement(workoutId)
