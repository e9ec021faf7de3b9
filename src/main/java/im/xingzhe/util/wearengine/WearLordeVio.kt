/*
 * Holds one route record's identity, statistics, owner, attached data and list-display state in a
 * Gson-serializable data class. Only serverId carries an explicit JSON name, "id"; the other
 * properties serialize under their own names.
 */
package im.xingzhe.util.wearengine

import com.google.gson.annotations.SerializedName
import im.xingzhe.lordevio.bean.upload.LordevioJsonData
import im.xingzhe.storage.room.entity.lordevio.User
import java.util.UUID

/**
 * Every parameter has a default, so on the JVM Kotlin also emits a no-argument constructor. Each
 * instance gets a fresh random uuid unless one is passed in. The generated equals and hashCode
 * cover every property, selected and orderIndex included, so toggling selection changes equality.
 */
data class WearLordeVio(
    @SerializedName("id")
    var serverId: Long = 0L,            // 服务器ID
    var uuid: String = UUID.randomUUID().toString(),
    var title: String = "",
    var desc: String? = "",
    var type: Int = 0,
    var sport: Int? = 2,
    // 统计数据
    var distance: Double = 0.0,         // 距离
    var elevation_loss: Double = 0.0,   // 累计下降
    var elevation_gain: Double = 0.0,   // 累计爬升
    var max_grade: Double = 0.0,        // 最大坡度
    var avg_grade: Double = 0.0,        // 平均坡度
    var min_grade: Double = 0.0,        // 最小坡度
    var max_altitude: Double = 0.0,     // 最高海拔
    var min_altitude: Double = 0.0,     // 最低海拔
    var avg_altitude: Double = 0.0,     // 平均海拔
    var is_segment: Boolean = false,    // 是否是分段路线
    var city: String? = null,          // 所在城市
    var collect_num: String? = null,       // 收藏数量
    var comment_num: Int? = null,       // 评论数量
    var condition: Int? = null,         // 路况
    var create_time: String? = null,      // 创建时间
    var download_time: Int? = null,       // 下载数量
    var modify_time: String? = null,    // 最后修改时间
    var file_name: String? = null,      // 文件名
    var file_url: String? = null,
    var is_collect: Boolean? = null,      // 是否已收藏
    var thumbnail_url: String? = null,      // 缩略图URL
    var slope_thumbnail_url: String? = null, // 坡度缩略图URL
    var user: User? = null,
    var status: Int? = null,            // 路书的状态
    var downloadUserId: Long? = 0L,      // 下载路书的用户ID
    var lordeVioDorroRix: LordevioJsonData? = null,
    var orderIndex: Int = -1,
    var selected: Boolean = false
)
