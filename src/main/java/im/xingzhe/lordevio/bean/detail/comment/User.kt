/*
 * Holds a user's profile as mutable nullable fields defaulting to null, so any value left unset
 * stays null.
 */
package im.xingzhe.lordevio.bean.detail.comment

/**
 * Generated equality and copy cover all twelve fields, including the license and the medal list.
 */
data class User(
    var avatar: String? = null,
    var city_id: Int? = null,
    var id: Long? = null,
    var is_pro: Boolean? = null,
    var license: License? = null,
    var medal_small: List<MedalSmall>? = null,
    var pic_url: String? = null,
    var pro_name: String? = null,
    var sex: Int? = null,
    var ulevel: Int? = null,
    var ulevel_color: String? = null,
    var username: String? = null
)
