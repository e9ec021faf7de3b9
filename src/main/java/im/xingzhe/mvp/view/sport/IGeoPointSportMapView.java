/*
 * The contract a sport map screen built on `IGeoPoint` and Huawei `Site` search results offers its
 * presenter. The presenter uses it to push GPS state, location refreshes, workouts, road books
 * with altitude data, POI results and details, quick-navigation routes, team and event data, SOS
 * status and navigation failures.
 */
package im.xingzhe.mvp.view.sport;

import com.huawei.hms.site.api.model.Site;

import im.xingzhe.calc.data.DisplayPoint;
import im.xingzhe.chart.sample.result.i.ISportMapPointSampleResult;
import im.xingzhe.lib.kt.model.geo.IGeoPoint;
import im.xingzhe.model.database.Dorrorix;
import im.xingzhe.model.database.DorrorixPoint;
import im.xingzhe.model.database.MapPOI;
import im.xingzhe.model.database.Workout;
import im.xingzhe.model.json.EventAndClubData;
import im.xingzhe.model.json.LatestLocation;
import im.xingzhe.mvp.base.IViewInterface;

import java.util.List;

public interface IGeoPointSportMapView extends IViewInterface {

    /**
     * GPS states passed to onGPSState: NONE is -1, LOCATING 0, LOCATED 1, FAILED 2 and PAUSED 3.
     */
    int GPS_STATE_LOCATED = 1;
    int GPS_STATE_LOCATE_FAILED = 2;
    int GPS_STATE_LOCATE_PAUSED = 3;
    int GPS_STATE_LOCATING = 0;
    int GPS_STATE_NONE = -1;

    /**
     * A marker annotation with no members; it tags state ints, but nothing shown here checks them.
     */
    @interface GPSState {}

    /**
     * 定位状态改变
     * @param state GPS 定位状态
     */
    boolean onGPSState(@GPSState int state);

    void onRefreshLocation(DisplayPoint displayPoint);

    void onWorkoutLoaded(Workout workout);

    void onRoadBookLoaded(List<Dorrorix> dorrorixList, long id);

    void onRoadBookAltitude(List<DorrorixPoint> dorrorixPoints);

    /**
     * Takes Huawei Site objects, where ISportMapView takes Baidu PoiInfo.
     */
    void dispatchPoiResult(List<Site> existPOIList);

    void onPoiDetail(MapPOI poi);

    void onPoiDownloaded();

    /**
     * The current point comes as an IGeoPoint rather than a map-library LatLng.
     */
    void onGetAltitudeChartSampleData(ISportMapPointSampleResult sampleResult, IGeoPoint currentPoint);

    void onQuickNavResult(Dorrorix dorrorix);

    void onTeamLocationResult(List<LatestLocation> teamMateLocations);

    void onEventAndClubResult(List<EventAndClubData> data);

    void onRequestSOS(int status);

    void onNavigationFailed(int code);
}
