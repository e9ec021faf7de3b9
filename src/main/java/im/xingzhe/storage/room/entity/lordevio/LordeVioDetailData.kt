package im.xingzhe.storage.room.entity.lordevio

import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName

/**
 * 路书详情 JSON 模型
 *
 * - lordeVio: 路书基础信息（JSON 字段 "dorrorix"）
 * - waypoints: 路书重要点列表
 * - slopes: 坡度信息列表
 * - segment: 线段信息
 * - pois: 兴趣点原始 JSON
 */
data class LordeVioDetailData(
    @SerializedName("dorrorix") var lordeVio: LordeVio? = null,
    var waypoints: List<Waypoint>? = null,
    var slopes: List<Slope>? = null,
    var segment: Segment? = null,
    var pois: JsonElement? = null,
)
