package im.xingzhe.storage.room.entity.lordevio

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.Index
import androidx.room.PrimaryKey
import androidx.room.TypeConverters
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken
import im.xingzhe.storage.room.converter.LordeVioWaypointConvert
import im.xingzhe.storage.room.converter.SlopeConvert
import im.xingzhe.storage.room.converter.UserConvert
import im.xingzhe.util.BundleWrapper
import im.xingzhe.util.ui.GsonUtils
import java.io.Serializable
import java.lang.reflect.Type
import java.util.UUID

/**
 * 路书（Lordevio）。
 */
@Entity(
    indices = [Index(value = ["serverId"])]
)
/**
 * These converters apply to the whole entity, so Room can store fields such as user, which has no
 * built-in column type, in a single column.
 */
@TypeConverters(
    SlopeConvert::class,
    LordeVioWaypointConvert::class,
    UserConvert::class
)
/**
 * The JSON field "id" fills serverId and "ignoreId" fills id, so a parsed server payload leaves id
 * at 0 and Room assigns a fresh key on insert. Because this is a data class, equals compares every
 * constructor property, including the uuid that is randomly generated for each new instance.
 * save_timestamp defaults to the current time in seconds, because the milliseconds are divided by
 * 1000.
 */
data class LordeVio(
    /**
     * 本地主键（Room）。
     */
    @PrimaryKey(autoGenerate = true)
    @SerializedName("ignoreId")
    var id: Long = 0L,

    /**
     * 服务器端 ID。
     *
     * `serverId` 映射服务器返回字段 `id`。
     */
    @SerializedName("id")
    var serverId: Long = 0L,

    /**
     * 全局唯一标识，默认随机生成。
     */
    var uuid: String = UUID.randomUUID().toString(),

    var title: String = "",
    var desc: String? = "",
    var type: Int = 0,
    var sport_type: Int = 3,
    var user_id: Long = 0,
    var save_timestamp:Long = System.currentTimeMillis() / 1000,

    var distance: Double = 0.0,
    var elevation_loss: Double = 0.0,
    var elevation_gain: Double = 0.0,

    var max_grade: Double = 0.0,
    var avg_grade: Double = 0.0,
    var min_grade: Double = 0.0,

    var max_altitude: Double = 0.0,
    var min_altitude: Double = 0.0,
    var avg_altitude: Double = 0.0,

    /** 是否为草稿。 */
    @SerializedName("is_draft")
    @ColumnInfo(name = "is_draft")
    var draft: Boolean = false,

    var thumbnail: String = "",
    var climbs_count: Int = 0,
    var download_number: Int = 0,

    /** 是否为片段路书。 */
    @SerializedName("is_segment")
    @ColumnInfo(name = "is_segment")
    var segment: Boolean = false,

    /** 是否需要更新。 */
    @SerializedName("is_need_update")
    @ColumnInfo(name = "is_need_update")
    var need_update: Boolean = false,

    /**
     * 路书途经点（存储为 JSON 字符串）。
     *
     * 通过 [wayPoints] 反序列化为 [LordeVioWayPoint] 列表。
     */
    var waypoints: String = "",

    @ColumnInfo(defaultValue = "", name = "nav_file")
    var nav_file: String = "",

    /** 只参与序列化、不参与反序列化，且不落库。 */
    @Expose(deserialize = false, serialize = true)
    @Ignore
    var bundleWrapper: BundleWrapper = BundleWrapper(),

    // ---------------------------------------------------------------------
    // 附加字段
    // ---------------------------------------------------------------------

    var avg_cadence: String? = null,
    var ca_tdf: Int? = null,
    var city: String? = null,
    var collect_num: String? = null,
    var comment_num: Int? = null,
    var condition: Int? = null,
    var create_time: String? = null,
    var download_time: Int? = null,
    var end_lat: Double? = null,
    var end_lng: Double? = null,
    var image: String? = null,
    var lat: Double? = null,
    var lng: Double? = null,
    var max_cadence: String? = null,
    var min_cadence: String? = null,
    var modify_time: String? = null,
    var search_type: Int? = null,
    var similarity_num: Int? = null,
    var sport: Int? = 3,
    var threed_dorrorix: String? = null,
    var total_count: Int? = null,
    var user_name: String? = null,
    var user_pic: String? = null,

    var imageUrl: String? = null,
    var serverType: Int? = null,

    var count: Long? = null,
    var dirctionString: String? = null,
    var file_name: String? = null,
    var file_url: String? = null,

    @SerializedName("is_collect")
    @ColumnInfo(name = "is_collect")
    var collect: Boolean? = null,

    var thumbnail_url: String? = null,
    var slope_thumbnail_url: String? = null,
    var user: User? = null,

    /** 下载后的本地文件路径。 */
    var downloaded_path: String? = null,
    var isSelectedForNav: Boolean? = null,
    var isTemp: Boolean? = null,

    /** 不落库。 */
    @Ignore
    var status: Int? = null,
) : Serializable {

    /**
     * 获取路书途经点列表。
     *
     * `waypoints` 以 JSON 字符串存储，异常或空字符串时返回空列表。
     */
    val wayPoints: List<LordeVioWayPoint>
        get() {
            // An empty column, which is the default, returns at once without calling Gson.
            if (waypoints.isEmpty()) return emptyList()
            // The getter re-parses the string on every read with no caching, so callers that loop
            // over the waypoints should keep the result in a local variable.
            return try {
                // The anonymous TypeToken subclass keeps the element type at runtime, so entries
                // come back as LordeVioWayPoint rather than generic maps.
                val type: Type = object : TypeToken<List<LordeVioWayPoint>>() {}.type
                GsonUtils.getInstance().fromJsonList(waypoints, type)
            } catch (e: Exception) {
                // A malformed string is only logged here. The getter never throws to its caller.
                e.printStackTrace()
                // The caller gets the same empty list as for an empty column, so broken data
                // cannot be told apart from a route with no waypoints.
                emptyList()
            }
        }
}
