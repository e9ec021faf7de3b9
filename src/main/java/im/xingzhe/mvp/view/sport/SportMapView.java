/*
 * Declares the callbacks a sport map screen handles. These cover GPS state, workout and
 * point-of-interest loads, altitude samples, SOS countdown, road book entries and points, team and
 * event locations, and navigation results.
 */
package im.xingzhe.mvp.view.sport;

import im.xingzhe.calc.data.DisplayPoint;
import im.xingzhe.chart.sample.result.i.ISportMapPointSampleResult;
import im.xingzhe.lib.kt.model.geo.IGeoPoint;
import im.xingzhe.model.database.Dorrorix;
import im.xingzhe.model.database.DorrorixPoint;
import im.xingzhe.model.database.MapPOI;
import im.xingzhe.model.database.Workout;
import im.xingzhe.model.json.EventAndClubData;
import im.xingzhe.model.json.LatestLocation;

import java.util.List;

import dialog.DialogView;

public interface SportMapView extends DialogView {

    /**
     * Codes from -1 to 3 for onGPSState. They hold the same numbers as LordevioSportView's
     * constants but are declared separately.
     */
    int GPS_STATE_NONE = -1;
    int GPS_STATE_LOCATING = 0;
    int GPS_STATE_LOCATED = 1;
    int GPS_STATE_LOCATE_FAILED = 2;
    int GPS_STATE_LOCATE_PAUSED = 3;

    /**
     * Lists no allowed values, so it marks parameters without restricting them.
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
    void onGetAltitudeChartSampleData(ISportMapPointSampleResult result, IGeoPoint startPoint);

    /**
     * 通知发起SOS
     */
    void onRequestSOS(int countdown);

    void onRoadBookLoaded(List<Dorrorix> mapPois, long workoutReader);

    void onRoadBookAltitude(List<DorrorixPoint> dorrorixPoints);

    void onTeamLocationResult(List<LatestLocation> locations);

    void onEventAndClubResult(List<EventAndClubData> mapEventAndClubData);

    void onRefreshLocation(DisplayPoint displayPoint);

    void onPoiDetail(MapPOI mapPOI);

    void onQuickNavResult(Dorrorix dorrorix);

    void onNavigationFailed(int min);
}
