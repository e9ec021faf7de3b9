/*
 * Wraps a response code, message and one nullable Data value from this package.
 */
package im.xingzhe.lordevio.bean.list.segmentmine

data class MySegmentResponse(
    var code: Int? = null,
    var data: Data? = null,
    var msg: String? = null
)
