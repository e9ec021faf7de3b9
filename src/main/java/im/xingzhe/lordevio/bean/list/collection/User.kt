/*
 * Mutable user profile record whose properties are all nullable and default to null.
 */
package im.xingzhe.lordevio.bean.list.collection

/**
 * Because every parameter has a default, User() with no arguments gives an all-null instance.
 */
data class User(
    //头像
    var avatar: String? = null,
    //地区id
    var city_id: Int? = null,
    //id
    var id: Int? = null,
    var is_pro: Boolean? = null,
    var license: License? = null,
    var medal_small: List<MedalSmall>? = null,
    //头像图片地址
    var pic_url: String? = null,
    var pro_name: String? = null,
    //性别
    var sex: Int? = null,
    var ulevel: Int? = null,
    var ulevel_color: String? = null,
    //用户名
    var username: String? = null
)
