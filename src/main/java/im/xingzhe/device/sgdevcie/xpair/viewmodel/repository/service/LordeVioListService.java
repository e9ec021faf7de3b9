package im.xingzhe.device.sgdevcie.xpair.viewmodel.repository.service;

import im.xingzhe.net.retrofit.GenericResponse;
import im.xingzhe.lordevio.bean.list.collection.CollectionLordeVioData;
import im.xingzhe.lordevio.bean.list.collectiondetail.CollectionLordeVioDetailData;
import im.xingzhe.lordevio.bean.list.collectionsecond.CollectionSecondLevelData;
import im.xingzhe.lordevio.bean.list.mycreate.LordeVioListMineData;
import im.xingzhe.lordevio.bean.list.myfavorite.MyFavoriteLordeVioListResponse;
import im.xingzhe.lordevio.bean.list.nearby.NearbyLordeVioListData;
import im.xingzhe.lordevio.bean.list.segmentbreaking.SegmentBreakingNewsResponse;
import im.xingzhe.lordevio.bean.list.segmenthot.HotSegmentListResponse;
import im.xingzhe.lordevio.bean.list.segmentmine.MySegmentResponse;
import im.xingzhe.lordevio.bean.list.segmentrank.SegmentRankData;
import im.xingzhe.lordevio.bean.list.segmentrecord.MySegmentRecrodResponse;
import im.xingzhe.lordevio.bean.upload.collect.LordeVioCollectResponseData;
import im.xingzhe.lordevio.bean.upload.collect.LordeVioCollectUploadData;
import im.xingzhe.storage.room.entity.lordevio.LordeVio;

import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import org.jetbrains.annotations.NotNull;
import annotations2.Nullable2;

/**
 * 路书相关接口
 */
public interface LordeVioListService {

    /**
     * 请求附近路书组列表
     */
    @GET("/api/v1/dorrorix/nearby/")
    @Nullable2
    Object requestNearbyLordeVioList(@Query("latitude") double latitude, @Query("longitude") double longitude, @Query("offset") int offset, @Query("limit") int limit,
                                      @NotNull Continuation<? super GenericResponse<NearbyLordeVioListData>> continuation);

    /**
     * 请求搜索路书组列表
     */
    @GET("/api/v1/dorrorix/search/")
    @Nullable2
    Object requestSearchLordeVioList(@Query("offset") int offset, @Query("limit") int limit, @Query("keyword") @NotNull String name, @Query("longitude") double longitude, @Query("latitude") double latitude,
                                      @NotNull Continuation<? super GenericResponse<NearbyLordeVioListData>> continuation);

    /**
     * 请求搜索路书组列表（我创建的）
     */
    @GET("/api/v1/dorrorix/search/")
    @Nullable2
    Object requestSearchLordeVioListCreateByMe(@Query("offset") int offset, @Query("limit") int limit, @Query("keyword") @NotNull String name, @Query("is_author") int isAuthor,
                                                @NotNull Continuation<? super GenericResponse<NearbyLordeVioListData>> continuation);

    /**
     * 请求搜索路书组列表（我收藏的）
     */
    @GET("/api/v1/dorrorix/search/")
    @Nullable2
    Object requestSearchLordeVioListCollect(@Query("offset") int offset, @Query("limit") int limit, @Query("keyword") @NotNull String name, @Query("is_collected") int isCollected,
                                             @NotNull Continuation<? super GenericResponse<NearbyLordeVioListData>> continuation);


    /**
     * 请求我创建的路书组列表
     */
    @GET("/api/v1/dorrorix/mine/")
    @Nullable2
    Object requestCreateByMeLordeVioList( @Query("offset") int offset, @Query("limit") int limit,@NotNull Continuation<? super GenericResponse<LordeVioListMineData>> continuation);

    /**
     * 我收藏的路书列表
     */
    @GET("/api/v1/dorrorix/collects/")
    @Nullable2
    Object requestMyFavoriteLordeVioList(@Query("offset") int offset, @Query("limit") int limit, @NotNull Continuation<? super MyFavoriteLordeVioListResponse> continuation);

