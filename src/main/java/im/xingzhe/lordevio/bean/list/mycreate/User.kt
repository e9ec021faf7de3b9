/*
 * Carries user profile values as nullable properties that all default to null, so an instance can
 * be built with no arguments.
 */
package im.xingzhe.lordevio.bean.list.mycreate

data class User(
    var avatar: String? = null,
    var city_id: Int? = null,
    var id: Int? = null,
    var is_pro: Boolean? = null,
    var license: License? = null,
    var medal_small: List<MedalSmall>? = null,
    var pic_url: String? = null,
    var pro_name: String? = null,
    var sex: Int? = null,
    var ulevel: Int? = null,
    var ulevel_color: String? = null,
    var username: String? = null
) {

}
