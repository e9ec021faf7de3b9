/*
 * Has the same fields as MyRank, but each defaults to a non-null value and workout_id is a Long.
 */
package im.xingzhe.lordevio.bean.list.segmentrank

data class Rank(
    var avs: Double? = 0.0,
    var duration: String? = "",
    var rank: Int? = 0,
    var user: User? = User(),
    var workout_id: Long? = 0,
    var date: String? = ""
)
