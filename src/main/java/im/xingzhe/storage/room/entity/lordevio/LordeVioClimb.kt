package im.xingzhe.storage.room.entity.lordevio

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * 路书爬坡路段实体类
 */
@Entity(indices = [Index("source_id")])
data class LordeVioClimb(
    @PrimaryKey(autoGenerate = true) var id: Long, // 主键，本地自增ID
    var create_at: Long, // 创建时间
    var source: Int, // 爬坡来源
    var source_id: Long, // 来源id
    var category: Int, // 爬坡分类
    var distance: Double,  // 爬坡路段距离
    var avg_grade: Double,  // 爬坡路段平均坡度
    var max_grade: Double,  // 爬坡路段最大坡度
    var elevation_gain: Double,  // 爬坡路段爬升高度
    var elevation_loss: Double,  // 爬坡路段下降高度
    var elevation_diff: Double,  // 爬坡路段高度差
    var start_distance: Double,  // 爬坡路段起点距离
    var end_distance: Double,  // 爬坡路段终点距离
    var start_elevation: Double,  // 爬坡路段起点高度
    var end_elevation: Double,  // 爬坡路段终点高度
    var start_lat: Double,  // 爬坡路段起点纬度
    var start_lon: Double,  // 爬坡路段起点经度
    var end_lat: Double,  // 爬坡路段终点纬度
    var end_lon: Double,  // 爬坡路段终点经度
    var start_time: Long,  // 爬坡路段起点时间
    var end_time: Long,  // 爬坡路段终点时间
    var avg_speed: Double,  // 平均速度
    var avg_heartrate: Int,  // 平均心率
    var avg_cadence: Int,  // 平均踏频
    var avg_power: Double, // 平均功率
    var max_speed: Double,  // 最大速度
    var max_heartrate: Int,  // 最大心率
    var max_cadence: Int,  // 最大踏频
    var max_power: Double, // 最大功率
    var vam: Double,  // VAM ：平均爬升速率
)
