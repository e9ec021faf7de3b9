/*
 * Mutable record row whose five nullable fields all default to null.
 */
package im.xingzhe.lordevio.bean.list.segmentrecord

data class Data(
    var best_rank: Int? = null,
    var duration: String? = null,
    var title: String? = null,
    var workout_id: Long? = null,
    var start_time:String?=null
)