    /**
     * 收藏
     */
    @POST("/api/v1/dorrorix/{id}/collect/")
    @Nullable2
    Object collectLordeVio(@Path("id")long id, @Body @NotNull LordeVioCollectUploadData data, @NotNull Continuation<? super GenericResponse<LordeVioCollectResponseData>> continuation);

    /**
     * 一级路书合集列表
     */
    @GET("/api/v1/dorrorix_collection/")
    @Nullable2
    Object requestFirstLevelCollectionLordeVioList(@Query("offset") int offset, @Query("limit") int limit, @NotNull Continuation<? super GenericResponse<CollectionLordeVioData>> continuation);

    /**
     * 二级路书合集列表
     */
    @GET("/api/v1/dorrorix_collection/{id}/lushus/")
    @Nullable2
    Object requestSecondLevelCollectionLordeVioList(@Path("id")long id, @Query("offset") int offset, @NotNull Continuation<? super CollectionSecondLevelData> continuation);

    /**
     * 路书合集详情
     */
    @GET("/api/v1/dorrorix_collection/{id}/")
    @Nullable2
    Object requestLordeVioCollectionDetail(@Path("id")long id,@NotNull Continuation<? super GenericResponse<CollectionLordeVioDetailData>> continuation);


    /**
     * The whole CollectionLordeVioDetailData is sent as the body. Unit means any response body is
     * ignored and only success or failure matters. In this service, GenericResponse is the
     * im.xingzhe.model.json type, not the retrofit one used by the device services, and several
     * calls return their own response types unwrapped. The three search variants share
     * /dorrorix/search/ and differ only in their filter query; is_author and is_collected are sent as
     * ints. In requestByIdsLordeVioList, Retrofit repeats route_id once per list element, so ids
     * 3 and 7 become route_id=3&route_id=7, and an empty list sends no route_id at all.
     */
    @POST("/api/v1/dorrorix_collection/{id}/like/")
    @Nullable2
    Object likeRouteBookcollect(@Path("id")long id, @Body @NotNull CollectionLordeVioDetailData data, @NotNull Continuation<? super Unit> continuation);


    /**
     * 通过路书id列表请求路书列表
     */
    @GET("/api/v1/dorrorix/list_by_routes_id/")
    @Nullable2
    Object requestByIdsLordeVioList(@Query("route_id")@NotNull List<Long> dorrorixIds, @NotNull Continuation<? super GenericResponse<List<LordeVio>>> continuation);


    /**
     * 获取热门路段列表
     */
    @GET("/api/v1/segments/hot/")
    @Nullable2
    Object requestHotSegmentList( @Query("limit") int limit, @NotNull Continuation<? super HotSegmentListResponse> continuation);

    /**
     * 获取我的路段破纪录动态
     */
    @GET("/api/v1/segments/breaking/")
    @Nullable2
    Object requestMySegmentBreakingNews( @Query("limit") int limit, @NotNull Continuation<? super SegmentBreakingNewsResponse> continuation);

    /**
     * 附近路段列表
     */
    @GET("/api/v1/segments/nearby/")
    @Nullable2
    Object requestNearbySegmentList( @Query("offset") int offset,@Query("limit") int limit,@Query("latitude") double latitude,@Query("longitude") double longitude,@NotNull Continuation<? super HotSegmentListResponse> continuation);


    /**
     * 我的路段列表
     */
    @GET("/api/v1/segments/mine/")
    @Nullable2
    Object requestMySegmentList( @Query("offset") int offset,@Query("limit") int limit,@NotNull Continuation<? super MySegmentResponse> continuation);

    /**
     * 获取路段排行榜
     */
    @GET("/api/v1/segments/{dorrorix_id}/rank/")
    @Nullable2
    Object requestSegmentRankList(@Path("dorrorix_id") long segmentId, @Query("offset") int offset, @Query("limit") int limit, @Query("rank_type") int rankType, @NotNull Continuation<? super GenericResponse<SegmentRankData>> continuation);

    /**
     * 获取路段排行记录
     */
    @GET("/api/v1/segments/{dorrorix_id}/workouts/")
    @Nullable2
    Object requestMySegmentRecordList(@Path("dorrorix_id") long segmentId, @Query("offset") int offset, @Query("limit") int limit, @NotNull Continuation<? super MySegmentRecrodResponse> continuation);
}
