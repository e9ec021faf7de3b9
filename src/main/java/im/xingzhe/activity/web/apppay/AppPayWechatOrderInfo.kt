/*
 * Groups the WeChat order fields, each kept as a string, including prepay ID, nonce, timestamp and
 * signature.
 */
package im.xingzhe.activity.web.apppay

data class AppPayWechatOrderInfo(
    val appId: String,
    val partnerId: String,
    val packageValue: String,
    val nonceStr: String,
    val timeStamp: String,
    val prepayId: String,
    val sign: String,
)
