/*
 * Holds an in-memory LordeVio being edited, together with its way points, track points and stats,
 * and saves it through XossRoomManager on a background IO coroutine. The route direction is kept
 * in the entity's bundle wrapper under a fixed key, and the direction property reads it back from
 * there. Way point helpers work on index positions in wayPoints.
 */
package im.xingzhe.lordevio.viewmodel

import com.google.gson.Gson
import im.xingzhe.lib.kt.xossCoroutineScope
import im.xingzhe.storage.room.XossRoomManager
import im.xingzhe.storage.room.entity.lordevio.LordeVio
import im.xingzhe.storage.room.entity.lordevio.LordeVioPoint
import im.xingzhe.storage.room.entity.lordevio.LordeVioWayPoint
import im.xingzhe.storage.room.entity.lordevio.direction.ILordeVioDirection
import im.xingzhe.storage.room.entity.lordevio.direction.LordeVioDirection
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class LordeVioWrapper {

    var lordeVio: LordeVio
    var wayPoints = arrayListOf<LordeVioWayPoint>()
    var points = listOf<LordeVioPoint>()
    var avgGrade: Float? = null
    var elevationGain: Float? = null

    val direction: ILordeVioDirection?
        get() {
            return lordeVio.bundleWrapper.getValue("bundle_route_book_mapbox_direction") as ILordeVioDirection?
        }

    /**
     * A new wrapper starts with a non-draft LordeVio that has no stored id until an insert from
     * init or updateLordeVio completes.
     */
    init {
        lordeVio = LordeVio().apply {
            draft = false
        }
    }


    fun updateLordeVio(block: LordeVio.() -> Unit) {
        // The block is applied immediately, while the insert happens later on IO, so lordeVio.id
        // is updated asynchronously.
        block(lordeVio)
        xossCoroutineScope.launch {
            withContext(Dispatchers.IO) {
                lordeVio.id = XossRoomManager.getInstance().insertLordeVio(lordeVio)
            }
        }
    }

    /**
     * The callback runs on the IO dispatcher, not the main thread, so callers that touch UI must
     * switch threads themselves.
     */
    fun init(callBack: ((Long) -> Unit)) {
        xossCoroutineScope.launch {
            withContext(Dispatchers.IO) {
                lordeVio.id = XossRoomManager.getInstance().insertLordeVio(lordeVio)
                callBack(lordeVio.id)
            }
        }
    }

    fun getWayPoints2(): List<LordeVioWayPoint> {
        return this.wayPoints
    }

    /**
     * The direction must be a LordeVioDirection at runtime, because it is cast to that type before
     * Gson serializes it.
     */
    private fun applyDirectionToBook(
        wrapper: LordeVioWrapper,
        direction: ILordeVioDirection,
        lordeVio: LordeVio
    ) {
        val gson = Gson()
        wrapper.lordeVio.dirctionString = gson.toJson(direction as LordeVioDirection)
    }

    /**
     * The bundle is written first and synchronously, so direction and getDistance see the new
     * value at once, before the insert finishes.
     */
    fun setDirection(lordeVioDirection: ILordeVioDirection) {
        lordeVio.bundleWrapper.putValue("bundle_route_book_mapbox_direction", lordeVioDirection)
        updateLordeVio {
            applyDirectionToBook(this@LordeVioWrapper, lordeVioDirection, this)
        }
    }

    fun getDistance(): Double {
        return direction?.lordevioDistance ?: 0.0
    }

    fun getIndexOf(lordeVioWayPoint: LordeVioWayPoint): Int {
        return wayPoints.indexOf(lordeVioWayPoint)
    }

    fun getLastWayPoint(): LordeVioWayPoint? {
        return wayPoints.lastOrNull()
    }

    fun getOverViewPaths(): List<String> {
        return direction?.getEncodePaths() ?: arrayListOf()
    }

    fun getWayPoint(i: Int): LordeVioWayPoint? {
        return wayPoints.getOrNull(i)
    }

    /**
     * With 3 way points, i = 1 gives 2 <= 2, which is true, and i = 2 gives false.
     */
    fun hasNext(i: Int): Boolean {
        return i + 1 <= wayPoints.size - 1
    }

    fun hasPrevious(i: Int): Boolean {
        return i - 1 >= 0
    }
}
