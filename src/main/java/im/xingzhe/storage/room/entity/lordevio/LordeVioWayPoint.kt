package im.xingzhe.storage.room.entity.lordevio

import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.Index
import androidx.room.PrimaryKey
import androidx.room.TypeConverters
import com.google.gson.annotations.Expose
import im.xingzhe.lib.kt.model.geo.GeoPoint
import im.xingzhe.lib.kt.model.geo.IGeoPoint
import im.xingzhe.storage.room.converter.LordeVioWayPointStateConvert
import im.xingzhe.storage.room.converter.UUIDConvert
import im.xingzhe.util.LocationFormatter
import java.util.UUID

@Entity(
    indices = [
        Index("route_id")
    ]
)
@TypeConverters(LordeVioWayPointStateConvert::class, UUIDConvert::class)
data class LordeVioWayPoint(
    @Expose(deserialize = false, serialize = true)
    @PrimaryKey(autoGenerate = true)
    var id: Long = 0,
    @Expose(deserialize = false, serialize = true)
    var route_id: Long = 0,
    var original_index: Int = 0,
    var type: Int = LordeVioWayPointType.TYPE_NAVI.type,
    var latitude: Double = 0.0,
    var longitude: Double = 0.0,
    var title: String = "",
    @Ignore
    var userSavedTitle: Boolean = false,
    var content: String = "",
    var address: String = "",
    var distance: Double = 0.0,
    var visible: Boolean = true,
    @Expose(deserialize = false, serialize = true)
    var state: LordeVioWayPointState = LordeVioWayPointState.TYPE_INIT,
    @Expose(deserialize = false, serialize = true)
    var selected: Boolean = false,
    @Expose(deserialize = false, serialize = true)
    var uuid: UUID = UUID.randomUUID()

) {
    fun convertIGeoPoint(): IGeoPoint {
        return GeoPoint.fromCommon(latitude, longitude)
    }

    /**
     * Two waypoints are equal when their uuids match, even if their coordinates or titles differ;
     * any other type falls back to Any.equals.
     */
    override fun equals(other: Any?): Boolean {
        if (other is LordeVioWayPoint) {
            return other.uuid == this.uuid
        }
        return super.equals(other)
    }

    /**
     * Hashing on uuid alone agrees with equals, so changing any other field does not move the
     * object within a hash set.
     */
    override fun hashCode(): Int {
        return uuid.hashCode()
    }

    /**
     * An empty title falls back to the formatted coordinates, and the !! throws if the formatter
     * returns null.
     */
    fun getTitleOrLocationString(): String {
        return if (title.isEmpty()) {
            LocationFormatter.formatToLocationString(latitude, longitude)!!
        } else {
            title
        }
    }

}
