/*
 * Holds the state of a route book being edited: a LordeVio with its draft flag cleared, an ordered
 * way-point list and the points converted from its route. The route lives in the LordeVio's bundle
 * under one key. Distance and overview paths are read from that bundle value and fall back to 0.0
 * and an empty list when none is stored. Both setDirection overloads end by storing the direction
 * in the bundle and writing it as JSON through updateLordeVio; the segment overload first merges
 * one path into the stored direction.
 */
package im.xingzhe.lordevio.viewmodel

import com.google.gson.Gson
import im.xingzhe.lib.kt.xossCoroutineScope
import im.xingzhe.storage.room.entity.lordevio.LordeVio
import im.xingzhe.storage.room.entity.lordevio.LordeVioPoint
import im.xingzhe.storage.room.entity.lordevio.LordeVioWayPoint
import im.xingzhe.storage.room.entity.lordevio.direction.ILordeVioDirection
import im.xingzhe.storage.room.entity.lordevio.direction.LordeVioDirection
import im.xingzhe.storage.room.entity.lordevio.direction.LordeVioDirectionPath
import kotlinx.coroutines.launch

class LordeVioEditWrapper {

    /**
     * Because this is a var, the whole entity can be replaced, and every getter then reads the new
     * one.
     */
    var lordeVio: LordeVio = LordeVio().apply { draft = false }


    /**
     * Stays null until setDirection writes this same bundle key.
     */
    val direction: ILordeVioDirection?
        get() = lordeVio.bundleWrapper.getValue<ILordeVioDirection>("bundle_route_book_mapbox_direction")

    val distance: Double
        get() = this.direction?.getLordevioDistance() ?: 0.0

    val overViewPaths: List<String>
        get() {
            var routeHistoryPaths: List<String> = ArrayList<String>()
            val encodePaths = direction?.getEncodePaths()
            if (encodePaths != null) {
                routeHistoryPaths = encodePaths
            }
            return routeHistoryPaths
        }

    var wayPoints = ArrayList<LordeVioWayPoint>()

    fun getIndexOf(lordeVioWayPoint: LordeVioWayPoint): Int {
        return wayPoints.indexOf(lordeVioWayPoint)
    }

    val lastWayPoint: LordeVioWayPoint?
        get() {
            return wayPoints.lastOrNull()
        }

    fun getWayPoint(i: Int): LordeVioWayPoint? {
        // Returns null for any index at or past the end: with three way points, i = 3 gives null.
        return if (i < wayPoints.size) wayPoints[i] else null
    }

    fun hasNext(i: Int): Boolean {
        // True unless i is the last index: with size 3, i = 1 gives 2 <= 2, which is true, and i =
        // 2 gives false.
        return i + 1 <= wayPoints.size - 1
    }

    fun hasPrevious(i: Int): Boolean {
        return i - 1 >= 0
    }

    var points: List<LordeVioPoint> = emptyList()

    fun init(callBack: (Long) -> Unit) {
        xossCoroutineScope.launch {

        }
    }


    /**
     * The argument must be a LordeVioDirection for the Gson cast; the bundle value is stored
     * before the cast runs.
     */
    fun setDirection(lordeVioDirection: ILordeVioDirection) {

        lordeVio.bundleWrapper
                .putValue(
                        "bundle_route_book_mapbox_direction",
                        lordeVioDirection
                )

        updateLordeVio { rb ->

            rb.dirctionString = Gson().toJson(lordeVioDirection as LordeVioDirection)

        }
    }



    /**
     * Merges one segment's route (a LordeVioDirectionPath) into the stored direction: first
     * replaces path 0; else index (the selected way point, 1-based over the paths) replaces
     * path index - 1, or appends when there is none yet. The route's points follow.
     */
    fun setDirection(segment: ILordeVioDirection, first: Boolean, index: Int) {
        val path = segment as LordeVioDirectionPath
        // Starts from an empty direction when none is stored or the stored one is not a
        // LordeVioDirection.
        val merged = (direction as? LordeVioDirection) ?: LordeVioDirection()
        when {
            // With two paths and first false, index 3 appends because 2 < 3, while index 2
            // replaces path 1.
            merged.paths.isEmpty() || (!first && merged.paths.size < index) -> merged.addPath(path)
            first -> merged.updatePath(path, 0)
            else -> merged.updatePath(path, index - 1)
        }
        setDirection(merged)
        // A null conversion leaves points unchanged.
        merged.convertToLordeVioPoints()?.let { points = it }
    }

    var elevationGain: Float? = null
    var avgGrade: Float? = null


    fun updateLordeVio(block: (LordeVio) -> Unit) {
        // Runs the block at once on the current entity.
        block.invoke(lordeVio)
    }

    fun getWayPointList(): List<LordeVioWayPoint> {
        return wayPoints
    }




}
