/*
 * Loads LordeVio lists, segment lists, collections and locally stored LordeVio records for the UI,
 * and publishes each result on its own LiveData field. Each public request method wraps its work
 * in BaseViewModel's execute or executeIO. That work calls LordeVioListRepository, XossRoomManager
 * or top-level action functions, and delivers its result with postValue. setCurrentLocation stores
 * a location, which feeds the nearby and search requests, and fixed default coordinates stand in
 * when no location is known. Keyword searches pass through a FIFO queue so that only one runs at a
 * time, while nav-list and rank requests drop a call that arrives while the previous job is still
 * active.
 */
package im.xingzhe.lordevio.viewmodel

import android.content.Context
import android.util.Log

import androidx.lifecycle.MutableLiveData

import im.xingzhe.device.sgdevcie.lordevio.tool.LordevioFileUtil
import im.xingzhe.lib.kt.model.geo.IGeoPoint
import im.xingzhe.manager.AppPreferences
import im.xingzhe.mvvm.base.viewmodel.BaseViewModel
import im.xingzhe.mvvm.base.viewmodel.SingleLiveEvent
import im.xingzhe.mvvm.lordevio.LordeVioListRepository
import im.xingzhe.lordevio.bean.list.collection.CollectionLordeVioData
import im.xingzhe.lordevio.bean.list.collectiondetail.CollectionLordeVioDetailData
import im.xingzhe.lordevio.bean.list.collectionsecond.CollectionSecondLevelData
import im.xingzhe.lordevio.bean.list.mycreate.LordeVioListMineData
import im.xingzhe.lordevio.bean.list.myfavorite.MyFavoriteLordeVioListResponse
import im.xingzhe.lordevio.bean.list.nearby.NearbyLordeVioListData
import im.xingzhe.lordevio.bean.list.segmentbreaking.SegmentBreakingNewsResponse
import im.xingzhe.lordevio.bean.list.segmenthot.HotSegmentListResponse
import im.xingzhe.lordevio.bean.list.segmentmine.MySegmentResponse
import im.xingzhe.lordevio.bean.list.segmentrank.SegmentRankData
import im.xingzhe.lordevio.bean.list.segmentrecord.MySegmentRecrodResponse
import im.xingzhe.lordevio.bean.upload.collect.LordeVioCollectUploadData
import im.xingzhe.lordevio.util.CollectLordeVioData
import im.xingzhe.storage.room.XossRoomManager
import im.xingzhe.storage.room.entity.lordevio.LordeVio
import im.xingzhe.storage.room.entity.lordevio.LordeVioWayPointState
import im.xingzhe.util.FileUtils2

import java.util.LinkedList
import java.util.Queue

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext
import im.xingzhe.lordevio.viewmodel.deleteLocalLordeVio as deleteLocalLordeVioAction
import im.xingzhe.lordevio.viewmodel.deleteLordeVioById as deleteLordeVioByIdAction
import im.xingzhe.lordevio.viewmodel.queryDraftLordeVio as queryDraftLordeVioAction
import im.xingzhe.lordevio.viewmodel.queryLordeVioByLimit as queryLordeVioByLimitAction
import im.xingzhe.lordevio.viewmodel.queryLordeVioDownloadedByKeywords as queryLordeVioDownloadedByKeywordsAction
import im.xingzhe.lordevio.viewmodel.queryLordeVioDownloadedByLimit as queryLordeVioDownloadedByLimitAction
import im.xingzhe.lordevio.viewmodel.queryLordeVioForNavByLimitOnce as queryLordeVioForNavByLimitOnceAction
import im.xingzhe.lordevio.viewmodel.saveLordeVioToDB as saveLordeVioToDBAction
import im.xingzhe.lordevio.viewmodel.updateLordeVio as updateLordeVioAction

