/*
 * Draws stored or uploaded routes onto a map adapter as a polyline, numbered waypoint markers and
 * slope icons, and builds waypoint marker titles. Each drawing function launches on
 * xossCoroutineScope and returns before anything is drawn. Lines go to overlay 1 and every marker
 * to overlay 12. One WayPointIndicator view is reconfigured before each marker call and its
 * rootView is passed as the marker icon. getWaypointTitleAndDesc supplies the title and
 * description for each marker of the uploaded-data variant.
 */
package im.xingzhe.map.util

import android.content.Context
import android.graphics.Color
import android.util.Log
import androidx.core.content.res.ResourcesCompat
import im.xingzhe.App
import im.xingzhe.R
import im.xingzhe.lib.base.BaseApplication
import im.xingzhe.lib.kt.model.geo.GeoPoint
import im.xingzhe.lib.kt.model.geo.IGeoPoint
import im.xingzhe.lib.kt.xossCoroutineScope
import im.xingzhe.map.IMapAdapter
import im.xingzhe.map.MapController2
import im.xingzhe.model.database.Dorrorix
import im.xingzhe.model.database.DorrorixPoint
import im.xingzhe.model.database.RouteSlope
import im.xingzhe.lordevio.bean.upload.LordevioJsonData
import im.xingzhe.lordevio.bean.upload.Waypoint
import im.xingzhe.view.WayPointIndicator
import kotlinx.coroutines.launch
import im.xingzhe.model.database.Waypoint as DorrorixWaypoint

