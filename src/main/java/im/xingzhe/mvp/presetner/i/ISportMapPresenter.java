package im.xingzhe.mvp.presetner.i;

import com.baidu.mapapi.model.LatLng;

import im.xingzhe.lib.kt.model.geo.IGeoPoint;
import im.xingzhe.model.database.Dorrorix;
import im.xingzhe.model.database.DorrorixPoint;
import im.xingzhe.model.database.MapPOI;
import im.xingzhe.model.json.BiciLatlng;
import im.xingzhe.storage.room.entity.lordevio.LordeVio;

import java.util.List;

/**
 * Sport Map 接口
 */
public interface ISportMapPresenter extends IPresenter {

    /**
     * 预初始化，显示地图默认中心点定位
     */
    void onInit();

    /**
     * 更新小度
     */
    void refreshTeamLocation(final long userId, boolean myInfoOnly, long teamId);

    /**
     * Stops the polling started by refreshTeamLocation.
     */
    void cancelTeamLocation();

    /**
     * 加载轨迹
     */
    void loadWorkout(long workoutId);

    void cancelLoadWorkout();

    void loadRoadBook(long lordeVioId);

    /**
     * 路书导航
     */
    void navRoadBook(Dorrorix dorrorix, boolean isTrain);
    /**
     * Overload for the room LordeVio entity; the line above takes the older Dorrorix model.
     */
    void navRoadBook(LordeVio lordeVio, boolean isTrain);

    void loadRouteAltitude(Dorrorix dorrorix);

    void POISearch(String keyWord);

    /**
     * 取消poi搜索
     */
    void cancelPoiSearch();

    /**
     * 最近活动信息
     *
     * @param isLoadMoreReq 是否是“加载更多”的请求
     */
    void requestEventAndClue(boolean isLoadMoreReq);

    /**
     * 请求SOS
     */
    void requestSOS(int flag);

    void onPause();

    void onResume();

    void quickDorrorix(List<BiciLatlng> points, boolean isAddStartPoint);

    void cancelQuickDorrorix();

    /**
     * Takes LordeVio and LatLng, unlike loadRouteAltitude, which takes Dorrorix.
     */
    void loadRoadBookAltitude(LordeVio lordeVio, double distance, LatLng startPoint);

    void cancelRoadBookAltitude();

    void onStopSport();

    /**
     * POI短信下载
     */
    void downloadPoi(IGeoPoint center);

    void getPoiDetail(MapPOI mapPOI);

    /**
     * The zoom level sets how densely pointList is sampled for the chart.
     */
    void getAltitudeChartSampleData(double mapZoomLevel, List<DorrorixPoint> pointList, LatLng center);


}
