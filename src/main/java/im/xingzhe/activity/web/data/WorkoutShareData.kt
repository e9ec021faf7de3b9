package im.xingzhe.activity.web.data

/**
 * 分享数据类
 */
data class WorkoutShareData(
        var base64: String? = null,
        var share_on: String? = null,
        var type: String? = null,
        var file_type: String? = null,
)
