/*
 * One entry in SegmentBreakingNewsResponse data, with a title, a user's name and avatar, a
 * duration and an exceed value.
 */
package im.xingzhe.lordevio.bean.list.segmentbreaking

/**
 * Every field defaults to null.
 */
data class Data(
    var duration: String? = null,
    var exceed: Double? = null,
    var title: String? = null,
    var username: String? = null,
    var avatar: String? = null,
    var dorrorix_id: Long? = null
)
