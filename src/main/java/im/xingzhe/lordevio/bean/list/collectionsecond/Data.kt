/*
 * Holds one record of plain values and a nested User, with every property mutable, nullable and
 * defaulting to null, so an instance can be built with no arguments and filled in any subset.
 */
package im.xingzhe.lordevio.bean.list.collectionsecond

/**
 * As a data class, equals, hashCode, toString and copy cover all these properties; since each is a
 * var, changing one alters the hash code of an instance already stored in a hash-based collection.
 */
data class Data(
    var avg_grade: Double? = null,
    var city: String? = null,
    var collect_num: Int? = null,
    var comment_num: Int? = null,
    var condition: Int? = null,
    var create_time: Int? = null,
    var desc: String? = null,
    var distance: Double? = null,
    var download_time: Int? = null,
    var elevation_gain: Double? = null,
    var elevation_loss: Double? = null,
    var file_name: String? = null,
    var file_url: String? = null,
    var id: Long? = null,
    var is_collect: Boolean? = null,
    var is_segment: Boolean? = null,
    var max_altitude: Double? = null,
    var max_grade: Double? = null,
    var min_altitude: Double? = null,
    var min_grade: Double? = null,
    var modify_time: Int? = null,
    var sport: Int? = null,
    var thumbnail_url: String? = null,
    var title: String? = null,
    var type: Int? = null,
    var user: User? = null,
    var uuid: String? = null
)
