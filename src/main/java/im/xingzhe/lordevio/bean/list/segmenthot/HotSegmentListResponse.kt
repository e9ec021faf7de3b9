/*
 * Wraps a response code, message and a nullable list of hot segment Data entries.
 */
package im.xingzhe.lordevio.bean.list.segmenthot

data class HotSegmentListResponse(
    var code: Int? = null,
    var data: List<Data>? = null,
    var msg: String? = null
)
