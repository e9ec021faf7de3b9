package im.xingzhe.honor

import java.util.function.LongConsumer

/**
 * Asks once whether the upload [uploadId] has been accounted and hands a positive result to [accept]
 * while the account and the watched upload are still current.
 */
internal suspend fun watchUploadCheck(account: HonorAccount, host: HonorHost, uploadId: Long, accept: LongConsumer) {
  val done = honorRequest { watchUploadedServerId(uploadId, account) }
  // Re-checked after the suspend call, since the account or watched upload may have changed;
  // non-positive results are dropped.
  if (done == null || done <= 0L || !account.isCurrent || host.uploadId != uploadId) return
  accept.accept(done)
}