class LordeVioListViewModel : BaseViewModel() {
    /**
     * One repository instance, obtained from getInstance, serves every remote request in this view
     * model.
     */
    private val lordeVioListRepository = LordeVioListRepository.getInstance()

    /**
     * Each field is filled with postValue from inside execute blocks, so a result can be posted
     * off the main thread. If several posts arrive before the main thread dispatches them,
     * observers see only the last value.
     */
    val nearByLiveData = MutableLiveData<NearbyLordeVioListData>()
    val firstLvCollectionLiveData = MutableLiveData<CollectionLordeVioData>()
    val secondLvCollectionLiveData = MutableLiveData<CollectionSecondLevelData>()
    val hotSegmentLiveData = MutableLiveData<HotSegmentListResponse>()
    val nearbySegmentLiveData = MutableLiveData<HotSegmentListResponse>()
    val mySegmentLiveData = MutableLiveData<MySegmentResponse>()
    val mySegmentRecordLiveData = SingleLiveEvent<MySegmentRecrodResponse>()
    val collectLordeVioLiveData = MutableLiveData<CollectLordeVioData>()
    val collectionLordeVioDetailLiveData = MutableLiveData<CollectionLordeVioDetailData>()
    val createByMeLiveData = MutableLiveData<LordeVioListMineData>()
    val myFavoriteLiveData = SingleLiveEvent<MyFavoriteLordeVioListResponse>()
    val searchLordeVioLiveData = SingleLiveEvent<NearbyLordeVioListData>()
    val locationReceivedLiveData = MutableLiveData<Boolean>()
    val segmentRankLiveData = MutableLiveData<SegmentRankData>()
    val segmentBreakingNews = MutableLiveData<SegmentBreakingNewsResponse>()
    val requestByIdLiveData = SingleLiveEvent<List<LordeVio>>()
    val localListLiveData = SingleLiveEvent<List<LordeVio>>()
    val deleteLordeVioAllLiveData = SingleLiveEvent<Boolean>()
    val searchCreateByMeLiveData = MutableLiveData<List<LordeVio>>()//路书我创建的搜索列表结果
    val searchMyFavoriteLiveData = SingleLiveEvent<List<LordeVio>>()//路书收藏的搜索列表结果
    val searchLocalLordeVioLiveData = SingleLiveEvent<List<LordeVio>>()//路书本地搜索列表结果


    /**
     * Holds the outer executeIO job of the search request now being processed; processQueue checks
     * it to decide whether to start the next queued request.
     */
    private var job: Job? = null
    /**
     * The inner search job created by requestSearchLordeVioListOnce; the outer queue job joins it.
     */
    var requestSearchListJob: Job? = null
    var requestSearchLocalListJob: Job? = null
    var requestRankListJob : Job? = null
    var requestLocationType = 0x0
    val LOCATION_TYPE_NEARBY = 0x1
    var LOCATION_TYPE_SEARCH = 0x2
    var isLocationOk = false
    /**
     * Read once when the view model is built, so it can hold a point with a zero coordinate until
     * setCurrentLocation replaces it.
     */
    var currentLocationPoint: IGeoPoint? = AppPreferences.getInstance().curIGeoPointWithMP
    /**
     * Fallback coordinates used by the nearby and search requests when currentLocationPoint or one
     * of its coordinates is unavailable.
     */
    var DEFAULT_LAT =(39.907375)
    var DEFAULT_LON = (116.391349)
    var isSearching = false
    /**
     * Search type codes passed to requestSearchLordeVioList: 0 all, 1 local, 2 mine, 3 collect.
     */
    var SEARCH_TYPE_ALL = 0x0
        private set
    val SEARCH_TYPE_LOCAL = 0x1
    val SEARCH_TYPE_MINE = 0x2
    val SEARCH_TYPE_COLLECT = 0x3
    var keyWord = ""
    fun queryLordeVioDownloadedByLimit(
        limit: Int,
        offset: Int,
        loadMoreCallback: (Boolean) -> Unit
    ) {
        // The Boolean callback is handed through unchanged to the top-level action.
        execute({ queryLordeVioDownloadedByLimitAction(limit, offset, loadMoreCallback) }, showLoading = true)
    }

