/*
 * Declares the callbacks a sport map screen handles. These cover GPS state, workout and
 * point-of-interest loads, altitude samples, SOS countdown, LordeVio entries, team and event
 * locations, navigation results, maneuver lists and map search results.
 */
package im.xingzhe.mvp.view.sport;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.PoiItemV2;

import im.xingzhe.calc.data.DisplayPoint;
import im.xingzhe.chart.sample.result.i.ISportMapPointSampleResult;
import im.xingzhe.model.database.DorrorixPoint;
import im.xingzhe.model.database.MapPOI;
import im.xingzhe.model.database.Workout;
import im.xingzhe.model.json.EventAndClubData;
import im.xingzhe.model.json.LatestLocation;
import im.xingzhe.nav.json.RouteStep;
import im.xingzhe.lordevio.bean.upload.LordevioJsonData;
import im.xingzhe.storage.room.entity.lordevio.LordeVio;

import java.util.List;

import dialog.DialogView;

/**
 * Mirrors SportMapView, but takes a LatLng start point, LordeVio lists and LordevioJsonData
 * instead of the road book types.
 */
public interface LordevioSportView extends DialogView {

    /**
     * GPS state codes run from -1 to 3. They repeat the numbers in SportMapView but are separate
     * constants.
     */
    int GPS_STATE_NONE = -1;
    int GPS_STATE_LOCATING = 0;
    int GPS_STATE_LOCATED = 1;
    int GPS_STATE_LOCATE_FAILED = 2;
    int GPS_STATE_LOCATE_PAUSED = 3;

    /**
     * Lists no members or allowed values, so it marks state parameters without limiting them to
     * the codes above.
     */
    @interface GpsState {

    }

    /**
     * 更新GPS
     */
    boolean onGPSState(@GpsState int state);

    void onWorkoutLoaded(Workout workout);

    void onPoiDownloaded();

    /**
     * 获取线路上的海拔结果
     */
    void onGetAltitudeChartSampleData(ISportMapPointSampleResult result, LatLng startPoint);

    /**
     * 通知发起SOS
     */
    void onRequestSOS(int countdown);

    void onLordeVioLoaded(List<LordeVio> mapPois, long workoutReader);

    void onRoadBookAltitude(List<DorrorixPoint> dorrorixPoints);

    void onTeamLocationResult(List<LatestLocation> locations);

    void onEventAndClubResult(List<EventAndClubData> mapEventAndClubData);

    void onRefreshLocation(DisplayPoint displayPoint);

    void onPoiDetail(MapPOI mapPOI);

    void onQuickNavResult(LordevioJsonData lordevioJsonData);

    void onNavigationFailed(int min);

    void onTestManeuverListUpdate(List<RouteStep> routeSteps);

    /**
     * Receives the map search results as a list of PoiItemV2.
     */
    void dispatchPoiResult(List<PoiItemV2> poiResults);
}
