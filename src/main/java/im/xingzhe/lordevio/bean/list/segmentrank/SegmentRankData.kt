/*
 * Pairs one MyRank with a list of Rank entries, and every field has a non-null default.
 */
package im.xingzhe.lordevio.bean.list.segmentrank

data class SegmentRankData(
    var distance: Double? = 0.0,
    var dorrorix_id: Long? = 0,
    var my_rank: MyRank? = MyRank(),
    var ranks: List<Rank>? = listOf(),
    var title: String? = "",
    var total_user: Int? = 0,
    var total_number: Int? = 0
)
