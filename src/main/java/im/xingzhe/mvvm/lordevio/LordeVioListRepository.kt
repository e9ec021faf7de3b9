/*
 * Provides one shared repository for LordeVio and segment list requests, forwarding each suspend
 * call to a LordeVioListService built by XossRetrofitApiClient. Outside code gets the instance
 * through the companion object, since the constructor is private, and must call every method from
 * a coroutine. The service is created on first use and reused by every method; only a search with
 * a callback builds its own service. Some methods return the envelope's data field, while others
 * hand back the whole response, several of them nullable, so callers read data themselves.
 */
package im.xingzhe.mvvm.lordevio

import im.xingzhe.device.sgdevcie.xpair.viewmodel.repository.service.LordeVioListService
import im.xingzhe.lib.kt.SingletonHolder
import im.xingzhe.net.retrofit.XossRetrofitApiClient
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
import im.xingzhe.lordevio.bean.upload.collect.LordeVioCollectResponseData
import im.xingzhe.lordevio.bean.upload.collect.LordeVioCollectUploadData
import im.xingzhe.storage.room.entity.lordevio.LordeVio

/**
 * Thin wrapper over LordeVioListService. Most methods unwrap the response envelope and return its
 * data.
 */
class LordeVioListRepository private constructor() {

    /**
     * Kotlin's default lazy is synchronized, so concurrent first calls still create the service
     * once, and no network client is built until a request is made.
     */
    private val mService: LordeVioListService by lazy {
        XossRetrofitApiClient.getInstance().create(LordeVioListService::class.java)
    }

    suspend fun collectLordeVio(id: Long, body: LordeVioCollectUploadData): LordeVioCollectResponseData {
        return mService.collectLordeVio(id, body).data
    }

    suspend fun requestByIdsList(ids: List<Long>): List<LordeVio> {
        return mService.requestByIdsLordeVioList(ids).data
    }

    suspend fun requestCreateByMeLordeVioList(page: Int, pageSize: Int): LordeVioListMineData {
        return mService.requestCreateByMeLordeVioList(page, pageSize).data
    }

    suspend fun requestFirstLevelCollectionLordeVioList(page: Int, pageSize: Int): CollectionLordeVioData {
        return mService.requestFirstLevelCollectionLordeVioList(page, pageSize).data
    }

    /**
     * Returns the full response rather than its data, and it may be null, so callers must
     * null-check before reading fields.
     */
    suspend fun requestHotSegmentList(page: Int): HotSegmentListResponse? {
        return mService.requestHotSegmentList(page)
    }

    suspend fun requestMyFavoriteLordeVioList(pageIndex: Int, pageSize: Int): MyFavoriteLordeVioListResponse? {
        return mService.requestMyFavoriteLordeVioList(pageIndex, pageSize)
    }

    suspend fun requestMySegmentList(page: Int, pageSize: Int): MySegmentResponse? {
        return mService.requestMySegmentList(page, pageSize)
    }

    suspend fun requestMySegmentRecordList(id: Long, pageIndex: Int, pageSize: Int): MySegmentRecrodResponse? {
        return mService.requestMySegmentRecordList(id, pageIndex, pageSize)
    }

    /**
     * Unlike its neighbours, this returns the whole response as a non-null type without unwrapping
     * data.
     */
    suspend fun requestNearBySegmentList(pageIndex: Int, pageSize: Int, lon: Double, lat: Double): HotSegmentListResponse {
        return mService.requestNearbySegmentList(pageSize, pageIndex, lon, lat)
    }

    suspend fun requestNearbyLordeVioList(lat: Double, lng: Double, page: Int, pageSize: Int): NearbyLordeVioListData {
        return mService.requestNearbyLordeVioList(lat, lng, page, pageSize).data
    }

    suspend fun requestLordeVioCollectionDetail(id: Long): CollectionLordeVioDetailData {
        return mService.requestLordeVioCollectionDetail(id).data
    }

    /**
     * When callback is null, the shared lazy service is used. Latitude and longitude are ignored
     * unless both collect and me are false.
     */
    suspend fun requestSearchLordeVioList(page: Int, pageSize: Int, keyword: String, latitude: Double, longitude: Double, collect: Boolean, me: Boolean, callback: (() -> Unit)? = null): NearbyLordeVioListData? {
        var service = mService
        if (callback != null) {
            // A new guarded service is created on each call that passes a callback, so nothing is
            // cached between such searches.
            service = XossRetrofitApiClient.getInstance().createGuarded(LordeVioListService::class.java, callback)
        }

        // The branches are checked in order, so collect wins over me. For example, collect=true
        // and me=true calls the collect endpoint, and collect=false with me=false calls the
        // location search.
        return when {
            collect -> {
                service.requestSearchLordeVioListCollect(page, pageSize, keyword, 1).data
            }
            me -> {
                service.requestSearchLordeVioListCreateByMe(page, pageSize, keyword, 1).data
            }
            else -> {
                service.requestSearchLordeVioList(page, pageSize, keyword, latitude, longitude).data
            }
        }
    }

    /**
     * The response is passed through whole and nullable, as with requestSegmentNews below.
     */
    suspend fun requestSecondLevelCollectionLordeVioList(cid: Long, page: Int): CollectionSecondLevelData? {
        return mService.requestSecondLevelCollectionLordeVioList(cid, page)
    }

    suspend fun requestSegmentNews(page: Int): SegmentBreakingNewsResponse? {
        return mService.requestMySegmentBreakingNews(page)
    }

    /**
     * The type argument is forwarded unchanged to the service.
     */
    suspend fun requestSegmentRankList(id: Long, page: Int, pageSize: Int, type: Int): SegmentRankData {
        return mService.requestSegmentRankList(id, page, pageSize, type).data
    }

    /**
     * The service call's return value, if any, is discarded, so callers learn only whether the
     * call completed or threw.
     */
    suspend fun requestlikeLordeVioCollection(id: Long, body: CollectionLordeVioDetailData) {
        mService.likeRouteBookcollect(id, body)
    }

    /**
     * Passes the private constructor reference to SingletonHolder, which is how code outside the
     * class obtains an instance.
     */
    companion object : SingletonHolder<LordeVioListRepository>(::LordeVioListRepository)
}
