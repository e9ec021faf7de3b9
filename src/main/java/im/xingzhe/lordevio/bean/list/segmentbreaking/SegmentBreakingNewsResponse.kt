package im.xingzhe.lordevio.bean.list.segmentbreaking

/**
 * 破线头条
 */
data class SegmentBreakingNewsResponse(
    var code: Int? = null,
    var data: List<Data>? = null,
    var msg: String? = null
)
