/*
 * Wraps a code, a message and a nullable list of Data rows.
 */
package im.xingzhe.lordevio.bean.list.segmentrecord

data class MySegmentRecrodResponse(
    var code: Int?=null,
    var data: List<Data>? = null,
    var msg: String? = null
)
