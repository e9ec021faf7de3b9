/*
 * Result event payload serialized by Gson with snake_case keys through SerializedName; "from"
 * keeps its own field name.
 */
package im.xingzhe.activity.web.apppay

import com.google.gson.annotations.SerializedName

data class AppPayResultData(
    @SerializedName("request_id") val requestId: String,
    @SerializedName("order_no") val orderNo: String,
    @SerializedName("pay_channel") val payChannel: String,
    @SerializedName("result_status") val resultStatus: String,
    @SerializedName("raw_code") val rawCode: String,
    @SerializedName("raw_message") val rawMessage: String,
    @SerializedName("finished_at") val finishedAt: Long,
    val from: String
)
