/*
 * Maps one link item from JSON and turns it into a trimmed DynamicAdvertisementItem, rejecting any
 * item that has no image.
 */
package im.xingzhe.dynamicad

import com.google.gson.annotations.SerializedName

data class DynamicLinkItemDto(
    @SerializedName("link_type") val linkType: String = "",
    @SerializedName("target_url") val targetUrl: String = "",
    @SerializedName("image_url") val imageUrl: String? = null
) {
    fun toAdvertisementItem(): DynamicAdvertisementItem? {
        val normalizedImageUrl = imageUrl?.trim().orEmpty()
        // A null, empty or whitespace-only image URL such as "  " gives null, but an empty link
        // type or target URL is still accepted.
        if (normalizedImageUrl.isEmpty()) return null

        return DynamicAdvertisementItem(
            linkType = linkType.trim(),
            targetUrl = targetUrl.trim(),
            imageUrl = normalizedImageUrl
        )
    }
}