    fun queryLordeVioForNavByLimit(
        limit: Int,
        offset: Int,
        loadMoreCallback: (Boolean) -> Unit
    ) {
        //上次请求尚未结束时忽略本次调用
        if(requestSearchLocalListJob != null){
            // A new nav query starts only when there was no previous job, or the previous one is
            // cancelled or no longer active. Otherwise the call is logged and dropped, not queued,
            // so the caller's offset is lost.
            var isActive = requestSearchLocalListJob?.isActive
            if(requestSearchLocalListJob?.isCancelled!! || !isActive!!){
                queryLordeVioForNavByLimitOnce(limit,offset,loadMoreCallback)
            }else{
                Log.d("requestSearchLocalListJob","request twice before last finish")
            }
        }else{
            queryLordeVioForNavByLimitOnce(limit,offset,loadMoreCallback)
        }
    }

    fun queryLordeVioByLimit(
        limit: Int,
        offset: Int,
        loadMoreCallback: (Boolean) -> Unit
    ) {
        // Unlike the downloaded-list query, this passes the view model itself to the action as
        // well.
        execute({ queryLordeVioByLimitAction(limit, offset, loadMoreCallback, this@LordeVioListViewModel) }, showLoading = true)
    }

    private fun queryLordeVioForNavByLimitOnce(limit: Int, offset: Int, l: (Boolean) -> Unit){
        // The returned job is stored so the guard in queryLordeVioForNavByLimit can detect an
        // overlapping call.
        requestSearchLocalListJob = execute(
            { queryLordeVioForNavByLimitOnceAction(limit, offset, l) },
            showLoading = true
        )
    }

    fun requestCreateByMeLordeVioList(offset: Int, limit: Int) {
        execute {
            val data = lordeVioListRepository.requestCreateByMeLordeVioList(offset, limit)
            createByMeLiveData.postValue(data)
        }
    }

    fun queryDraftLordeVio(checkFun: (LordeVio?) -> Unit){
        execute({ queryDraftLordeVioAction(checkFun) })
    }

    fun deleteDraftLordevio(checkFun: (Boolean) -> Unit){
        // Delegates to the top-level deleteDraftLordeVio action; checkDraftLordeVioWaypoints
        // reuses this method to remove a draft that has failed waypoints.
        execute({ deleteDraftLordeVio(checkFun) })
    }

    fun deleteLocalLordeVio(id: Long,checkFun: (Boolean) -> Unit){
        execute({ deleteLocalLordeVioAction(id, checkFun) })
    }

    /**
     * Being a data class, two requests are equal when offset, limit, keyword and type all match;
     * the queue's contains check relies on this.
     */
    data class SearchRequest(val offset: Int, val limit: Int, val keyword: String, val type:Int) {
        override fun toString(): String {
            return "Request(offset=$offset, limit=$limit, keyword=$keyword, type=$type)"
        }
    }

    /**
     * FIFO queue of pending searches, drained one at a time by processQueue.
     */
    private val requestQueue: Queue<SearchRequest> = LinkedList()

    fun requestSearchLordeVioList(offset: Int, limit: Int, keyword: String,type:Int = SEARCH_TYPE_ALL) {
        // Example: calling twice with (0, 20, "abc", 0) while the first call is still waiting
        // queues it once. If the first has already been polled and is running, it is no longer in
        // the queue, so an identical second request is added and runs again afterwards.
        val r = SearchRequest(offset, limit, keyword,type)
        //重复的请求不加入队列
        if (!requestQueue.contains(r)) {
            requestQueue.add(r)
        }
        processQueue()
    }

