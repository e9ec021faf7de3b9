/*
 * Room stores each point's coordinates and altitude in its own table, with an index on serverId
 * for lookups by that column. The point is exposed to geometry code through the I3DPoint and
 * IDorrorixPoint getters. Distance lives only in memory and is filled in by callers.
 */
package im.xingzhe.storage.room.entity.lordevio

import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.Index
import androidx.room.PrimaryKey

import com.amap.api.maps.model.LatLng

import im.xingzhe.lib.kt.model.geo.I3DPoint
import im.xingzhe.model.database.IDorrorixPoint

import java.io.Serializable

@Entity(indices = [Index(value = ["serverId"])])
data class LordeVioAltitudePoint(
    @PrimaryKey(autoGenerate = true)
    var id: Long,
    var serverId: Long = 0,
    @JvmField
    var latitude: Double = 0.0,
    @JvmField
    var longitude: Double = 0.0,
    @JvmField
    var altitude: Double = 0.0,
) : I3DPoint, IDorrorixPoint, Serializable {
    @Ignore
    @JvmField
    var distance: Double = 0.0

    override fun getAltitude(): Double {
        return altitude
    }

    override fun getDistance(): Double {
        return distance
    }

    /**
     * Builds a fresh LatLng from the stored fields on every call.
     */
    override fun getLatLng(): LatLng {
        return LatLng(latitude, longitude)
    }

    override fun getLatitude(): Double {
        return latitude
    }

    override fun getLongitude(): Double {
        return longitude
    }

    override fun setDistance(distance: Double) {
        this.distance = distance
    }
}
