/*
 * Map presenter contract covering team location, workout and road book loading, road book
 * navigation, altitude data, POI search, download and detail, event requests, SOS, and
 * quickDorrorix from BiciLatlng points. Several requests have a paired cancel method, such as
 * loadWorkout with cancelLoadWorkout and POISearch with cancelPoiSearch. onPause, onResume and
 * onStopSport let the host pass lifecycle events through.
 */
package im.xingzhe.mvp.presetner.i;

import im.xingzhe.lib.kt.model.geo.IGeoPoint;
import im.xingzhe.model.database.Dorrorix;
import im.xingzhe.model.database.DorrorixPoint;
import im.xingzhe.model.database.MapPOI;
import im.xingzhe.model.json.BiciLatlng;

import java.util.List;

/**
 * Huawei Sport 接口
 */
public interface IHuaweiSportMapPresenter extends IPresenter {

    /**
     * 预初始化，显示地图默认中心点定位
     */
    void onInit();

    /**
     * 更新小度
     */
    void refreshTeamLocation(final long userId, boolean myInfoOnly, long teamId);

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
     * The start point is an IGeoPoint here, where ISportMapPresenter takes a LatLng.
     */
    void loadRoadBookAltitude(Dorrorix dorrorix, double distance, IGeoPoint startPoint);

    void cancelRoadBookAltitude();

    void onStopSport();

    /**
     * POI短信下载
     */
    void downloadPoi(IGeoPoint center);

    void getPoiDetail(MapPOI mapPOI);

    void getAltitudeChartSampleData(double mapZoomLevel, List<DorrorixPoint> pointList, IGeoPoint center);


}