    private fun processQueue() {
        //如果有正在执行的request，忽略
        if (job?.isActive == true) {
            return
        }

        // An empty queue ends the chain of completion callbacks.
        val r = requestQueue.poll() ?: return

        job = executeIO {
            requestSearchLordeVioListOnce(
                r.offset,
                r.limit,
                r.keyword,
                r.type
            )
            // Waits for the inner search job, so this outer job completes only after the search
            // has posted its result. Without the join, the completion handler could start the next
            // queued search while the previous one is still running.
            requestSearchListJob?.join()
        }
        // Drains the next request after this one. Without this call, later requests would wait
        // in the queue until the next requestSearchLordeVioList call.
        job?.invokeOnCompletion { this@LordeVioListViewModel.processQueue() }
    }


    /**
     * @param type ：0 全部  2 我的  3 收藏，其他类型不请求
     */
    private fun requestSearchLordeVioListOnce(offset: Int, limit: Int, keyword: String, type:Int) {
        requestSearchListJob = execute{
            // Only null coordinates fall back to the defaults here; unlike the nearby requests, a
            // longitude of 0.0 is sent as is.
            var lon = currentLocationPoint?.longitude
            var lat = currentLocationPoint?.latitude
            if (lon==null){
                lon = (DEFAULT_LON)
            }
            if (lat==null){
                lat = (DEFAULT_LAT)
            }

            if(type == SEARCH_TYPE_ALL){
                // Searches of every type call the same repository method and differ only in the
                // last two flags: (false, false) for all, (false, true) for mine and (true, false)
                // for collect.
                val searchLordeVioList = lordeVioListRepository.requestSearchLordeVioList(offset, limit, keyword, lon, lat,false,false)
                searchLordeVioList?.let { searchLordeVioLiveData.postValue(it) }
            }else if(type == SEARCH_TYPE_MINE){
                val searchLordeVioList = lordeVioListRepository.requestSearchLordeVioList(offset, limit, keyword, lon, lat,false,true)
                // Posts the non-null entries of results; if results itself is null, null is
                // posted. A null response posts nothing at all.
                searchLordeVioList?.let { searchCreateByMeLiveData.postValue(it.results?.filterNotNull()) }
            }else if(type == SEARCH_TYPE_COLLECT){
                val searchLordeVioList = lordeVioListRepository.requestSearchLordeVioList(offset, limit, keyword, lon, lat,true,false)
                searchLordeVioList?.let { searchMyFavoriteLiveData.postValue(it.results?.filterNotNull()) }
            }

        }

    }

    fun requestMyFavoriteLordeVioList(offset: Int, limit: Int) {
        execute {
            val data = lordeVioListRepository.requestMyFavoriteLordeVioList(offset, limit)
            myFavoriteLiveData.postValue(data)
        }
    }

    fun requestNearbyLordeVioList(offset: Int, limit: Int) {
        execute {
            // Example: a stored point (30.5, 0.0) is replaced wholesale by (39.907375,
            // 116.391349). A null latitude with a non-zero longitude replaces only the latitude.
            var lon = currentLocationPoint?.longitude
            var lat = currentLocationPoint?.latitude
            // 经度为0时经纬度都使用默认值
            val isLonZero = lon == 0.0
            if (lon==null || isLonZero){
                lon = (DEFAULT_LON)
            }
            if (lat==null || isLonZero){
                lat = (DEFAULT_LAT)
            }

            // After the fallbacks lat cannot be null, so the non-null assertion cannot throw here.
            val data = lordeVioListRepository.requestNearbyLordeVioList(lat!!, lon,offset, limit)
            nearByLiveData.postValue(data)

        }
    }

    fun requestFirstLevelCollectionLordeVioList(offset: Int, limit: Int) {
        execute {
            val data = lordeVioListRepository.requestFirstLevelCollectionLordeVioList(offset, limit)
            firstLvCollectionLiveData.postValue(data)
        }
    }

