/*
 * Sealed set of two order request kinds: a match application or a trade payment.
 */
package im.xingzhe.activity.web.apppay

sealed class AppPayOrderRequest {
    data class MatchApply(
        val orderQueryId: String,
        val paymentType: Int
    ) : AppPayOrderRequest()

    data class TradePayment(
        val pathChannel: String,
        val orderNo: String
    ) : AppPayOrderRequest()
}
