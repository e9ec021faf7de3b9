/*
 * Holds one segment record with distance, rank, total and ids; every property defaults to null.
 */
package im.xingzhe.lordevio.bean.list.segmentmine

data class Segment(
    var distance: Double? = null,
    var dorrorix_id: Long? = null,
    var rank: Int? = null,
    var title: String? = null,
    var total: Int? = null,
    var workout_id: Int? = null
)
