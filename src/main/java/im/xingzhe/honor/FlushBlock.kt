package im.xingzhe.honor

/** Flushes confirmations for the host's flush call. */
private suspend fun flushBlock(repository: HonorRepository) {
    // Goes through HonorHost.flushConfirmations, the same path the other blocks use.
    HonorHost.flushConfirmations(repository)
}
