/*
 * Value holder for the parameters of one app payment start: request and order identifiers, query
 * API, channel, amount as text, title and return URL.
 */
package im.xingzhe.activity.web.apppay

data class AppPayStartRequest(
    val requestId: String,
    val orderNo: String,
    val orderQueryId: String,
    val orderApi: String,
    val businessType: String,
    val payChannel: AppPayChannel,
    val amount: String,
    val title: String,
    val returnUrl: String,
)
