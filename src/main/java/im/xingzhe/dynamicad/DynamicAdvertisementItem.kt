/*
 * One ad entry holding link type, target URL and image URL, read from snake_case JSON fields.
 */
package im.xingzhe.dynamicad

import com.google.gson.annotations.SerializedName

data class DynamicAdvertisementItem(
    @SerializedName("link_type") val linkType: String,
    @SerializedName("target_url") val targetUrl: String,
    @SerializedName("image_url") val imageUrl: String
)
