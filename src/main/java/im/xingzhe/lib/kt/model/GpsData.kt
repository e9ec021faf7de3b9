/*
 * Holds one GPS fix with position, altitude, speed, accuracy and bearing, usually built from an
 * Android Location by fromLocation. fromLocation copies the fields, keeps the original and sets
 * source to 1. Equality and hashCode use only the timestamp, so two fixes at the same time are
 * equal whatever their coordinates.
 */
package im.xingzhe.lib.kt.model

import android.location.Location

/**
 * Represents a GPS location data.
 */
data class GpsData(var timestamp: Long) : ILocationData, IAltitudeData, ISpeedData {
    /**
     * 原始location
     */
    var originalLocation: Location? = null
    /**
     * Latitude 90 and longitude 180 stay as the defaults until a fix is copied in.
     */
    override var latitude = 90.0
    override var longitude = 180.0
    override var altitude = 0.0
    var accuracy:Float = 0.0f
    override var speed = 0.0
    var bearing:Float = 0.0f
    var source:Int = 0

    fun hasAccuracy(): Boolean {
        // With the default accuracy of 0, this returns false.
        return accuracy > 0.0
    }

    override fun hashCode(): Int {
        return timestamp.hashCode()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other)
            return true

        if (other == null || other !is GpsData)
            return false

        val rhs = other as GpsData?

        return timestamp == rhs!!.timestamp
    }

    fun isSameData(hs: GpsData?): Boolean {
        if (hs == null) {
            return false
        }
        // && binds tighter than ||, so a match on timestamp or on both coordinates is enough.
        return timestamp == hs.timestamp || latitude == hs.latitude && longitude == hs.longitude
    }

    override fun toString(): String {
        if (originalLocation != null) {
            return originalLocation.toString()
        } else {
            return " No Original Location"
        }
    }

    companion object {
        /**
         * Creates a GpsData from a Location
         */
        fun fromLocation(location: Location): GpsData {

            val data = GpsData(location.time)
            data.originalLocation = location
            data.latitude = location.latitude
            data.longitude = location.longitude
            data.altitude = location.altitude
            data.accuracy = location.accuracy
            // Location speed is a Float, widened here to Double.
            data.speed = location.speed.toDouble()
            data.source = 1
            return data
        }
    }
}
