package im.xingzhe.mvp.presetner.workout;

import im.xingzhe.lib.kt.model.geo.IGeoPoint;
import im.xingzhe.model.database.Dorrorix;
import im.xingzhe.model.database.DorrorixPoint;
import im.xingzhe.model.database.MapPOI;
import im.xingzhe.model.json.BiciLatlng;

import java.util.List;

/**
 * Mirrors RouteMapPresenter, but uses IGeoPoint for altitude points, has no LordeVio overload,
 * and adds getPoiDetail.
 */
public interface MapSearchPresenter extends BasePresenter {

    // ------------ 骑行路线 start ------------

    void loadRoadBook(long serverId);

    void loadRouteAltitude(Dorrorix dorrorix);

    void navRoadBook(Dorrorix dorrorix, boolean isOffline);

    void quickDorrorix(List<BiciLatlng> points, boolean skipRT);

    void cancelQuickDorrorix();

    // ------------ 骑行路线 end ------------

    // ------------ 搜索路线 start ------------

    void POISearch(String query);

    void getPoiDetail(MapPOI poi);

    void downloadPoi(IGeoPoint geoPoint);

    void cancelPoiSearch();

    // ------------ 搜索路线 end ------------

    // ------------ 骑行 start ------------

    /**
     * 加载骑行
     * @param workoutId 骑行ID，可能是Local ID 或Server ID
     */
    void loadWorkout(long workoutId);

    void cancelLoadWorkout();

    /**
     * Unlike RouteMapPresenter, this takes a Dorrorix and an IGeoPoint rather than a LordeVio and a
     * LatLng.
     */
    void loadRoadBookAltitude(Dorrorix dorrorix, double progress, IGeoPoint before);

    void cancelRoadBookAltitude();

    void getAltitudeChartSampleData(double distance, List<DorrorixPoint> arrPoints, IGeoPoint before);

    // ------------ 骑行 end ------------

    // ------------ 实时定位 start ------------

    /**
     * 更新队友位置信息
     * @param timeout 超时时间
     * @param all 主动上报位置，还是获取多人位置
     */
    void refreshTeamLocation(long clubId, boolean all, long timeout);

    void cancelTeamLocation();

    // ------------ 实时定位 end ------------

    // ------------ 运动安全 start ------------

    /**
     * @param eventType type=1 发送紧急救援信息，type=2 发送设备丢失信息
     */
    void requestSOS(int eventType);

    /**
     * Same signature as RouteMapPresenter.requestEventAndClue, whose parameter is named needWait.
     */
    void requestEventAndClue(boolean relative);

    // ------------ 运动安全 end ------------

    void onStopSport();

    void onResume();

    void onPause();

    void onInit();

}
