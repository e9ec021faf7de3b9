/*
 * Holds a user profile as seventeen mutable nullable properties, all defaulting to null so any
 * subset may be set; as a data class, equals, hashCode and copy cover every field.
 */
package im.xingzhe.model.workoutnew

data class User(
    var avatar: String? = null,
    var ftp: Double? = null,
    var is_pro: Boolean? = null,
    var license_number: String? = null,
    var lthr: Int? = null,
    var main_team: String? = null,
    var max_hr: Int? = null,
    var medal_small: List<Any>? = null,
    var pro_etime: Long? = null,
    var pro_name: String? = null,
    var pro_stime: Long? = null,
    var skin: String? = null,
    var skin_color: String? = null,
    var ulevel: Int? = null,
    var userid: Int? = null,
    var username: String? = null,
    var weight: Int? = null
)
