/*
 * Groups a nullable list of Segment items with a nullable total_number count.
 */
package im.xingzhe.lordevio.bean.list.segmentmine

data class Data (
    var segments: List<Segment>? = null,
    var total_number: Int? = null
)