    fun requestHotSegmentList(limit: Int) {
        execute {
            val data = lordeVioListRepository.requestHotSegmentList(limit)
            hotSegmentLiveData.postValue(data)
        }
    }

    fun requestNearbySegmentList(offset: Int, limit: Int) {

        execute {
            // Same fallback rule as requestNearbyLordeVioList: a zero longitude replaces both
            // coordinates, and a null replaces only that coordinate.
            var lon = currentLocationPoint?.longitude
            var lat = currentLocationPoint?.latitude
            // 经度为0时经纬度都使用默认值
            val isLonZero = lon == 0.0
            if (lon==null || isLonZero){
                lon = (DEFAULT_LON)
            }
            if (lat==null || isLonZero){
                lat = (DEFAULT_LAT)
            }

            val data = lordeVioListRepository.requestNearBySegmentList(offset, limit,lat!!,lon)
            nearbySegmentLiveData.postValue(data)
        }
    }

    fun requestMySegmentList(offset: Int, limit: Int){
        execute {
            val data = lordeVioListRepository.requestMySegmentList(offset, limit)
            mySegmentLiveData.postValue(data)
        }
    }

    fun requestMySingleSegmentRecordList(segmentId:Long,offset: Int, limit: Int){
        execute {
            val data = lordeVioListRepository.requestMySegmentRecordList(segmentId,offset, limit)
            mySegmentRecordLiveData.postValue(data)
        }
    }

    fun requestSecondLevelCollectionLordeVioList(id: Long, page: Int) {
        execute {
            val data = lordeVioListRepository.requestSecondLevelCollectionLordeVioList(id, page)
            secondLvCollectionLiveData.postValue(data)
        }
    }

    fun checkDraftLordeVioWaypoints(checkFun: (Boolean) -> Unit){
        execute {
            // Stays true when there is no draft or the draft has no waypoints; a single waypoint
            // in TYPE_POI_SEARCH_FAILED state turns it false.
            var isAllPointSuccess = true
            //先判断有没草稿数据
            val draftLordeVio = XossRoomManager.getInstance().getDraftLordeVio()
            draftLordeVio?.let {
                val queryLocalLordeVioWayPoints = XossRoomManager.getInstance().getLordeVioWaypointByLordeVioId(it.id)
                queryLocalLordeVioWayPoints.forEach {waypoint ->
                    if (waypoint.state == LordeVioWayPointState.TYPE_POI_SEARCH_FAILED){
                        isAllPointSuccess = false
                    }
                }
                if (!isAllPointSuccess){
                    // The callback runs only after the draft delete has completed, so the caller
                    // receives false once the draft has been removed.
                    deleteDraftLordevio {
                        checkFun.invoke(isAllPointSuccess)
                    }
                }else{
                   checkFun.invoke(isAllPointSuccess)
                }
            } ?: let {
                // Only the no-draft branch switches to Dispatchers.Main before calling checkFun;
                // the two draft branches invoke it in the execute block's own context.
                withContext(Dispatchers.Main){
                    checkFun.invoke(isAllPointSuccess)
                }
            }
        }
    }

    fun requestlikeLordeVioCollection(id: Long, data: CollectionLordeVioDetailData) {
        execute {
            // Nothing is posted from this call; the repository receives the detail data together
            // with the id.
            lordeVioListRepository.requestlikeLordeVioCollection(id, data)
        }
    }

    fun requestLordeVioCollectionDetail(id: Long) {
        execute {
            val data = lordeVioListRepository.requestLordeVioCollectionDetail(id)
            collectionLordeVioDetailLiveData.postValue(data)

        }
    }

