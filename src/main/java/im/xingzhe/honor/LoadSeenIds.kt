/*
 * Loads the set of seen ids straight from the repository, without any filtering.
 */
package im.xingzhe.honor

private suspend fun loadSeenIds(repository: HonorRepository): Set<String> =
    repository.seenIds()
