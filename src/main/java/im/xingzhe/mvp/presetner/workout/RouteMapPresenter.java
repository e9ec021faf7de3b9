package im.xingzhe.mvp.presetner.workout;

import com.amap.api.maps.model.LatLng;

import im.xingzhe.lib.kt.model.geo.IGeoPoint;
import im.xingzhe.model.database.Dorrorix;
import im.xingzhe.model.database.DorrorixPoint;
import im.xingzhe.model.json.BiciLatlng;
import im.xingzhe.storage.room.entity.lordevio.LordeVio;

import java.util.List;

/**
 * Shares most of its shape with MapSearchPresenter, but uses AMap LatLng for the altitude points
 * and adds a LordeVio overload.
 */
public interface RouteMapPresenter extends BasePresenter {

    // ------------ 骑行路线 start ------------

    void loadRoadBook(long serverId);

    void loadRouteAltitude(Dorrorix dorrorix);

    void navRoadBook(Dorrorix dorrorix, boolean isOffline);

    /**
     * Overloads navRoadBook(Dorrorix, boolean), so passing a bare null as the first argument is
     * ambiguous and will not compile. Cast it.
     */
    void navRoadBook(LordeVio roadBook, boolean isOffline);

    void quickDorrorix(List<BiciLatlng> points, boolean skipRT);

    void cancelQuickDorrorix();

    // ------------ 骑行路线 end ------------

    // ------------ 搜索路线 start ------------

    void POISearch(String query);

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
     * progress is a double and before is an AMap LatLng, unlike MapSearchPresenter, which takes
     * IGeoPoint.
     */
    void loadRoadBookAltitude(LordeVio roadBook, double progress, LatLng before);

    void cancelRoadBookAltitude();

    void getAltitudeChartSampleData(double distance, List<DorrorixPoint> arrPoints, LatLng before);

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
     *  发送紧急事件，设备丢失
     *
     *  @param eventType type=1 发送紧急救援信息，type=2 发送设备丢失信息
     */
    void requestSOS(int eventType);

    void requestEventAndClue(boolean needWait);

    // ------------ 运动安全 end ------------

    void onStopSport();

    void onResume();

    void onPause();

    void onInit();
}