    fun collectLordeVio(collectId: Long, data: LordeVioCollectUploadData, position: Int) {
        execute {
            val responseDataCollect = lordeVioListRepository.collectLordeVio(collectId, data)
            // A null response posts nothing, so observers get no update for a failed collect.
            if (responseDataCollect != null) {
                // The list position is carried into the result so an observer can update the
                // matching row along with the new collect state and count.
                val collectData = CollectLordeVioData(responseDataCollect.is_collect, position, collectId, responseDataCollect.collect_num)
                collectLordeVioLiveData.postValue(collectData)
            }
        }
    }

    fun saveLordeVioToDB(lordeVio: LordeVio, downloadPath: String) {
        execute({ saveLordeVioToDBAction(lordeVio, downloadPath) })
    }

    fun deleteLordeVioById(lordeVio: LordeVio) {
        execute({ deleteLordeVioByIdAction(lordeVio) }, showLoading = true)
    }

    fun queryLordeVioDownloadedByKeywords(
        keyword: String,
        loadMoreCallback: (Boolean) -> Unit
    ) {
        execute({ queryLordeVioDownloadedByKeywordsAction(loadMoreCallback, keyword, this@LordeVioListViewModel) }, showLoading = true)
    }

    fun requestByIdLordeVioList(ids: List<Long>) {
        execute {
            val data = lordeVioListRepository.requestByIdsList(ids)
            requestByIdLiveData.postValue(data)
        }

    }

    fun updateLordeVio(
        context: Context,
        lordeVio: LordeVio,
        doneCallBack: (String) -> Unit = {}
    ) {
        // doneCallBack runs only when the action reports a non-null path; a null path is silently
        // skipped.
        execute({ updateLordeVioAction(context, lordeVio) { path -> path?.let(doneCallBack) } })
    }

    fun deleteLordeVioDBAndFileAll(){
        execute({
            // Every LordeVio row is deleted one by one before the root directory is cleaned. If
            // the query returns null, no rows are deleted, but the directory is still cleaned and
            // true is still posted.
            val localLordeVioList = XossRoomManager.getInstance().queryLordeVioAll()
            localLordeVioList?.forEach {
                XossRoomManager.getInstance().deleteLordeVioById(it)
            }
            FileUtils2.cleanDirectory(LordevioFileUtil.getLordeVioRootDir())
            deleteLordeVioAllLiveData.postValue(true)
        }, showLoading = true)
    }

    fun setCurrentLocation(point: IGeoPoint){
        // A point is rejected when either coordinate is exactly 0.0. The stored location, the
        // received event and isLocationOk are then left unchanged.
        if (point.latitude == 0.0){
           return
        }
        if (point.longitude == 0.0){
            return
        }
        currentLocationPoint = point
        // The event is posted before isLocationOk is set, so an observer can run before the flag
        // reads true.
        locationReceivedLiveData.postValue(true)
        isLocationOk = true
    }

    fun requestSegmentRankList(segmentId: Long, leaderboardType: Int, offset: Int, limit: Int){
        // Same guard as queryLordeVioForNavByLimit: a rank request made while the previous one is
        // active is logged and dropped.
        if(requestRankListJob != null){
            var isActive = requestRankListJob?.isActive
            if(requestRankListJob?.isCancelled!! || !isActive!!){
               requestRankList(segmentId, leaderboardType, offset, limit)
            }else{
                Log.d("requestSegmentRankList","request twice before last finish")
            }
        }else{
            requestRankList(segmentId, leaderboardType, offset, limit)
        }
    }

    fun requestRankList(segmentId: Long, leaderboardType: Int, offset: Int, limit: Int){
        // Public and unguarded; calling it directly bypasses the overlap check and replaces the
        // tracked job.
        requestRankListJob = execute {
            val data = lordeVioListRepository.requestSegmentRankList(segmentId, leaderboardType, offset,limit)
            segmentRankLiveData.postValue(data)
        }
    }

    fun requestSegmentNews(page:Int){
        execute {
            val data = lordeVioListRepository.requestSegmentNews(page)
            segmentBreakingNews.postValue(data)
        }
    }

    var isProcessing = false

}
