/*
 * Snapshot of one app payment attempt: order identity, channel, amount, launch outcome, flags for
 * resume and result dispatch still pending, and result fields that stay null or empty until
 * finished.
 */
package im.xingzhe.activity.web.apppay

data class AppPaySession(
    val requestId: String,
    val orderNo: String,
    val orderQueryId: String,
    val orderApi: String,
    val businessType: String,
    val payChannel: AppPayChannel,
    val amount: String,
    val title: String,
    val returnUrl: String,
    val createdAt: Long,
    val launchSucceeded: Boolean,
    val pendingResumeDispatch: Boolean,
    val pendingResultDispatch: Boolean,
    val resumeSource: AppPayResumeSource,
    val lastResumedAt: Long? = null,
    val resultStatus: AppPayResultStatus? = null,
    val rawCode: String = "",
    val rawMessage: String = "",
    val finishedAt: Long? = null
)
