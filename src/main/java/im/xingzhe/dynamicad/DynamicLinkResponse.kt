/*
 * Wraps a server reply whose code, message and data default to -1, empty and null.
 */
package im.xingzhe.dynamicad

import com.google.gson.annotations.SerializedName

data class DynamicLinkResponse(
    @SerializedName("code") val code: Int = -1,
    @SerializedName("msg") val message: String = "",
    @SerializedName("data") val data: DynamicLinkDto? = null
)