class LordevioDrawUtil {
    companion object {
        // Overlay 1 holds the route line, overlay 12 the route markers.
        fun <MARKER, POLYLINE> drawLordeVio(context: Context, lordeVio: Dorrorix, mapController: IMapAdapter<MARKER, POLYLINE>?){
            // Both overlays are cleared synchronously, before the coroutine starts, so the
            // previous route disappears even while the new points are still loading.
            mapController?.clearOverlay(1)
            mapController?.clearOverlay(12)
            xossCoroutineScope.launch {
                // Route points and waypoints are both looked up by the same Dorrorix id converted
                // to Long.
                val absRoutePoints: List<DorrorixPoint> = DorrorixPoint.getByDorrorixId(lordeVio.id.toLong())
                val waypoints: List<DorrorixWaypoint> = DorrorixWaypoint.getByDorrorixId(lordeVio.id.toLong())
                // This single indicator serves every marker, so setUp and setEnd must run before
                // each drawMarker call that uses its rootView.
                val indicator = WayPointIndicator(context)
                indicator.setSize(16.0f, 22.0f)
                val routePointsGpsGcj = mutableListOf<IGeoPoint>()
                val wayPoints = mutableListOf<GeoPoint>()
                absRoutePoints.forEach {
                    routePointsGpsGcj.add(GeoPoint(0, it.latitude, it.longitude))
                }
                waypoints.forEach {
                    wayPoints.add(GeoPoint(0, it.latitude, it.longitude))
                }


                mapController?.drawLine(1, routePointsGpsGcj, ResourcesCompat.getColor(App.getContext().resources, R.color.common_red, null), true, 0)
                for (i in waypoints.indices) {
                    indicator.setUp(i, false, true)
                    // Only the final index gets the end styling; for three waypoints, that is
                    // index 2.
                    if (i == waypoints.size - 1) {
                        indicator.setEnd()
                    }
                    // The index string is used as both the marker's title and its description.
                    mapController?.drawMarker(12, GeoPoint(0, waypoints[i].latitude, waypoints[i].longitude), indicator.rootView, i.toString(), i.toString(), 0.5f, 1.0f, 10)
                }
            }
        }

        fun <MARKER, POLYLINE> drawSlopeMarker(context: Context, routeSlopes: List<RouteSlope>, routePoints: List<DorrorixPoint>, mapController: IMapAdapter<MARKER, POLYLINE>?) {
            xossCoroutineScope.launch {
                routeSlopes.forEach { slope ->
                    val iconRes = MapIconHelper.getIconRes(slope.level)
                    if (iconRes != 0) {
                        // The icon sits on the point just before sampleEndIndex; for example,
                        // sampleEndIndex 10 places it at routePoints[9]. The bounds check skips
                        // sampleEndIndex 0 and any index beyond the list.
                        val figurePoint = slope.sampleEndIndex - 1
                        if (figurePoint >= 0 && figurePoint < routePoints.size) {

                            val azimuthPoint = GeoPoint(0, routePoints[figurePoint].latitude, routePoints[figurePoint].longitude)
                            mapController?.drawMarker(
                                12,
                                azimuthPoint,
                                MapIconHelper.routeMarker(context, iconRes),
                                0.5f,
                                1.0f
                            )
                        }
                    }
                }
            }

        }

        /**
         * Index 0 is checked first, so a single-waypoint list gets the start title. A blank name
         * falls back to the start, stop or pass-by string, and the pass-by string has the index
         * appended: for example, index 3 gives that string followed by "3".
         */
        fun getWaypointTitleAndDesc(i: Int, lordeVio: LordevioJsonData): Pair<String, String> {
            var title = ""
            var desc = ""
            if (i == 0) {
                title = lordeVio.waypoints?.get(i)?.let {
                    if (it.name.isNullOrEmpty()) {
                        BaseApplication.get().getString(R.string.st_start_point)
                    } else {
                        it.name!!
                    }
                }
                    ?: ""
            } else if (i == lordeVio.waypoints?.lastIndex) {
                title = lordeVio.waypoints?.get(i)?.let {
                    if (it.name.isNullOrEmpty()) {
                        BaseApplication.get().getString(R.string.st_stop_point)
                    } else {
                        it.name!!
                    }
                }
                    ?: ""
            } else if (i < lordeVio.waypoints?.lastIndex!!) {
                title = lordeVio.waypoints?.get(i)?.let {
                    val title = BaseApplication.get().getString(R.string.st_pass_by_point)
                    if (it.name.isNullOrEmpty()) title + i else it.name!!
                }
                    ?: ""
            } else {
                Log.e("index", "wrong index ==$i")
            }
            // The description is filled in separately from the title branch, and a null
            // description becomes an empty string.
            desc = lordeVio.waypoints?.get(i)?.description ?: ""
            return Pair(title, desc)
        }

        @JvmOverloads
        fun <MARKER, POLYLINE> drawLordeVio(context: Context, data: LordevioJsonData, points: List<IGeoPoint>, wayPoints: List<Waypoint>, mapController: MapController2<MARKER, POLYLINE>?, lineColor: String, z: Boolean = true) {
            xossCoroutineScope.launch {

                val indicator = WayPointIndicator(context)
                indicator.setSize(16f, 22f)
                // Color.parseColor throws IllegalArgumentException for an unrecognised colour
                // string, such as one that is not a "#RRGGBB" form.
                mapController?.drawLine(1, points, Color.parseColor(lineColor), z, 0)
                indicator.setUp(0, false, true)
                wayPoints?.forEachIndexed { index, it ->
                    // Only waypoints marked as hidden are skipped; a waypoint with no flag is drawn.
                    if (it.hidden == true) return@forEachIndexed
                    wayPoints?.let {
                        // The end flag compares the index with the full list size, hidden entries
                        // included, so when the last waypoint is hidden no drawn marker gets the
                        // end styling.
                        indicator.setUp(index, index == it.size - 1, false, it[index].hidden != true, true)
                        if (index == it.size - 1) {
                            indicator.setEnd()
                        }
                        // coordinate is read as [latitude, longitude]; a null coordinate skips the
                        // marker, but its index still counts.
                        val point = it[index].coordinate
                        point?.let {
                            // The title is looked up in data.waypoints at the same index, so that
                            // list must line up with wayPoints.
                            val titleAndDesc = getWaypointTitleAndDesc(index, data)
                            mapController?.drawMarker(12, GeoPoint(0, it[0], it[1]), indicator.rootView, titleAndDesc.first, titleAndDesc.second, 0.5f, 0.9f, 10)

                        }
                    }

                }


            }
        }
    }
}
