/*
 * Gives callers one manager for reading and writing LordeVio rows and their waypoints, points and
 * altitude points. Every method fetches the shared database through XossRoomDatabase.getInstance,
 * using the context taken at construction, and calls the matching DAO. Ids are passed to the
 * generic query methods as strings, together with a column name. Several writes first look a row
 * up by id or serverId and then choose between update, insert or doing nothing.
 */
package im.xingzhe.storage.room

import android.content.Context
import im.xingzhe.lib.base.BaseApplication
import im.xingzhe.lib.kt.SingletonHolder
import im.xingzhe.storage.room.entity.lordevio.LordeVio
import im.xingzhe.storage.room.entity.lordevio.LordeVioAltitudePoint
import im.xingzhe.storage.room.entity.lordevio.LordeVioPoint
import im.xingzhe.storage.room.entity.lordevio.LordeVioWayPoint

class XossRoomManager {

    private var mContext: Context

    init {
        this.mContext = BaseApplication.get()
    }

    fun queryLordeVioBySearchingTitleOrServerId(keyword: String): List<LordeVio>? {
        // The same keyword goes under both the title and serverId keys; how the two conditions are
        // combined is decided by queryLike.
        val where = HashMap<String, String>()
        where["title"] = keyword
        where["serverId"] = keyword
        return XossRoomDatabase.getInstance(this.mContext).getLordeVioDao().queryLike(where)
    }

    fun queryLordeVioAll(): List<LordeVio>? {
        return XossRoomDatabase.getInstance(this.mContext).getLordeVioDao().queryAll()
    }

    fun queryLordeVioByLimit(offset: Int, limit: Int): List<LordeVio>? {
        return XossRoomDatabase.getInstance(this.mContext).getLordeVioDao().queryByLimit(offset, limit, "save_timestamp", true)
    }

    fun queryLordeVioByServerId(serverId: Long): LordeVio? {
        // The numeric serverId is compared as text. A null or empty result gives null. With
        // several matches, for example two rows both carrying serverId 42, only the first in the
        // DAO's order is returned.
        val pagedList = XossRoomDatabase.getInstance(this.mContext).getLordeVioDao().query("serverId", serverId.toString())
        return pagedList?.let {
            pagedList.ifEmpty { null }?.first()
        }
    }

    //插入数据到数据库
    fun insertLordeVio(lordeVio: LordeVio): Long {
        return XossRoomDatabase.getInstance(mContext).getLordeVioDao().insert(lordeVio)
    }

    fun getLordeVioById(id: Long): LordeVio? {
        // Unlike the serverId lookup, this takes the last matching row; a null or empty result
        // gives null.
        return XossRoomDatabase.getInstance(this.mContext).getLordeVioDao().query("id", id.toString())?.ifEmpty { null }?.last()
    }

    fun getLordeVioWaypointByLordeVioId(routeId: Long): List<LordeVioWayPoint> {
        val list = XossRoomDatabase.getInstance(this.mContext).getLordeVioWayPointDao().query("route_id", routeId.toString())
        // A null DAO result becomes an empty list, so callers can iterate without checks.
        return list ?: emptyList()
    }

    fun setLordeVioSelect(id: Long, select: Boolean) {
        // An unknown id is silently ignored, and the save goes through updateLordeVio, which looks
        // the row up by id a second time.
        val lordeVio = getLordeVioById(id)
        if (lordeVio != null) {
            lordeVio.isSelectedForNav = select
            updateLordeVio(lordeVio)
        }
    }

    /**
     * The write goes through insertOrUpdateLordeVioByServerId, which looks the row up by serverId
     * a second time.
     */
    fun setLordeVioSelectByServerId(id: Long, select: Boolean) {
        val lordeVio = queryLordeVioByServerId(id)
        if (lordeVio != null) {
            lordeVio.isSelectedForNav = select
            insertOrUpdateLordeVioByServerId(lordeVio);
        }

    }

    //更新数据
    fun updateLordeVio(lordeVioUp: LordeVio): Int {
        // If a row with this id exists, the DAO update result is returned. Otherwise the object is
        // inserted and the new row id, narrowed from Long with toInt, is returned. The caller
        // therefore gets either an update result or a row id.
        val srcLordeVio = getLordeVioById(lordeVioUp.id)
        return srcLordeVio?.run {
            lordeVioUp.id = srcLordeVio.id
            XossRoomDatabase.getInstance(this@XossRoomManager.mContext).getLordeVioDao().update(lordeVioUp)
        } ?: run {
            XossRoomDatabase.getInstance(mContext).getLordeVioDao().insert(lordeVioUp).toInt()
        }
    }

    /**
     * The stored row's id is copied onto the incoming object because Room's update matches rows by
     * primary key. Without it, the update would miss the existing row. The return value has the
     * same mixed meaning as in updateLordeVio.
     */
    fun insertOrUpdateLordeVioByServerId(lordeVioUp: LordeVio): Int {
        val srcLordeVio = queryLordeVioByServerId(lordeVioUp.serverId)
        return srcLordeVio?.run {
            lordeVioUp.id = srcLordeVio.id
            XossRoomDatabase.getInstance(this@XossRoomManager.mContext).getLordeVioDao().update(lordeVioUp)
        } ?: run {
            XossRoomDatabase.getInstance(mContext).getLordeVioDao().insert(lordeVioUp).toInt()
        }
    }

