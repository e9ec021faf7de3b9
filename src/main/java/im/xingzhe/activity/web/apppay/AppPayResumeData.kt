/*
 * Holds one resume event for a pay request, mapped to JSON through snake_case keys for Gson.
 */
package im.xingzhe.activity.web.apppay

import com.google.gson.annotations.SerializedName

data class AppPayResumeData(
    @SerializedName("request_id")
    val requestId: String,
    @SerializedName("order_no")
    val orderNo: String,
    val source: String,
    @SerializedName("resumed_at")
    val resumedAt: Long
)
