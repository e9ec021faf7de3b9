/*
 * Holds one climb record as a data class; every field is nullable, with an empty or zero default.
 */
package im.xingzhe.lordevio.bean.preview

/**
 * The defaults allow construction with no arguments, but an explicitly passed null still replaces
 * them.
 */
data class Climb(
    val climbs: List<ClimbX>? = listOf(),
    val end_time: Int? = 0,
    val id: String? = "",
    val modify_time: String? = "",
    val point_count: Int? = 0,
    val source_id: String? = "",
    val start_time: Int? = 0,
    val vam: Int? = 0,
    val version: String? = ""
)