    fun deleteLordeVioByServerId(serverId: Long) {
        // Nothing happens when no row has this serverId. Only the LordeVio row is deleted, not its
        // waypoints or altitude points.
        val lordeVio = queryLordeVioByServerId(serverId)
        if (lordeVio != null) {
            //如果已经下载文件 是否还需要删除文件
            XossRoomDatabase.getInstance(this@XossRoomManager.mContext).getLordeVioDao().delete(lordeVio)
        }
    }

    fun deleteLordeVioById(lordeVio: LordeVio) {
        XossRoomDatabase.getInstance(this@XossRoomManager.mContext).getLordeVioDao().delete(lordeVio)
    }

    fun getLordeVioPointFromLordeVioWayPointId(wayPointId: Long): List<LordeVioPoint> {
        // The waypoint id is matched against the route_id column of the point table.
        val list = XossRoomDatabase.getInstance(this.mContext).getLordeVioPointDao().query("route_id", wayPointId.toString())
        return list ?: emptyList()
    }


    fun insertOnlyLordeVioNotExsit(lordeVioUp: LordeVio): Int {
        // Returns 0 when a row with the same serverId already exists and no insert is made.
        // Otherwise it returns the inserted row id as Int.
        return if (this@XossRoomManager.queryLordeVioByServerId(lordeVioUp.serverId) == null) {
            XossRoomDatabase.getInstance(mContext).getLordeVioDao().insert(lordeVioUp).toInt()
        } else {
            0
        }
    }

    fun deleteLordeVioAndPoints(lordeVio: LordeVio) {
        // The route id is read from the passed object, so deleting the row first still leaves the
        // id for the waypoint lookup; a null waypoint list skips the second delete.
        XossRoomDatabase.getInstance(this@XossRoomManager.mContext).getLordeVioDao().delete(lordeVio)
        val wayPointList = this@XossRoomManager.mContext.let { XossRoomDatabase.getInstance(it).getLordeVioWayPointDao().queryLordeVioWayPointByRouteId(lordeVio.id.toString()) }
        wayPointList?.let { XossRoomDatabase.getInstance(this@XossRoomManager.mContext).getLordeVioWayPointDao().delete(it) }
    }

    fun clearDraftLordeVio(newLordeVioId: Long = -100) {
        //清理一下草稿
        val dfRollBooks = this@XossRoomManager.mContext.let {
            // Rows whose serverId is "0" are the ones this method clears; a null result becomes an
            // empty list.
            XossRoomDatabase.getInstance(it).getLordeVioDao().query("serverId", "0") ?: emptyList()
        }

        if (dfRollBooks != null) {
            // Collects the waypoints of every such row, then also those stored under route id "0".
            // Rows and waypoints are then removed in two batch deletes.
            var allWayPoints = ArrayList<LordeVioWayPoint>()
            dfRollBooks.forEach {
                val wyPoints = XossRoomDatabase.getInstance(this@XossRoomManager.mContext).getLordeVioWayPointDao().queryLordeVioWayPointByRouteId(it.id.toString())
                allWayPoints.addAll(wyPoints)
            }

            allWayPoints.addAll(XossRoomDatabase.getInstance(this@XossRoomManager.mContext).getLordeVioWayPointDao().queryLordeVioWayPointByRouteId("0"))
            XossRoomDatabase.getInstance(this@XossRoomManager.mContext).getLordeVioDao().delete(dfRollBooks)
            XossRoomDatabase.getInstance(this@XossRoomManager.mContext).getLordeVioWayPointDao().delete(allWayPoints)
        }
    }

    fun queryLordeVioDownloadAndForNav(): List<LordeVio>? {
        // Returns null only when queryAll yields null. Otherwise it returns a possibly empty list
        // of rows that have a download path and a selection flag equal to true.
        val allRouteBooks = this@XossRoomManager.mContext.let { XossRoomDatabase.getInstance(it).getLordeVioDao().queryAll() } ?: return null
        var resultList: ArrayList<LordeVio>? = ArrayList()
        allRouteBooks.forEach {
            if (it.downloaded_path != null && it.isSelectedForNav == true) {
                resultList?.add(it)
            }
        }

        return resultList
    }

    fun getDraftLordeVio(): LordeVio? {
        // Picks the last row whose is_draft equals "1", or null when there is none.
        return XossRoomDatabase.getInstance(this.mContext).getLordeVioDao().query("is_draft", "1")?.ifEmpty { null }?.last()
    }

    fun insertLordeVioAltitudeList(points: List<LordeVioAltitudePoint>): List<Long> {
        return XossRoomDatabase.getInstance(this.mContext).getLordeVioAltitudePointDao().insert(points)
    }

    fun queryLordeVioAltitudeListByServerId(serverId: Long): List<LordeVioAltitudePoint>? {
        return XossRoomDatabase.getInstance(this.mContext).getLordeVioAltitudePointDao().query("serverId", serverId.toString())
    }

    fun deleteLordeVioAltitudeListByServerId(serverId: Long) {
        // Deletes the matching points with one DAO call each; a null query result deletes nothing.
        queryLordeVioAltitudeListByServerId(serverId)?.forEach {
            XossRoomDatabase.getInstance(this@XossRoomManager.mContext).getLordeVioAltitudePointDao().delete(it)
        }
    }

    /**
     * The companion extends SingletonHolder and passes it a factory that builds the manager.
     */
    companion object : SingletonHolder<XossRoomManager>({ XossRoomManager() })
}
