/*
 * Holds one waypoint as a mutable value with its position, altitude, text, image and a type code.
 */
package im.xingzhe.storage.room.entity.lordevio

/**
 * distance_from_start is typed Any?, so readers must check its runtime type before they use it.
 */
data class Waypoint(
        var altitude: Double? = null,
        var content: String? = null,
        var distance_from_start: Any? = null,
        var image: String? = null,
        var latitude: Double? = null,
        var longitude: Double? = null,
        var origin_latitude: Double? = null,
        var origin_longitude: Double? = null,
        var title: String? = null,
        var type: Int? = null
)
