/*
 * Maps a dynamic link record from JSON with Gson and turns it into a DynamicAdvertisement. Scalar
 * fields and the rules and extra JSON objects are copied unchanged, while the link items are
 * filtered and de-duplicated.
 */
package im.xingzhe.dynamicad

import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName

data class DynamicLinkDto(
    @SerializedName("id") val id: Long = 0L,
    @SerializedName("link_key") val linkKey: String = "",
    @SerializedName("name") val name: String = "",
    @SerializedName("link_items") val linkItems: List<DynamicLinkItemDto>? = null,
    @SerializedName("description") val description: String = "",
    @SerializedName("start_time") val startTime: String? = null,
    @SerializedName("end_time") val endTime: String? = null,
    @SerializedName("rules") val rules: JsonObject? = null,
    @SerializedName("extra") val extra: JsonObject? = null
) {
    fun toAdvertisement(): DynamicAdvertisement {
        return DynamicAdvertisement(
            id = id,
            linkKey = linkKey,
            name = name,
            linkItems = linkItems
                ?.mapNotNull { it.toAdvertisementItem() }
                ?.distinct()
                .orEmpty(),
            description = description,
            startTime = startTime,
            endTime = endTime,
            rules = rules,
            extra = extra
        )
    }
}
