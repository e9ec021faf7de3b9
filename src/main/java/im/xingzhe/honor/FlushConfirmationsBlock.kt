package im.xingzhe.honor

/** Flushes pending confirmations through the repository. */
private suspend fun flushConfirmationsBlock(repository: HonorRepository) {
    // Failures propagate to the caller, since nothing here catches them.
    repository.flush()
}
