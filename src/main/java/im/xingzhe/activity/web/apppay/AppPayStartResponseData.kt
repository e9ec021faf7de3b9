/*
 * Result of a payment start, with accepted and launched kept as separate flags; Gson maps three
 * fields to snake_case JSON names.
 */
package im.xingzhe.activity.web.apppay

import com.google.gson.annotations.SerializedName

data class AppPayStartResponseData(
    val accepted: Boolean,
    val launched: Boolean,
    @SerializedName("request_id") val requestId: String,
    @SerializedName("order_no") val orderNo: String,
    @SerializedName("pay_channel") val payChannel: String,
)
