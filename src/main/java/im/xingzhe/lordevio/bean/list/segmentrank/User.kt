/*
 * Mutable holder of a user's profile fields; every property is nullable and defaults to null when
 * not given.
 */
package im.xingzhe.lordevio.bean.list.segmentrank

data class User(
    var avatar: String? = null,
    var is_pro: Boolean? = null,
    var license: License? = null,
    var medal_small: List<MedalSmall>? = null,
    var pro_name: String? = null,
    var ulevel: Int? = null,
    var ulevel_color: String? = null,
    var user_id: Long? = null,
    var username: String? = null
)
