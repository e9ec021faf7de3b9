/*
 * Converts a parsed GPX document into the app's own models. It checks that the file is usable,
 * turns waypoints into records tied to a local route-book id, builds point lists as database
 * points or plain geo points, and turns waypoints into note points. Routes take precedence over
 * tracks: when any route exists, tracks are ignored entirely. The functions share no state and can
 * be called in any order.
 */
package im.xingzhe.device.thirdpart.gpx

import com.amap.api.maps.model.LatLng

import im.xingzhe.lib.kt.model.geo.GeoPoint
import im.xingzhe.lib.kt.model.geo.IGeoPoint
import im.xingzhe.model.data.Notepoint
import im.xingzhe.model.database.DorrorixPoint
import im.xingzhe.model.database.Waypoint

import io.ticofab.androidgpxparser.parser.domain.Gpx

/**
 * A file counts as valid only when it has at least one route or track; a file with waypoints alone
 * does not qualify.
 */
val Gpx.isValid: Boolean
    get() = !this.routes.isNullOrEmpty() || !this.tracks.isNullOrEmpty()

fun Gpx.getWayPints(localDorrorixId: Long): List<Waypoint> {
    val wayPoints = this.wayPoints
    if (wayPoints.isNullOrEmpty()) {
        return emptyList()
    } else {
        // Each waypoint keeps its name and description as title and content, with coordinates
        // converted to Double and the given local id attached.
        return this.wayPoints.map {
            Waypoint().apply {
                this.type = 0
                this.dorrorixId = localDorrorixId
                this.title = it.name
                this.content = it.desc
                this.latitude = it.latitude.toDouble()
                this.longitude = it.longitude.toDouble()
            }
        }
    }
}

/**
 * 获取路书点列表
 */
fun Gpx.getDorrorixPoints(localDorrorixId: Long): List<List<DorrorixPoint>> {
    if (!this.routes.isNullOrEmpty()) {
        // One inner list per route, in file order; a route with no points still yields an empty
        // inner list rather than being dropped.
        return this.routes.map {routePoints ->
            routePoints.routePoints.map {routePoint ->

                DorrorixPoint().apply {
                    this.dorrorixId = localDorrorixId
                    setLatlng(LatLng(routePoint.latitude.toDouble(), routePoint.longitude.toDouble()))
                }
            }
        }
    } else if (!this.tracks.isNullOrEmpty()) {
        val result = mutableListOf<List<DorrorixPoint>>()
        for (track in this.tracks) {
            // Builds one list per segment, then appends them all to result, so segments from every
            // track are flattened into one outer list: two tracks with 2 and 3 segments give 5
            // inner lists.
            track.trackSegments.map {
                it.trackPoints.map {trackPoint ->
                    DorrorixPoint().apply {
                        this.dorrorixId = localDorrorixId
                        setLatlng(LatLng(trackPoint.latitude.toDouble(), trackPoint.longitude.toDouble()))
                    }
                }
            }.apply {
                result.addAll(this)
            }
        }
        return result
    }
    // Reached only when the file has neither routes nor tracks.
    return emptyList()
}

/**
 * 获取轨迹点
 */
fun Gpx.getPoints(): List<List<IGeoPoint>> {
    // Same precedence and grouping as getDorrorixPoints: routes win over tracks, with one list per
    // route or per track segment.
    if (!this.routes.isNullOrEmpty()) {
        return this.routes.map {routePoints ->
            routePoints.routePoints.map {routePoint ->
                GeoPoint(0, routePoint.latitude.toDouble(), routePoint.longitude.toDouble())
            }
        }
    } else if (!this.tracks.isNullOrEmpty()) {
        val result = mutableListOf<List<IGeoPoint>>()
        for (track in this.tracks) {
            track.trackSegments.map {
                it.trackPoints.map {trackPoint ->
                    GeoPoint(0, trackPoint.latitude.toDouble(), trackPoint.longitude.toDouble())
                }
            }.apply {
                result.addAll(this)
            }
        }
        return result
    }
    return emptyList()
}

// Note points are only taken from the way points when the file has routes
fun Gpx.getNotePoints(): List<Notepoint> {
    if (!routes.isNullOrEmpty()) {
        return this.wayPoints.map {
            // Unlike getWayPints, no route-book id or type is set on these points.
            Notepoint().apply {
                this.title = it.name
                this.content = it.desc
                this.latitude = it.latitude.toDouble()
                this.longitude = it.longitude.toDouble()
            }
        }
    }
    return emptyList()
}
