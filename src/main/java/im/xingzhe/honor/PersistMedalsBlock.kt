package im.xingzhe.honor

/** Marks medals and segments visible and flushes confirmations while the account is still current. */
private suspend fun persistMedalsBlock(
    account: HonorAccount,
    repository: HonorRepository,
    medals: List<HonorMedal>,
    segments: List<HonorSegment>,
    settlementId: Long,
) {
    honorRequest {
        repository.markVisible(medals, segments, settlementId)
    } ?: return
    // The account may change while markVisible suspends.
    if (account.isCurrent) {
        HonorHost.flushConfirmations(repository)
    }
}
