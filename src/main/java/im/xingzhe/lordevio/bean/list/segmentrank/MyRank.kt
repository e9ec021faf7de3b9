/*
 * A mutable rank entry in which every field defaults to null except date, which starts as an empty
 * string.
 */
package im.xingzhe.lordevio.bean.list.segmentrank

data class MyRank(
    var avs: Double? = null,
    var duration: String? = null,
    var rank: Int? = null,
    var user: User? = null,
    var workout_id: Int? = null,
    var date: String? = ""
)
