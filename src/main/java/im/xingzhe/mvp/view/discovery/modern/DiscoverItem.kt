/*
 * Reads display fields from one discovery entry's content and user JSON, trying candidate keys in
 * order with fallbacks. title, imageUrl, imageRatio and authorAvatar are fixed at construction;
 * getters re-read the JSON each access.
 */
package im.xingzhe.mvp.view.discovery.modern

import com.google.gson.JsonObject

data class DiscoverItem(
    val key: String,
    val type: Int,
    val content: JsonObject,
    val user: JsonObject
) {
    val id: Long
        get() = content.getLong("id") ?: 0L
    /**
     * Type 0 ranks "content" above "name", others the reverse; blank values are skipped.
     */
    val title = (listOf("title", "content", "name").takeIf { type == 0 }
        ?: listOf("title", "name", "content")).firstNotNullOfOrNull { text(it).takeIf(String::isNotBlank) }.orEmpty()
    /**
     * Type-specific keys are appended after the generic ones, so they only apply when no generic
     * key holds a valid URL.
     */
    val imageUrl = ((if (type == 0 || type == 1) listOf("pics_url", "images", "pic_url") else listOf("pic_url", "pics_url", "images")) + when (type) {
        2 -> listOf("slope_thumbnail")
        5 -> listOf("slope_thumbnail", "map_thumbnail", "map_thumb", "map_url", "map_image", "thumbnail")
        6 -> listOf("poster_url", "poster", "cover_url", "cover")
        else -> emptyList()
    }).firstNotNullOfOrNull { content[it].firstUrl() }
    /**
     * Height over width; with no size fields, pics_size "800x600;..." gives 600/800 = 0.75.
     */
    val imageRatio = listOf("pic_width" to "pic_height", "width" to "height")
        .firstNotNullOfOrNull { (w, h) -> aspectRatio(content.getNumber(w), content.getNumber(h)) }
        ?: text("pics_size").split(';').firstOrNull { it.isNotBlank() }?.split('x')
            ?.takeIf { it.size == 2 }?.let {
                aspectRatio(it[0].trim().toDoubleOrNull(), it[1].trim().toDoubleOrNull())
            } ?: 1.3333334f
    val authorId: Long
        get() = listOf("userid", "user_id", "id").firstNotNullOfOrNull { user.getLong(it) } ?: 0L
    val authorName: String
        get() = listOf("username", "name", "nickname").firstNotNullOfOrNull { user.getString(it).takeIf(String::isNotBlank) }.orEmpty()
    val authorAvatar = listOf("avatar", "avatar_url", "headimg").firstNotNullOfOrNull { user.getString(it).normalizedUrl() }

    fun text(name: String) = content.getString(name)
    fun number(name: String) = content.getNumber(name) ?: 0.0
    /**
     * 3.9 counts as 3; negatives count as 0.
     */
    fun count(name: String) = number(name).toInt().coerceAtLeast(0)
}
