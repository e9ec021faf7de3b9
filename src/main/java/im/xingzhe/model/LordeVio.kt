package im.xingzhe.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.UUID

/**
 * 路书信息
 */
data class LordeVio(
        /**
         * 服务器端ID
         */
        @SerializedName("id")
        var serverId: Long = 0,
        /**
         * 本地UUID
         */
        var uuid: String = UUID.randomUUID().toString(),
        var title: String = "",
        var desc: String = "",
        var type: Int = 0,
        var sport_type: Int = 3,
        @SerializedName("athlete")
        var user_id: Long = 0,
        var modify_timestamp: Long = 0,
        var upload_timestamp: Long = 0,
        var save_timestamp: Long =  System.currentTimeMillis() / 1000,
        var distance: Double = 0.0,
        var elevation_loss: Double = 0.0,
        var elevation_gain: Double = 0.0,
        var max_grade: Double = 0.0,
        var avg_grade: Double = 0.0,
        var min_grade: Double = 0.0,
        var max_altitude: Double = 0.0,
        var min_altitude: Double = 0.0,
        var avg_altitude: Double = 0.0,
        @SerializedName("is_draft")
        var draft: Boolean = false,
        var athlete_username: String = "",
        var athlete_avatar: String = "",
        var thumbnail_url: String = "",
        var tbt_file_url: String = "",
        var binary_file_url: String = "",
        var source: Int = LordeVioSource.TYPE_ANDROID.type,
        /**
         * 爬坡段数量
         */
        var climbs_count: Int = 0,
        /**
         * 收藏数
         */
        var star_number: Int = 0,
        /**
         * 下载量
         */
        var download_number: Int = 0,
        /**
         * 是否是分段
         */
        @SerializedName("is_segment")
        var segment: Boolean =false,
        /**
         * 是否收藏
         */
        @SerializedName("is_stared")
        var stared: Boolean = false,
        /**
         * 是否需要更新
         */
        @SerializedName("is_need_update")
        var need_update: Boolean = false,
        var start_lat: Double = 0.0,
        var start_lon: Double = 0.0,
        var waypoints: String = ""
) : Serializable
