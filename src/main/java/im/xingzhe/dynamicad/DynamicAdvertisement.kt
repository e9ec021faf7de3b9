/*
 * Holds one dynamic advertisement parsed from JSON, with each property bound to a snake_case key
 * through Gson's SerializedName annotation.
 */
package im.xingzhe.dynamicad

import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName

/**
 * Start and end times stay raw strings, and rules and extra stay untyped JSON objects; all four
 * may be null.
 */
data class DynamicAdvertisement(
    @SerializedName("id") val id: Long,
    @SerializedName("link_key") val linkKey: String,
    @SerializedName("name") val name: String,
    @SerializedName("link_items") val linkItems: List<DynamicAdvertisementItem>,
    @SerializedName("description") val description: String,
    @SerializedName("start_time") val startTime: String?,
    @SerializedName("end_time") val endTime: String?,
    @SerializedName("rules") val rules: JsonObject?,
    @SerializedName("extra") val extra: JsonObject?
)
