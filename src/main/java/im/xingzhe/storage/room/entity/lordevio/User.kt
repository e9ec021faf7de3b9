/*
 * Holds a user's profile as a mutable value that nests a License and a list of MedalSmall.
 */
package im.xingzhe.storage.room.entity.lordevio

/**
 * All properties default to null, so a call with no arguments builds an empty instance.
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
