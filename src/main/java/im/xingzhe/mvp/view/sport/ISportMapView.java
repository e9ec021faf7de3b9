/*
 * The view contract for the sport map screen built on Baidu map types. It mirrors
 * `IGeoPointSportMapView` but takes Baidu `LatLng` and `PoiInfo`, delivers road books as
 * `LordeVio` entities, and delivers quick-navigation results as `LordevioJsonData`. Its GPS state
 * constants carry the same values as the geo-point interface.
 */
package im.xingzhe.mvp.view.sport;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;

import im.xingzhe.calc.data.DisplayPoint;
import im.xingzhe.chart.sample.result.i.ISportMapPointSampleResult;
import im.xingzhe.model.database.DorrorixPoint;
import im.xingzhe.model.database.MapPOI;
import im.xingzhe.model.database.Workout;
import im.xingzhe.model.json.EventAndClubData;
import im.xingzhe.model.json.LatestLocation;
import im.xingzhe.mvp.base.IViewInterface;
import im.xingzhe.lordevio.bean.upload.LordevioJsonData;
import im.xingzhe.storage.room.entity.lordevio.LordeVio;

import java.util.List;

public interface ISportMapView extends IViewInterface {

    /**
     * The same values as in IGeoPointSportMapView: NONE -1, LOCATING 0, LOCATED 1, FAILED 2,
     * PAUSED 3.
     */
    int GPS_STATE_LOCATED = 1;
    int GPS_STATE_LOCATE_FAILED = 2;
    int GPS_STATE_LOCATE_PAUSED = 3;
    int GPS_STATE_LOCATING = 0;
    int GPS_STATE_NONE = -1;

    /**
     * An empty marker annotation for the state ints above; nothing shown here enforces it.
     */
    @interface GPSState {}

    /**
     * 定位状态改变
     * @param state GPS 定位状态
     */
    boolean onGPSState(@GPSState int state);

    void onRefreshLocation(DisplayPoint displayPoint);

    void onWorkoutLoaded(Workout workout);

    /**
     * Replaces onRoadBookLoaded and carries the same road-book id parameter.
     */
    void onLordeVioLoaded(List<LordeVio> list, long id);

    void onRoadBookAltitude(List<DorrorixPoint> dorrorixPoints);

    /**
     * The results are Baidu PoiInfo objects.
     */
    void dispatchPoiResult(List<PoiInfo> existPOIList);

    void onPoiDetail(MapPOI poi);

    void onPoiDownloaded();

    /**
     * The current position is a Baidu LatLng.
     */
    void onGetAltitudeChartSampleData(ISportMapPointSampleResult sampleResult, LatLng currentPoint);

    void onQuickNavResult(LordevioJsonData dorrorix);

    void onTeamLocationResult(List<LatestLocation> teamMateLocations);

    void onEventAndClubResult(List<EventAndClubData> data);

    void onRequestSOS(int status);

    void onNavigationFailed(int code);
}
